/*
 * Gives JavaScript two promise methods, http and upload, which read a request description from a
 * ReadableMap and hand it to AppBaseRestUsage. Each request's promise is wrapped in a CallbackObj
 * and attached as the target object of a NewCustomResponseHandler built with task id 1001 and this
 * module's identification. The constructor registers the module with TaskManager as a UI
 * controller. refreshUI takes task-1001 messages, pulls the CallbackObj back out of the message,
 * serializes the BaseResponse to JSON, and resolves or rejects the stored promise. Token and wid
 * are set on the one shared AppBaseRestUsage just before each post.
 */
package com.wellatra.loanking.rn.module;

import android.text.TextUtils;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableNativeArray;
import com.facebook.react.bridge.ReadableNativeMap;
import com.facebook.react.bridge.ReadableType;
import com.google.gson.Gson;
import com.wellatra.library.groups.network.enity.MSG;
import com.wellatra.library.groups.network.net.bean.BaseResponse;
import com.wellatra.library.groups.network.net.httpclient.NewCustomResponseHandler;
import com.wellatra.library.groups.network.task.IUIController;
import com.wellatra.library.groups.network.task.TaskManager;
import com.wellatra.library.groups.uikit.model.motion.segue.message.Message;
import com.wellatra.loanking.httpClient.AppBaseRestUsage;
import com.wellatra.loanking.utils.L;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 用于rn的网络请求
 */
public class RNHttpModule extends ReactContextBaseJavaModule implements IUIController {

    /**
     * Shared by http and upload; refreshUI filters on it, while the CallbackObj attached to each
     * handler tells individual requests apart.
     */
    private final int REQUEST_TASK_ID = 1001;
    /**
     * Supplied by the package at construction; when it is null, both methods return without
     * settling the promise.
     */
    private AppBaseRestUsage baseRestUsage;
    /**
     * Used in refreshUI to turn BaseResponse objects into the JSON strings handed to JS.
     */
    private Gson gson = new Gson();

    public RNHttpModule(ReactApplicationContext reactContext, AppBaseRestUsage appBaseRestUsage) {
        super(reactContext);
        this.baseRestUsage = appBaseRestUsage;
        // Registered with the TaskManager singleton; refreshUI is the IUIController callback
        // through which results settle promises.
        TaskManager.getInstance().registerUIController(this);
    }

    @Override
    public String getName() {
        // JavaScript reaches this module as NativeModules.request.
        return "request";
    }

    /**
     * Carries one request's promise through the handler as its target object, so refreshUI can
     * settle the right promise even though every request uses task id 1001.
     */
    class CallbackObj {
        public Promise promise;
    }

    /**
     * 网络请求
     */
    @ReactMethod
    public void http(ReadableMap params, final Promise promiseCallback) {
        // Reads url, method, wid, token and data from params; a null baseRestUsage returns without
        // ever settling the promise.
        if (baseRestUsage == null) {
            return;
        }
        // Only ReadableNativeMap is handled; a null map or any other ReadableMap type returns
        // silently, leaving the promise pending.
        if (params != null && params instanceof ReadableNativeMap) {
            ReadableNativeMap readableNativeMap = (ReadableNativeMap) params;
            String url = null;
            if (readableNativeMap.hasKey("url")) {
                url = readableNativeMap.getString("url");
            }
            String method = null;
            if (readableNativeMap.hasKey("method")) {
                method = readableNativeMap.getString("method");
            }
            String wid = null;
            String token = null;
            if (readableNativeMap.hasKey("headers")) {
                ReadableNativeMap headers = readableNativeMap.getMap("headers");
            }
            // wid and token come from top-level keys of params, not from the headers map.
            if (readableNativeMap.hasKey("wid")) {
                wid = readableNativeMap.getString("wid");
            }
            if (readableNativeMap.hasKey("token")) {
                token = readableNativeMap.getString("token");
            }
            ReadableNativeMap data = null;
            if (readableNativeMap.hasKey("data")) {
                data = readableNativeMap.getMap("data");
            }

            // A missing or empty url rejects with code "-1"; a missing or empty method defaults to
            // "post", so {url: "/x"} becomes a post with an empty parameter map.
            if (url != null && !"".equals(url)) {
                if (method == null || "".equals(method)) {
                    method = "post";
                }
                HashMap<String, Object> param = new HashMap<>();
                if (data != null) {
                    // React Native's toHashMap keeps nested maps and arrays as Java objects and
                    // gives numbers as Double, unlike the string-only toHashMap used for uploads.
                    param = data.toHashMap();
                }
                CallbackObj callbackObj = new CallbackObj();
                callbackObj.promise = promiseCallback;
                // Set on the shared instance right before the call, exactly as read, including
                // null when the key is absent.
                baseRestUsage.setToken(token);
                baseRestUsage.setWid(wid);
                // The method is lower-cased before this comparison, so "POST" and "Post" both
                // post.
                if ("post".equals(method.toLowerCase())) {
                    baseRestUsage.post(getReactApplicationContext(), url, param, new NewCustomResponseHandler<Object>(REQUEST_TASK_ID, getIdentification()) {
                    }.setTargetObj(callbackObj));
                } else if ("get".equals(method)) {

                }
            } else {
                // Rejection code "-1" marks a request that was never sent.
                promiseCallback.reject("-1", new RuntimeException("url为空！"));
            }
        }
    }

