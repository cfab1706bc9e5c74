/*
 * Turns an MSG describing a network failure into user feedback and tells the caller whether it was
 * handled. A matching special code on a live activity is absorbed silently. A server message shows
 * its toast text, or else its dialog. With no server response, msg's own text is toasted.
 */
package com.wellatra.loanking.utils;

import android.app.Activity;
import android.content.Context;

import com.wellatra.library.groups.network.enity.MSG;
import com.wellatra.library.groups.network.net.bean.BaseResponse;
import com.wellatra.library.groups.uikit.model.motion.segue.message.Message;
import com.wellatra.library.groups.uikit.model.motion.segue.message.MessageDialog;

/**
 * MESSAGE 工具
 */
public class MessageUtil {

    private static  boolean isShowLogoutDilog ;

    /**
     * 调用父类 网络失败 回调 造战
     *
     * @param activity
     * @return true, 则该次网络失败已经处理完毕，不需要业务方处理;   false,继续
     */
    public static boolean showBaseTips(Activity activity, MSG msg) {
        // A null activity or msg is left for the caller to handle.
        if(activity == null || msg == null){ return false; }
        if("16777214".equals(msg.getCode())){
            // If the activity is finishing, this case falls through to the normal response
            // handling below.
            if(!activity.isFinishing()){
                isShowLogoutDilog = true;
                return true;
            }
        }
        // Cases: response present and refresh flag set → server tip, true; no response → plain
        // toast, true; response present but flag unset → false.
        BaseResponse response = msg.getBaseResponse();
        if (response != null && msg.getIsCallSuperRefreshUI()) {
            MessageUtil.showServerMessageTips(activity, response.getMessage(), msg);
            return true;
        } else if (response == null) {
            ToastUtil.showCenter(activity, msg.getMsg());
            return true;
        }
        return false;
    }

    /**
     * Toast Type为 网络请求 时，显示提示方式
     *
     * @param context
     * @param tips
     * @param msg
     */
    public static void showServerMessageTips(Context context, Message tips, MSG msg) {
        // A non-empty toast wins over the dialog; if both are empty nothing is shown. The dialog
        // built here cannot be cancelled by back or by an outside touch.
        if (context == null || tips == null) return;

        String toast = tips.getToast();
        MessageDialog dialog = tips.getDialog();
        if(!Util.isEmpty(toast)){
            ToastUtil.showCenterForServer(context, new MSG(msg.getIsSuccess(), toast));
        }else if (dialog != null) {
            MutilpleMessageDialog mutilpleMessageDialog = new MutilpleMessageDialog(context, dialog, false);
            mutilpleMessageDialog.show();
        }
    }

}
