/*
 * Asks a server for the current list of resource packages and passes the new list and the
 * previously saved one to a subclass, which decides what to download. checkPegasusConfig posts the
 * request, and the reply comes back through refreshUI because the constructor registers this
 * object with TaskManager. For a successful, non-empty list, refreshUI runs compareData and then
 * saves the list under the sourceType key. compareData gives dealwithData a PegasusDownloadManager
 * that shares this object's path and HTTP client, then starts it; when the queue drains, runnable
 * calls downloadComplete on the UI thread.
 */
package com.wellatra.library.groups.pegasus.manager;

import android.content.Context;

import com.wellatra.library.groups.network.enity.MSG;
import com.wellatra.library.groups.network.net.bean.BaseResponse;
import com.wellatra.library.groups.network.net.httpclient.BaseRestUsage;
import com.wellatra.library.groups.network.net.httpclient.NewCustomResponseHandler;
import com.wellatra.library.groups.network.task.IUIController;
import com.wellatra.library.groups.network.task.TaskManager;
import com.wellatra.library.groups.pegasus.enity.PegasusBaseObject;
import com.wellatra.library.groups.pegasus.enity.PegasusSourceVo;
import com.wellatra.library.groups.pegasus.net.PegasusRestUsage;
import com.wellatra.library.groups.pegasus.util.DBUtil;
import com.wellatra.library.groups.pegasus.util.PegasusUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * pegasus资源更新管理
 */
public abstract class PegasusResManager implements IUIController {

    /**
     * Lets refreshUI tell the reply to this request apart from other requests routed to the same
     * controller.
     */
    private final int REQ_ID_CHECK_PEGASUS_CONFIG = 1002;
    private final String URL_HYBRID_CHECK = "/PegasusService/checkPegasusConfig";

    private final BaseRestUsage pegasusRestUsage;
    private String destPath;//pegasus文件下载路径
    private final String defaultDestPath;//默认的pegasus文件下载路径，在本应用的数据目录下，以分隔符结尾

    protected Context context;
    private String sourceType;
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            downloadComplete();
        }
    };

    public PegasusResManager(Context context, BaseRestUsage pegasusRestUsage) {
        this.context = context;
        // Same default folder as in PegasusDownloadManager, ending with "/".
        this.defaultDestPath = PegasusUtil.getDirectory("/data/data/" + context.getPackageName() + "/pegasus").getAbsolutePath() + "/";
        this.destPath = defaultDestPath;
        // getDestPath is abstract and is called from the constructor, so a subclass override runs
        // before that subclass's own fields are initialized.
        String destPath = getDestPath();
        if (!PegasusUtil.isEmpty(destPath)) {
            this.destPath = destPath;
        }
        // Registration is what lets TaskManager deliver responses to refreshUI, matched by
        // getIdentification.
        TaskManager.getInstance().registerUIController(this);
        // A null client falls back to PegasusRestUsage.
        this.pegasusRestUsage = pegasusRestUsage == null ? new PegasusRestUsage() : pegasusRestUsage;
    }
    /**
     * pegasus资源检查
     * @param checkBody
     */
    public void checkPegasusConfig(PegasusBaseObject checkBody) {
        // Kept in a field so that refreshUI and compareData read and save under the same key; a
        // second check sent before the first reply overwrites it.
        sourceType = checkBody.getSourceType();
        pegasusRestUsage.post(context, URL_HYBRID_CHECK, checkBody,
                new NewCustomResponseHandler<List<PegasusSourceVo>>(REQ_ID_CHECK_PEGASUS_CONFIG, getIdentification()){

                });
    }

    private void compareData(List<PegasusSourceVo> newResponse) {
        // Reads the previous list before refreshUI stores the new one.
        List<PegasusSourceVo> oldResponse = DBUtil.getPegasusConfig(context, sourceType);
        PegasusDownloadManager downloadManager = new PegasusDownloadManager(context, destPath, runnable,pegasusRestUsage);
        downloadManager.clearQueue();
        dealwithData(oldResponse, newResponse, downloadManager);
//    启动下载
        downloadManager.downloadAllOfQueue();
    }

    /**
     * 将List<PegasusSourceVo> 转换为以pageName为key的Map
     *
     * @param list
     * @return
     */
    protected Map<String, PegasusSourceVo> getConfigMap(List<PegasusSourceVo> list) {
        // A later entry with the same page name replaces an earlier one, and entries with an empty
        // page name are dropped; for example, [home v1, home v2] becomes {home: v2}.
        Map<String, PegasusSourceVo> map = new HashMap<String, PegasusSourceVo>();
        for (PegasusSourceVo pegasusSourceVo : list) {
            if (!PegasusUtil.isEmpty(pegasusSourceVo.getPageName())) {
                map.put(pegasusSourceVo.getPageName(), pegasusSourceVo);
            }
        }
        return map;
    }

    /**
     * 比较pegasus资源
     * @param oldConfig
     * @param newConfig
     * @param downloadManager
     */
    protected abstract void dealwithData(List<PegasusSourceVo> oldConfig, List<PegasusSourceVo> newConfig,
                                         PegasusDownloadManager downloadManager);

    protected abstract void downloadComplete();

    protected abstract String getDestPath();

    @Override
    public void refreshUI(int requestId, MSG msg) {
        // Failed replies and other request ids are ignored.
        if(requestId == REQ_ID_CHECK_PEGASUS_CONFIG && msg.getIsSuccess()){
            BaseResponse baseResponse = msg.getBaseResponse();
            if(baseResponse!=null){
                List<PegasusSourceVo> pegasusSourceVos = (ArrayList<PegasusSourceVo>) baseResponse.getData();
                if(pegasusSourceVos!=null&&pegasusSourceVos.size()>0){
                    compareData(pegasusSourceVos);
                    // Saving comes after compareData so that the comparison still sees the
                    // previous list; an empty reply leaves the stored list unchanged.
                    DBUtil.savePegasusConfig(context, pegasusSourceVos, sourceType);
                }
            }
        }
    }

    @Override
    public void initUI() {

    }

    @Override
    public String getIdentification() {
        // The class name plus the default toString gives each instance a distinct id.
        return getClass().toString()+this;
    }

}
