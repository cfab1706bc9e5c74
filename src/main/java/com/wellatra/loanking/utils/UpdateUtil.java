/*
 * Turns a server version-check result into update prompts. check parses the response code string,
 * runs the optional callback registered for that code, and for the update codes shows a two-button
 * dialog at level 0 or level 2 through a listener that holds the level and download URL. On the
 * negative button the listener starts a download through DownloadFileFromURL for levels 0 and 2,
 * and it forwards the URL to whichever of the four button callbacks is set. Callers assign the
 * public callback fields before calling check, and fields left null are skipped.
 */
package com.wellatra.loanking.utils;

import android.app.Activity;
import android.content.DialogInterface;

import com.wellatra.loanking.base.NetStatus;
import com.wellatra.loanking.entities.AppVersion;

public class UpdateUtil {

    /**
     * Version record from the server; check does nothing at all when it is null.
     */
    private AppVersion ver;
    private Activity activity;
    /**
     * Numeric code kept as a string, for example "200004"; it is parsed in check, and a null or
     * empty value makes check return without any callback.
     */
    private String respCode;
    /**
     * Button callbacks fired from the dialog listener with the download URL; each is null-checked,
     * so any of them may be left unset.
     */
    public INegNormal iNegNormal;
    public INegMust iNegMust;
    public IPosMust iPosMust;
    public IPosNormal iPosNormal;

    /**
     * Runs when the code is not a number, or is a number other than 0, 200003, 200004 and 200005.
     */
    public iRespCDDef iRespCDDef;

    /**
     * Per-code callbacks, each run before the matching dialog, if any, is shown.
     */
    public IRespCD0 iRespCD0;
    public IRespCD200003 iRespCD200003;
    public IRespCD200004 iRespCD200004;
    public IRespCD200005 iRespCD200005;


    public UpdateUtil(Activity activity, AppVersion ver, String respCode){
        this.activity = activity;
        this.ver = ver;
        this.respCode = respCode;
    }

    /**
     * Reads the callback fields during the call, so they must be assigned first. Example: "200004"
     * parses to 200004, runs iRespCD200004 if set, then shows the level 2 dialog; "abc" throws
     * NumberFormatException, and only the default callback runs.
     */
    public void check(){
        if(ver != null && !Util.isEmpty(respCode)){
            int code = -1;
            try {
                code = Integer.parseInt(respCode);
            } catch (Exception e) {
                L.d("AnyWay 更新参数异常");
                if(iRespCDDef != null){
                    iRespCDDef.executeDef();
                }
                return;
            }
            switch (code) {
                case 0:
                    //版本正常，不需要更新
                    L.d("AnyWay 版本正常");
                    if(iRespCD0 != null){
                        iRespCD0.execute0();
                    }
                    break;
                case 200003:
                    //强制更新
                    L.d("AnyWay 强制更新");
                    if(iRespCD200003 != null){
                        iRespCD200003.execute200003();
                    }
                    noticeUpdate(ver, 0);
                    break;
                case 200004:
                    //提示更新
                    L.d("AnyWay 提示更新");
                    if(iRespCD200004 != null){
                        iRespCD200004.execute200004();
                    }
                    noticeUpdate(ver, 2);
                    break;
                case 200005:
                    if(iRespCD200005 != null){
                        iRespCD200005.execute200005();
                    }
                    // The level depends on the network type at call time: on Wi-Fi the level 0
                    // dialog is shown, and in any other state the level 2 dialog.
                    if(NetworkUtil.getNetState(activity) == NetStatus.WIFI){
                        L.d("WIFI  环境 强制更新");
                        noticeUpdate(ver, 0);
                    }else{
                        L.d("非 WIFI 提示更新");
                        noticeUpdate(ver, 2);
                    }
                    break;
                default:
                    L.d("AnyWay 更新参数异常");
                    if(iRespCDDef != null){
                        iRespCDDef.executeDef();
                    }
                    break;
            }
        }
    }