    /**
     * 文件上传
     */
    @ReactMethod
    public void upload(ReadableMap params, final Promise promiseCallback) {
        // Same contract as http: with no rest helper, the promise is never settled.
        if (baseRestUsage == null) {
            return;
        }
        // Non-native or null maps return without settling the promise.
        if (params != null && params instanceof ReadableNativeMap) {
            ReadableNativeMap readableNativeMap = (ReadableNativeMap) params;
            String url = null;
            if (readableNativeMap.hasKey("url")) {
                url = readableNativeMap.getString("url");
            }
            String fileKey = null;
            if (readableNativeMap.hasKey("fileKey")) {
                fileKey = readableNativeMap.getString("fileKey");
            }

            String filePath = null;
            ReadableNativeArray list = null;
            // filePath may be a single string or an array, so both reads are tried; whichever type
            // does not match throws and leaves its variable null.
            if (readableNativeMap.hasKey("filePath")) {
                try {
                    filePath = readableNativeMap.getString("filePath");
                } catch (Exception e) {
                }
                try {
                    list = (ReadableNativeArray) readableNativeMap.getArray("filePath");
                } catch (Exception e) {
                }
            }
            L.d("== filePath = " + filePath + "  list = " + list);

            ReadableNativeMap data = null;
            if (readableNativeMap.hasKey("data")) {
                data = readableNativeMap.getMap("data");
            }
            if (url != null && !"".equals(url)) {
                // A non-empty string path wins over the array. For the array ["a.jpg", "",
                // "b.jpg"], the empty entry is skipped, but if either file is missing the whole
                // upload rejects with "-1" before any request is made. A single string path is not
                // checked for existence.
                if (!TextUtils.isEmpty(filePath) || (list != null && !list.toArrayList().isEmpty())) {
                    List<File> listFile = null;
                    if (!TextUtils.isEmpty(filePath)) {
                        File file = new File(filePath);
                        listFile = Arrays.asList(file);
                    } else {
                        listFile = new ArrayList<>();
                        ArrayList _list = list.toArrayList();
                        for (Object object : _list) {
                            // String.valueOf turns non-string elements into text; a null element
                            // becomes the text "null", which fails the existence check.
                            String path = String.valueOf(object);
                            if (!TextUtils.isEmpty(path)) {
                                File file = new File(path);
                                if (file.exists()) {
                                    listFile.add(file);
                                } else {
                                    promiseCallback.reject("-1", new RuntimeException("图片不存在"));
                                    return;
                                }
                            }
                        }
                    }
                    HashMap<String, String> param = new HashMap<>();
                    if (data != null) {
                        // Form fields are flattened to strings by the private toHashMap below, so
                        // nested values are dropped.
                        param = toHashMap(data);
                    }
                    CallbackObj callbackObj = new CallbackObj();
                    callbackObj.promise = promiseCallback;
                    // Uses the same task id and handler pattern as http, so the result also
                    // arrives in refreshUI.
                    baseRestUsage.upload(url, fileKey, listFile, param, new NewCustomResponseHandler<Object>(REQUEST_TASK_ID, getIdentification()) {
                    }.setTargetObj(callbackObj));
                } else {
                    // Rejects when neither a string path nor a non-empty array was given.
                    promiseCallback.reject("-1", new RuntimeException("filePath为空！"));
                }
            } else {
                // As in http, a missing url rejects with code "-1".
                promiseCallback.reject("-1", new RuntimeException("url为空！"));
            }
        }
    }

