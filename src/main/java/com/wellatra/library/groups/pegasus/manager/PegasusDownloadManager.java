/*
 * Downloads queued zip packages one at a time and unpacks each into a folder named after its page,
 * then posts an optional callback to the UI thread once the queue is empty. Callers fill the queue
 * with the add methods and call downloadAllOfQueue once. After that, every success or failure
 * callback of downloadZipForHybrid polls the next item, so downloads run in a chain rather than in
 * parallel. All downloads and extractions share mDestPath, which defaults to a pegasus folder
 * under the app's data directory.
 */
package com.wellatra.library.groups.pegasus.manager;

import android.content.Context;

import com.wellatra.library.groups.network.net.httpclient.BaseRestUsage;
import com.wellatra.library.groups.network.net.httpclient.DownloadResponseHandler;
import com.wellatra.library.groups.network.task.UIOnMainThread;
import com.wellatra.library.groups.pegasus.enity.PegasusSourceVo;
import com.wellatra.library.groups.pegasus.net.PegasusRestUsage;
import com.wellatra.library.groups.pegasus.util.PegasusUtil;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public class PegasusDownloadManager {
    public final String CACHE_PEGASUS = "/pegasus";

    /**
     * Ends with "/" so that file and folder names can be appended to it directly.
     */
    private final String defaultDestPath;//本应用数据目录下的CACHE_PEGASUS

    private Context context;
    private Runnable runnable;
    private String mDestPath;
    private Queue<PegasusSourceVo> downloadQueue = new LinkedBlockingQueue<PegasusSourceVo>();

    private BaseRestUsage pegasusRestUsage;

    /**
     * 初始化下载路径
     * @param context
     * @param destPath 包含分隔符"/"
     */
    public PegasusDownloadManager(Context context, String destPath,Runnable runnable,BaseRestUsage pegasusRestUsage) {
        this.context = context;
        this.runnable = runnable;
        // getDirectory creates the folder if it is missing, and "/" is re-added because
        // getAbsolutePath drops it; for package com.x this gives "/data/data/com.x/pegasus/".
        this.defaultDestPath = PegasusUtil.getDirectory("/data/data/" + context.getPackageName() + CACHE_PEGASUS).getAbsolutePath() + "/";
        this.mDestPath = defaultDestPath;
        // A caller's path replaces the default only when it is neither null nor empty, and it must
        // end with a separator because names are concatenated onto it.
        if (!PegasusUtil.isEmpty(destPath)) {
            this.mDestPath = destPath;
        }
        this.pegasusRestUsage = pegasusRestUsage;
    }
    public PegasusDownloadManager(Context context) {
       this(context,null,null,new PegasusRestUsage());
    }

    /**
     * 下载压缩包
     * @param url
     * @param targetObect
     */
    private void downloadZipForHybrid(String url, final Object targetObect) {
        // With an empty URL no handler callback runs, so downloadAllOfQueue is not called again
        // from here and runnable is not posted by this item.
        if(PegasusUtil.isEmpty(url)){
            return;
        }
        // The zip is saved as mDestPath plus the last URL segment, for example
        // ".../pegasus/home.zip".
        pegasusRestUsage.download(url,
                new DownloadResponseHandler(context, mDestPath + getSourceName(url)) {
                    // 请求完成时候调用的回调函数
                    @Override
                    public void onSuccess(int statusCode, Map<String, List<String>> headers, File file, Object data) {
                        super.onSuccess(statusCode, headers, file, targetObect);

                        if (file != null) {
                            // The zip is unpacked and deleted only when data carries a page name;
                            // otherwise the downloaded file stays in mDestPath.
                            PegasusSourceVo sourceVo = (PegasusSourceVo) data;
                            if (sourceVo != null && !PegasusUtil.isEmpty(sourceVo.getPageName())) {
                                // Each page gets its own subfolder, for example mDestPath +
                                // "home/".
                                String dirPath = PegasusUtil.getDirectory(mDestPath + sourceVo.getPageName()).getAbsolutePath() + "/";
                                int unzip = PegasusUtil.unzip(dirPath, file);
                                // The empty "unzip" marker is written only when unzip returned 1,
                                // meaning every entry was read without an exception; a partial
                                // extraction leaves no marker.
                                if (unzip == 1) {
                                    PegasusUtil.writeFile(dirPath + "unzip", "");
                                }
                                // Runs whether extraction succeeded or not, so a failed archive is
                                // not kept for a retry.
                                file.delete();
                            }
                        }
//                        剩余图片zip包下载
                        if(!downloadAllOfQueue()){
//                            最后一个图片zip包下载完毕后，整个解压缩流程已经结束
                            if (runnable != null) {
                                // downloadAllOfQueue returned false, so nothing was left to start
                                // and this was the last item; only then is runnable posted.
                                UIOnMainThread.runOnUiThread(runnable);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Map<String, List<String>> headers, String responseString, Throwable throwable) {
                        // A failure advances the queue the same way a success does, so one bad
                        // package does not stop the rest.
                        super.onFailure(statusCode, headers, responseString, throwable);
//                        剩余图片zip包下载
                        if (!downloadAllOfQueue()) {
//                            最后一个图片zip包下载完毕后，整个解压缩流程已经结束
                            if (null != runnable) {
                                UIOnMainThread.runOnUiThread(runnable);
                            }
                        }
                    }
                }.setTargetObj(targetObect));
    }

    public void addToDownloadQueue(PegasusSourceVo pegasusSourceVo) {
        // LinkedBlockingQueue rejects null with a NullPointerException.
        downloadQueue.add(pegasusSourceVo);
    }

    public void addAllToDownloadQueue(List<PegasusSourceVo> downloadQueue){
        this.downloadQueue.addAll(downloadQueue);
    }

    public void clearQueue(){
        downloadQueue.clear();
    }

    /**
     * Starts at most one download and returns true, or returns false when the queue was empty; the
     * handler callbacks call it again to continue the chain.
     */
    public boolean downloadAllOfQueue() {
        if (downloadQueue.size() != 0) {
            PegasusSourceVo sourceVo = downloadQueue.poll();
            // poll can still return null if another thread emptied the queue after the size check.
            if(sourceVo == null) return false;
            downloadZipForHybrid(sourceVo.getSourceUrl(), sourceVo);
            return  true;
        }
        return false;
    }

    /**
     * 获取源名
     *
     * @param url
     * @return
     */
    private String getSourceName(String url) {
        String[] str = url.split("/");
        if (str != null && str.length > 0) {
            return str[str.length - 1];
        }
        return "";
    }
}