    /**
     * Only levels 0 and 2 show a dialog; any other level leaves the listener unused. The listener
     * gets its URL and level before the dialog is shown, so any click sees both.
     */
    private void noticeUpdate(AppVersion ver, int updateLevel) {
        UpdateDialogClickListener listener = new UpdateDialogClickListener();
        listener.setDownload_url(ver.getDownload_url());
        switch (updateLevel) {
            case 0:
                listener.setUpdateLevel(0);
                D.show(activity, ver.getMessage(), ver.getUpdate_desc(), "更新", "退出", listener);
                break;
            case 2: // 通知有更新,可取消
                listener.setUpdateLevel(2);
                L.d("msg:" + ver.getMessage() + "\n desc:"+ ver.getUpdate_desc() +"\n url:"+ ver.getDownload_url());
                D.show(activity, ver.getMessage(), ver.getUpdate_desc(), "立即更新", "稍后再说", listener);
                break;
            default:
                break;
        }
    }

    /**
     * Non-static inner class, so clicks can reach the outer callback fields and update();
     * updateLevel stays 0 until it is set.
     */
    private class UpdateDialogClickListener implements DialogInterface.OnClickListener{

        private int updateLevel = 0;
        private String download_url;

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // For levels 0 and 2 the negative button starts the download when the URL is
            // non-empty, then calls the matching callback even when the URL is empty. noticeUpdate
            // never sets level 1, so the level 1 branches here do nothing.
            if(which == DialogInterface.BUTTON_NEGATIVE){
                switch (updateLevel) {
                    case 0://强制升级
                        if(!Util.isEmpty(download_url)){
                            update(download_url, updateLevel);
                        }
                        if(iNegMust != null){
                            iNegMust.exeNegMust(download_url);
                        }
                        break;
                    case 1:
                        break;
                    case 2: // 通知有更新,可取消
                        if(!Util.isEmpty(download_url)){
                            update(download_url, updateLevel);
                        }
                        if(iNegNormal != null){
                            iNegNormal.exeNegNormal(download_url);
                        }
                        break;
                    default:
                        break;
                }
            }
            // The positive button starts no download here; it only hands the URL to iPosMust or
            // iPosNormal.
            if(which == DialogInterface.BUTTON_POSITIVE){
                switch (updateLevel) {
                    case 0://强制升级
                        if(iPosMust != null){
                            iPosMust.exePosMust(download_url);
                        }
                        break;
                    case 1:
                        break;
                    case 2: // 通知有更新,可取消
                        if(iPosNormal != null){
                            iPosNormal.exePosNormal(download_url);
                        }
                        break;
                    default:
                        break;
                }
            }
        }

        public void setUpdateLevel(int updateLevel) {
            this.updateLevel = updateLevel;
        }
        public void setDownload_url(String download_url) {
            this.download_url = download_url;
        }
    }

    /**
     * initialDialog gets the activity and the level before execute, so the task has both when it
     * starts downloading downloadUrl.
     */
    public void update(String downloadUrl, int update) {
        DownloadFileFromURL download = new DownloadFileFromURL();
        download.initialDialog(activity, update);
        download.execute(downloadUrl);
    }

    /**
     * Button callbacks, each given the download URL that the listener holds.
     */
    public interface INegNormal{
        void exeNegNormal(String downloadUrl);
    }
    public interface INegMust{
        void exeNegMust(String downloadUrl);
    }
    public interface IPosNormal{
        void exePosNormal(String downloadUrl);
    }
    public interface IPosMust{
        void exePosMust(String downloadUrl);
    }

    /**
     * Response-code callbacks with no arguments, run from check.
     */
    public interface iRespCDDef{
        void executeDef();
    }
    public interface IRespCD0{
        void execute0();
    }

    public interface IRespCD200003{
        void execute200003();
    }

    public interface IRespCD200004{
        void execute200004();
    }

    public interface IRespCD200005{
        void execute200005();
    }
}