    /**
     * Required by IUIController; this module has no UI to set up.
     */
    @Override
    public void initUI() {

    }

    @Override
    public void refreshUI(int taskId, MSG msg) {
        // Messages for other task ids are ignored, and a message without a CallbackObj is dropped
        // without settling anything.
        if (taskId == REQUEST_TASK_ID) {
            Object object = msg.getTargetObj();
            if (object == null) {
                return;
            }
            CallbackObj callbackObj = (CallbackObj) object;
            BaseResponse baseResponse = msg.getBaseResponse();
            String code = msg.getCode();
            String baseResponseData = null;
            try {
                // Copies the message's numeric code into the response so the serialized JSON
                // carries it: "200" becomes 200L. A non-numeric code only logs and leaves the
                // response's own code.
                long codeLong = Long.parseLong(code);
                if (baseResponse != null) {
                    baseResponse.setCode(codeLong);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // If serialization fails, baseResponseData stays null and is handled like a
                // missing response below.
                baseResponseData = baseResponse == null ? null : gson.toJson(baseResponse);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A success with JSON resolves with the JSON string; a success with no response
            // rejects with the message code and a null message.
            if (msg.getIsSuccess()) {
                if (baseResponseData != null) {
                    if (callbackObj.promise != null) {
                        callbackObj.promise.resolve(baseResponseData);
                    }
                } else {
                    if (callbackObj.promise != null) {
                        callbackObj.promise.reject(msg.getCode(), baseResponseData);
                    }
                }
            } else {
                if (callbackObj.promise != null) {
                    // On failure with no response body, a BaseResponse is built whose Message
                    // toast holds msg.getMsg(), so JS still receives JSON carrying the error text.
                    if (baseResponseData == null) {
                        BaseResponse _baseResponse = new BaseResponse();
                        Message message = new Message();
                        message.setToast(msg.getMsg());
                        _baseResponse.setMessage(message);
                        baseResponseData = gson.toJson(_baseResponse);
                    }
                    callbackObj.promise.reject(msg.getCode(), baseResponseData);
                }
            }
        }
    }

    @Override
    public String getIdentification() {
        // Built from this instance's toString plus the class, and passed to every handler this
        // module creates.
        return this.toString() + String.valueOf(RNHttpModule.class);
    }

    /**
     * Flattens a map into strings for multipart fields. Null values and nested maps or arrays are
     * skipped, booleans become "true" or "false", and numbers always go through getDouble, so 3
     * becomes "3.0".
     */
    private HashMap<String, String> toHashMap(ReadableNativeMap readableNativeMap) {
        HashMap<String, String> result = new HashMap<>();
        if (readableNativeMap == null) {
            return result;
        }
        ReadableMapKeySetIterator iterator = readableNativeMap.keySetIterator();
        while (iterator.hasNextKey()) {
            String key = iterator.nextKey();
            ReadableType readableType = readableNativeMap.getType(key);

            switch (readableType) {
                case Null:
                    break;
                case Boolean:
                    result.put(key, String.valueOf(readableNativeMap.getBoolean(key)));
                    break;
                case Number:
                    // Can be int or double.
                    result.put(key, String.valueOf(readableNativeMap.getDouble(key)));
                    break;
                case String:
                    result.put(key, readableNativeMap.getString(key));
                    break;
                default:
                    break;
            }
        }
        return result;
    }
}
