/*
 * Exposes navigation to React Native JS under the module name "navigation": opening app URLs,
 * segues and a web-view flow, finishing the current activity, and showing dialogs whose button
 * choice resolves a promise. Maps from JS are turned into JSON with Gson and then either handed to
 * WebViewNativeMethodController or parsed into a MessageDialog. UI work is posted to the main
 * thread through RunnableImpl, which carries one argument into the runnable. openAPPURLString and
 * openSegue are throttled per method name through the shared callMethodTimeStamp map. withdrawFlow
 * starts a web-view activity for a result, and onActivityResult forwards the GlobalPageSegue it
 * returns to the controller.
 */
package com.wellatra.loanking.rn.module;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableNativeMap;
import com.facebook.react.bridge.UiThreadUtil;
import com.google.gson.Gson;
import com.wellatra.library.groups.uikit.model.motion.segue.message.MessageDialog;
import com.wellatra.loanking.base.BaseActivity;
import com.wellatra.loanking.utils.MutilpleMessageDialog;
import com.wellatra.loanking.utils.ResultUtils;
import com.wellatra.loanking.webview.Controller.WebViewNativeMethodController;
import com.wellatra.loanking.webview.BaseWebViewActivity;
import com.wellatra.loanking.webview.Model.Segue.BaseSegueParams;
import com.wellatra.loanking.webview.Model.Segue.GlobalPageSegue;
import com.wellatra.loanking.webview.Model.Segue.WebParam;

import java.util.HashMap;
import java.util.Map;

public class WellatraNavigationModule extends ReactContextBaseJavaModule implements ActivityEventListener {

    /**
     * 页面跳转间隔控制
     */
    private final double MIN_START_ACTIVITY_INTERVAL = 300;
    /**
     * 引流流程结束回调
     */
    private final int REQUEST_CODE_WITHDRAW_FLOW = 801;
    private Gson gson = new Gson();
    /**
     * Last accepted call time per method name. It is only written when a call is accepted, so
     * rejected calls do not extend the window: accepted at 1000, a call at 1200 is rejected (200 ≤
     * 300), and a call at 1350 passes (350 > 300).
     */
    private Map<String, Long> callMethodTimeStamp = new HashMap<>();

    public WellatraNavigationModule(ReactApplicationContext reactContext) {
        super(reactContext);
        // Without this registration onActivityResult is never called and the withdraw flow's
        // result is lost.
        reactContext.addActivityEventListener(this);
    }

    /**
     * Ignores repeated calls of the same method within MIN_START_ACTIVITY_INTERVAL milliseconds.
     */
    private boolean isContinueCallMethod(String methodName) {
        // Null or empty names are never throttled and fall through to true.
        if (null != methodName && !"".equals(methodName)) {
            Long timestamp = callMethodTimeStamp.get(methodName);
            if (null == timestamp) {
                callMethodTimeStamp.put(methodName, System.currentTimeMillis());
                return true;
            } else if ((System.currentTimeMillis() - timestamp) > MIN_START_ACTIVITY_INTERVAL) {
                // The comparison is strict, so a call exactly 300 ms after the last accepted one
                // is still rejected.
                callMethodTimeStamp.put(methodName, System.currentTimeMillis());
                return true;
            } else {
                return false;
            }
        }
        return true;
    }

    @Override
    public String getName() {
        // JS reaches these methods through this name.
        return "navigation";
    }

    @ReactMethod
    public void openAPPURLString(String url) {
        if (getCurrentActivity() == null) {
            return;
        }
        // Here the throttle runs on the bridge thread before any UI work is posted.
        if (isContinueCallMethod("openAPPURLString")) {
            ResultUtils.processResult(getCurrentActivity(), url);
        }
    }

    @ReactMethod
    public void openSegue(ReadableMap segueMap) {
        final Activity activity = getCurrentActivity();
        if (activity == null) {
            return;
        }
        // Only native-backed maps are handled; anything else is ignored silently.
        if (segueMap != null && segueMap instanceof ReadableNativeMap) {
            HashMap<String, Object> segue = segueMap.toHashMap();
            String segueJson = null;
            try {
                segueJson = new Gson().toJson(segue);
            } catch (Exception e) {
                // On a serialization failure segueJson stays null and nothing is opened.
                e.printStackTrace();
            }
            if (segueJson != null) {
                UiThreadUtil.runOnUiThread(new RunnableImpl(segueJson) {
                    @Override
                    public void run(Object o) {
                        // In openSegue the throttle is checked on the UI thread when the runnable
                        // runs, not when JS calls.
                        if (isContinueCallMethod("openSegue")) {
                            String segueJson = o.toString();
                            // Fetches the activity current at run time, which can differ from the
                            // one checked before posting.
                            WebViewNativeMethodController controller = new WebViewNativeMethodController(getCurrentActivity(), null);
                            controller.segueAppSpecifiedPage(segueJson);
                        }
                    }
                });
            }
        }
    }

