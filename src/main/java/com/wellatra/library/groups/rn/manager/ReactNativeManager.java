/*
 * Keeps a downloaded React Native bundle for the current app version in the app's private storage,
 * using the download flow of the base resource manager. The constructor records the version name
 * and the target directory, then sends a config request for the page "Android-<version>" through
 * checkPegasusConfig. dealwithData, which overrides the base class, receives the previous and the
 * new entry lists, deletes stale page directories and queues downloads. getJSBundleFile then
 * reports the bundle path if that file exists.
 */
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


    /**
     * Directory that ends in a slash, with one subdirectory per page name; it is set once in the
     * constructor.
     */
    private String destPath;

    /**
     * App version name; it forms the page name "Android-<version>" used both in the request and in
     * the bundle path, so each app version looks in its own directory.
     */
    private String appVersion;

    public ReactNativeManager(Context context, BaseRestUsage client) {
        super(context, client);
        appVersion = PegasusUtil.getVersionName(context);
        // Both fields must be set before initManager, because the request built there uses
        // appVersion.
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
        // Same layout the comparison code uses, <destPath>/<pageName>/index.android.bundle; null
        // when the file is absent, so callers can fall back to a packaged bundle.
        File bundleFile = new File(destPath + "/Android-" + appVersion + "/index.android.bundle");
        if (bundleFile.exists()) {
            return bundleFile.getAbsolutePath();
        } else {
            return null;
        }
    }

    private void downloadBundle() {
        // The request asks only for react-native entries in state 1 for this version's page.
        PegasusBaseObject rq = new ReactNativeConfigRq();
        rq.setSourceType("react-native");
        rq.setState(1);
        rq.setPageName("Android-" + appVersion);
        checkPegasusConfig(rq);
    }

    @Override
    protected String getDestPath() {
        // Resolved through PegasusUtil.getDirectory under the app's private data folder; the
        // trailing slash lets callers append page names directly.
        return PegasusUtil.getDirectory("/data/data/" + context.getPackageName() + "/pegasus/reactnative").getAbsolutePath() + "/";
    }

    /**
     * 处理返回数据
     *
     * @param oldConfig
     * @param newConfig
     * @param downloadManager
     */
    @Override
    protected void dealwithData(List<PegasusSourceVo> oldConfig, List<PegasusSourceVo> newConfig, PegasusDownloadManager downloadManager) {
        // With no previous entries there is nothing to compare or delete, so every new entry is
        // queued as is.
        if (oldConfig == null || oldConfig.size() <= 0) {
            downloadManager.addAllToDownloadQueue(newConfig);
            return;
        }
        // Keyed by page name; compareLocalToServer removes the pages it handles, so only pages
        // with no local record remain for downloadNewData.
        Map<String, PegasusSourceVo> newConfigMap = getConfigMap(newConfig);
        compareLocalToServer(newConfigMap, oldConfig, downloadManager);

        downloadNewData(newConfigMap, downloadManager);

    }

    /**
     * 比较本地与服务器差异数据
     *
     * @param newConfigMap
     * @param oldConfig
     * @param downloadManager
     */
    private void compareLocalToServer(Map<String, PegasusSourceVo> newConfigMap, List<PegasusSourceVo> oldConfig, PegasusDownloadManager downloadManager) {
        PegasusSourceVo newVo = null;
        // For each local entry: if the server no longer lists the page, its directory is deleted;
        // a state other than 1 deletes it too; a changed version deletes it and queues it again;
        // the same version is queued only if unzip is missing. Example: local version 3 and server
        // version 4 in state 1 give a deleted directory and a queued version 4.
        for (int i = 0; i < oldConfig.size(); i++) {
            String pageName = oldConfig.get(i).getPageName();
            String version = oldConfig.get(i).getVersion();

            newVo = newConfigMap.get(pageName);
            // Local entries without a page name or a version are skipped, so their pages stay in
            // the map and are later queued as new.
            if (!PegasusUtil.isEmpty(pageName) && !PegasusUtil.isEmpty(version)) {
                if (newVo == null) {
                    PegasusUtil.deleteDirectory(destPath + "/" + pageName);
                } else {
                    if (newVo.getState() == 1) {
                        if (version.equals(newVo.getVersion())) {

                            // The unzip directory marks a finished extraction; without it the same
                            // version is fetched again.
                            File zipFile = new File(destPath + "/" + newVo.getPageName() + "/unzip");
                            if (!zipFile.exists()) {
                                downloadManager.addToDownloadQueue(newVo);
                            }

                        } else {
                            PegasusUtil.deleteDirectory(destPath + "/" + pageName);

                            downloadManager.addToDownloadQueue(newVo);
                        }
                    } else {
                        PegasusUtil.deleteDirectory(destPath + "/" + pageName);
                    }

                    // Removed only for pages the server still lists, so downloadNewData sees just
                    // server pages with no usable local record.
                    newConfigMap.remove(pageName);
                }
            }

        }
    }

    /**
     * 下载新增数据
     *
     * @param newConfigMap
     * @param downloadManager
     */
    private void downloadNewData(Map<String, PegasusSourceVo> newConfigMap, PegasusDownloadManager downloadManager) {
        // Whatever the comparison left in the map is queued; an empty map adds nothing.
        Set keyset = newConfigMap.keySet();
        Iterator it = keyset.iterator();
        PegasusSourceVo value;
        while (it.hasNext()) {

            value = newConfigMap.get(it.next());
            downloadManager.addToDownloadQueue(value);
        }
    }

    /**
     * Empty: nothing runs on completion, and the bundle is found later through getJSBundleFile.
     */
    @Override
    protected void downloadComplete() {

    }


}
