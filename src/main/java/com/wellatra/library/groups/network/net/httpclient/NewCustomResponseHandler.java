/*
 * The data field is taken out of the reply first, so Gson fills the BaseResponse's code and
 * message no matter what shape the payload has. The payload is then parsed on its own against the
 * type argument found by getDataType. Any parse error becomes a failed MSG with a fixed text.
 * Every outcome goes through deliver, which attaches the target object and looks up the controller
 * only when the main-thread Runnable runs.
 */
package com.wellatra.library.groups.network.net.httpclient;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.wellatra.library.groups.network.enity.MSG;
import com.wellatra.library.groups.network.net.bean.BaseResponse;
import com.wellatra.library.groups.network.task.IUIController;
import com.wellatra.library.groups.network.task.TaskManager;
import com.wellatra.library.groups.network.task.UIOnMainThread;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;

/**
 * Parses the reply into a BaseResponse whose data is the T named by the (anonymous) subclass and
 * hands an MSG to the IUIController registered under the identification, on the main thread.
 * The MSG succeeds when the reply's code is 0; its code is the reply's code, or the HTTP status
 * when there is no usable reply.
 */
public abstract class NewCustomResponseHandler<T> extends CustomResponseHandler {
    private static final Gson GSON = new Gson();
    private final int taskId;
    private final String identification;
    private Object targetObj;

    public NewCustomResponseHandler(int taskId, String identification) {
        this.taskId = taskId;
        this.identification = identification;
    }

    public NewCustomResponseHandler<T> setTargetObj(Object targetObj) {
        this.targetObj = targetObj;
        return this;
    }

    /**
     * Only the direct superclass is inspected. For new NewCustomResponseHandler<Foo>(...){} it
     * returns Foo. If the handler is a subclass of such a subclass, or is used raw, the result is
     * Object.class, and Gson then yields its generic maps, lists and numbers.
     */
    private Type getDataType() {
        Type superclass = getClass().getGenericSuperclass();
        if (superclass instanceof ParameterizedType) {
            return ((ParameterizedType) superclass).getActualTypeArguments()[0];
        }
        return Object.class;
    }

    @Override
    public void onSuccess(int statusCode, Map<String, List<String>> headers, byte[] responseBody) {
        MSG msg;
        try {
            JsonObject json = GSON.fromJson(new String(responseBody, Charset.forName("UTF-8")), JsonObject.class);
            // Removing the payload keeps the BaseResponse parse apart from it; the payload is
            // parsed again below with the real type.
            JsonElement data = json.remove("data");
            BaseResponse response = GSON.fromJson(json, BaseResponse.class);
            // If data is missing or is JSON null, the response's data stays null.
            if (data != null && !data.isJsonNull()) {
                response.setData(GSON.fromJson(data, getDataType()));
            }
            String toast = response.getMessage() == null ? null : response.getMessage().getToast();
            // For example, {"code":0,"message":{"toast":"ok"}} gives success true, msg "ok" and
            // code "0"; a reply with code 1001 gives success false and code "1001".
            msg = new MSG(response.getCode() == 0, toast).setBaseResponse(response).setCode(String.valueOf(response.getCode()));
        } catch (Exception e) {
            msg = new MSG(false, "数据解析异常").setCode(String.valueOf(statusCode));
        }
        deliver(msg);
    }

    @Override
    public void onFailure(int statusCode, Map<String, List<String>> headers, String responseString, Throwable throwable) {
        // When no reply arrived, statusCode is 0, so the code here is "0" even though getIsSuccess
        // is false; callers must check the flag, not the code.
        deliver(new MSG(false, "网络请求失败，请稍后再试").setCode(String.valueOf(statusCode)));
    }

    private void deliver(final MSG msg) {
        msg.setTargetObj(targetObj);
        UIOnMainThread.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The lookup happens on the main thread at run time, so a controller unregistered
                // in the meantime receives nothing.
                IUIController controller = TaskManager.getInstance().getUIController(identification);
                if (controller != null) {
                    controller.refreshUI(taskId, msg);
                }
            }
        });
    }
}