    @ReactMethod
    public void withdrawFlow(String pageUrl) {
        final Activity activity = getCurrentActivity();
        if (activity == null) {
            return;
        }
        // pageUrl travels through RunnableImpl and is cast back to String in run.
        UiThreadUtil.runOnUiThread(new RunnableImpl(pageUrl) {
            @Override
            public void run(Object o) {
                // The flow's page answers through onActivityResult with REQUEST_CODE_WITHDRAW_FLOW.
                BaseSegueParams segue = new BaseSegueParams();
                WebParam webParam = new WebParam();
                webParam.setUrl((String) o);
                segue.setWeb(webParam);
                // Uses the activity captured before posting, not the one current when the runnable
                // runs.
                BaseActivity.startActivityForResult(activity, REQUEST_CODE_WITHDRAW_FLOW, BaseWebViewActivity.class, segue);
            }
        });
    }

    @ReactMethod
    public void pop() {
        if (getCurrentActivity() != null) {
            getCurrentActivity().finish();
        }
    }

    /**
     * Bundles the parsed dialog with its promise so the UI-thread runnable gets both as its one
     * argument.
     */
    class DialogObj {
        public MessageDialog messageDialog;
        public Promise promise;
    }

    @ReactMethod
    public void showDialog(ReadableMap dialogMessage, Promise promise) {
        if (getCurrentActivity() == null) {
            return;
        }
        if (dialogMessage != null && dialogMessage instanceof ReadableNativeMap) {
            HashMap<String, Object> dialogMessageMap = dialogMessage.toHashMap();
            MessageDialog messageDialog = null;
            try {
                // The map → JSON → MessageDialog round trip lets Gson match the JS keys to
                // MessageDialog fields. If it throws, messageDialog stays null and no dialog is
                // shown.
                String messageDialogJson = gson.toJson(dialogMessageMap);
                messageDialog = gson.fromJson(messageDialogJson, MessageDialog.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (messageDialog != null) {
                final DialogObj dialogObj = new DialogObj();
                dialogObj.messageDialog = messageDialog;
                dialogObj.promise = promise;
                UiThreadUtil.runOnUiThread(new RunnableImpl(dialogObj) {
                    @Override
                    public void run(Object o) {
                        Activity activity = getCurrentActivity();
                        // The activity may be gone by the time the posted runnable runs.
                        if (activity == null) {
                            return;
                        }
                        DialogObj dobj = (DialogObj) o;
                        MutilpleMessageDialog msDialog = new MutilpleMessageDialog(getCurrentActivity(), dobj.messageDialog, false, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (dialogObj.promise != null) {
                                    // The promise resolves with the which value of the clicked
                                    // button. A null promise just skips the resolve.
                                    dialogObj.promise.resolve(which);
                                }
                            }
                        });
                        msDialog.show();
                    }
                });
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
            // Only successful results of the withdraw flow are handled; other request codes and
            // canceled results are ignored.
            if (requestCode == REQUEST_CODE_WITHDRAW_FLOW && resultCode == Activity.RESULT_OK) {
                GlobalPageSegue segue = null;
                if (data != null) {
                    // The flow's activity is expected to return a serializable GlobalPageSegue
                    // under the "data" extra.
                    segue = (GlobalPageSegue) data.getSerializableExtra("data");
                    if (segue != null) {
                        UiThreadUtil.runOnUiThread(new RunnableImpl(segue) {
                            @Override
                            public void run(Object o) {
                                if (getCurrentActivity() != null) {
                                    GlobalPageSegue segue = (GlobalPageSegue) o;
                                    WebViewNativeMethodController controller = new WebViewNativeMethodController(getCurrentActivity(), null);
                                    // Takes the segue object directly, whereas openSegue passes a
                                    // JSON string to segueAppSpecifiedPage.
                                    controller.segueAppSpecifiedPages(segue);
                                }
                            }
                        });
                    }
                }
            }
    }

    /**
     * Runnable that hands a stored argument to run(Object).
     */
    abstract class RunnableImpl implements Runnable
    {   private Object targetObj;

        public RunnableImpl(Object param)
        {   targetObj=param;
        }

        public abstract void run(Object param);

        /**
         * Final, so a subclass only implements run(Object) and always receives the object given to
         * the constructor.
         */
        public final void run()
        {   run(targetObj);
        }
    }
}
