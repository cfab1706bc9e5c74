package com.wellatra.library.groups.rn.manager;

import android.content.Context;

import com.wellatra.library.groups.network.net.httpclient.BaseRestUsage;
import com.wellatra.library.groups.pegasus.enity.PegasusBaseObject;
import com.wellatra.library.groups.pegasus.enity.PegasusSourceVo;
import com.wellatra.library.groups.pegasus.manager.PegasusDownloadManager;
import com.wellatra.library.groups.pegasus.manager.PegasusResManager;
import com.wellatra.library.groups.pegasus.util.PegasusUtil;
import com.wellatra.library.groups.rn.entity.ReactNativeConfigRq;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ReactNativeManager extends PegasusResManager {


    private String destPath;

    private String appVersion;

    public ReactNativeManager(Context context, BaseRestUsage client) {
        super(context, client);
        appVersion = PegasusUtil.getVersionName(context);
        destPath = getDestPath();
        initManager();

    }

    public void initManager() {

        downloadBundle();
    }

    /**
     * 获取当前最新bundle
     */
    public String getJSBundleFile() {
        File bundleFile = new File(destPath + "/Android-" + appVersion + "/index.android.bundle");
        if (bundleFile.exists()) {
            return bundleFile.getAbsolutePath();
        } else {
            return null;
        }
    }

    private void downloadBundle() {
        PegasusBaseObject rq = new ReactNativeConfigRq();
        rq.setSourceType("react-native");
        rq.setState(1);
        rq.setPageName("Android-" + appVersion);
        checkPegasusConfig(rq);
    }

    @Override
    protected String getDestPath() {
        return PegasusUtil.getDirectory("/data/data/" + context.getPackageName() + "/pegasus/reactnative").getAbsolutePath() + "/";
    }

    /**
     * 处理返回数据
     *
     * @param remoteDataList
     * @param localDataList
     * @param downloadManager
     */
    @Override
    protected void dealwithData(List<PegasusSourceVo> remoteDataList, List<PegasusSourceVo> localDataList, PegasusDownloadManager downloadManager) {
        if (remoteDataList == null || remoteDataList.size() <= 0) {
            downloadManager.addAllToDownloadQueue(localDataList);
            return;
        }
        Map<String, PegasusSourceVo> localMap = getConfigMap(localDataList);
        compareLocalToServer(localMap, remoteDataList, downloadManager);

        downloadNewData(localMap, downloadManager);

    }

    /**
     * 比较本地与服务器差异数据
     *
     * @param localMap
     * @param remoteDataList
     * @param downloadManager
     */
    private void compareLocalToServer(Map<String, PegasusSourceVo> localMap, List<PegasusSourceVo> remoteDataList, PegasusDownloadManager downloadManager) {
        PegasusSourceVo localVo = null;
        for (int i = 0; i < remoteDataList.size(); i++) {
            String pageName = remoteDataList.get(i).getPageName();
            String version = remoteDataList.get(i).getVersion();

            localVo = localMap.get(pageName);
            if (!PegasusUtil.isEmpty(pageName) && !PegasusUtil.isEmpty(version)) {
                if (localVo == null) {
                    PegasusUtil.deleteDirectory(destPath + "/" + pageName);
                } else {
                    if (localVo.getState() == 1) {
                        if (version.equals(localVo.getVersion())) {

                            File zipFile = new File(destPath + "/" + localVo.getPageName() + "/unzip");
                            if (!zipFile.exists()) {
                                downloadManager.addToDownloadQueue(localVo);
                            }

                        } else {
                            PegasusUtil.deleteDirectory(destPath + "/" + pageName);

                            downloadManager.addToDownloadQueue(localVo);
                        }
                    } else {
                        PegasusUtil.deleteDirectory(destPath + "/" + pageName);
                    }

                    localMap.remove(pageName);
                }
            }

        }
    }

    /**
     * 下载新增数据
     *
     * @param localMap
     * @param downloadManager
     */
    private void downloadNewData(Map<String, PegasusSourceVo> localMap, PegasusDownloadManager downloadManager) {
        Set keyset = localMap.keySet();
        Iterator it = keyset.iterator();
        PegasusSourceVo value;
        while (it.hasNext()) {

            value = localMap.get(it.next());
            downloadManager.addToDownloadQueue(value);
        }
    }

    @Override
    protected void downloadComplete() {

    }


}
