/*
 * Drives social sharing through ShareSDK. It chooses the target platforms and builds per-platform
 * share parameters with ShareInfoFactory. It then opens a OnekeyShare menu for several platforms
 * or shares straight to a single one. Platform order can come from web share data, whose per-key
 * index buckets the platforms before they are flattened into sortPlatforms. Static fields carry
 * state between calls: isShow blocks a second menu until onResult runs, onShareListener is
 * reported once and then cleared, and the multi-picture and green QR flags are consumed by the
 * next getDefaultPlatforms call.
 */
package com.wellatra.loanking.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.wellatra.loanking.application.VkerApplication;
import com.wellatra.loanking.istatistics.IStatistics;
import com.wellatra.loanking.share_sdk.OnekeyShare;
import com.wellatra.loanking.share_sdk.ShareMappingConstants;
import com.wellatra.loanking.share_sdk.multiImage.MultiPicture;
import com.wellatra.loanking.share_sdk.qrcode.GreenQRCode;
import com.wellatra.loanking.share_sdk.qrcode.QRCode;
import com.wellatra.loanking.share_sdk.shareInfo.BaseShareFields;
import com.wellatra.loanking.share_sdk.shareInfo.ShareInfoFactory;
import com.wellatra.loanking.thirdsdk.ThirdSDKManager;
import com.wellatra.loanking.webview.Controller.WebViewNativeHelperController;
import com.wellatra.loanking.webview.Model.WebViewShare;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分享工具类
 */
public class ShareUtil {

    public interface OnShareListener{
        /**
         * 分享是否成功
         * @param result 0成功 1失败
         */
        void onResult(int result);
    }

    /**
     * directShare sets it only when none is pending, and onResult clears it, so each share reports
     * to a listener at most once.
     */
    public static OnShareListener onShareListener;
    /**
     * True while the share menu is open; directShare returns at once while it is set, and onResult
     * clears it.
     */
    private static boolean isShow;
    private static boolean hasMulti;    //前面一次需要分享多图
    private static boolean hasGreenQrcode;
    private static int shareBtn;
    //排序后的分享平台
    private static List<Platform> sortPlatforms;

    /**
     * Maps success to 0 and failure to 1 for the listener, then clears the listener and the menu
     * flag so the next share can start.
     */
    public static void onResult(boolean isSuccess) {
        if(onShareListener != null) {
            onShareListener.onResult(isSuccess? 0: 1);
        }
        onShareListener = null;
        isShow = false;
    }

    public static void haveGreenQrCode(boolean boo){hasGreenQrcode = boo;}

    public static void setShareBtn(int btn){
        shareBtn = btn;
    }

    public static void setSortedPlatforms(List<Platform> platforms) {
        sortPlatforms = platforms;
    }

    public static Platform[] getDefaultPlatforms() {
        // Prefers the web-sorted list when it is not empty, and the removals then change that
        // stored list itself. Each flag is reset once used, so its effect lasts one call. With
        // multi-picture pending, only green QR is dropped. With green QR pending, multi-picture
        // and plain QR are dropped. Otherwise, multi-picture and green QR are dropped.
        List<Platform> sortedList = (sortPlatforms == null || sortPlatforms.size() == 0) ? getDefaultPlatformList() : sortPlatforms;
        if(hasMulti){
            hasMulti = false;
            sortedList.remove(ShareSDK.getPlatform(GreenQRCode.NAME));
        }else if (hasGreenQrcode){
            hasGreenQrcode = false;
            sortedList.remove(ShareSDK.getPlatform(MultiPicture.NAME));
            sortedList.remove(ShareSDK.getPlatform(QRCode.NAME));
        }else {
            sortedList.remove(ShareSDK.getPlatform(MultiPicture.NAME));
            sortedList.remove(ShareSDK.getPlatform(GreenQRCode.NAME));
        }
        return sortedList.toArray(new Platform[0]);
    }

    /**
     * 获取默认社会化分享渠道列表
     */
    private static List<Platform> getDefaultPlatformList() {
        // ShareSDK is initialized before the lookups. The third column of each ShareNameArray row
        // is the name passed to ShareSDK, and the list keeps the array's order.
        ThirdSDKManager.getInstance().initShareSDK(VkerApplication.getInstance().getApplicationContext());
        List<Platform> platforms = new ArrayList<Platform>();
        for (int i = 0; i < ShareMappingConstants.ShareNameArray.length; i++) {
            Platform platformTemp = ShareSDK.getPlatform(ShareMappingConstants.ShareNameArray[i][2]);
            platforms.add(platformTemp);
        }
        return platforms;
    }

    /**
     * 直接分享一张图片到指定平台
     * @param mContext 上下文
     * @param key 平台key
     * @param bmp 分享的图片
     */
    public static void shareBitmap(Context mContext, String key, Bitmap bmp) {
        // Shares to the single platform mapped from key and recycles the bitmap once directShare
        // returns, so the caller must not use it afterwards.
        if (bmp != null && !bmp.isRecycled()) {
            ThirdSDKManager.getInstance().initShareSDK(VkerApplication.getInstance().getApplicationContext());
            Platform platform = ShareSDK.getPlatform(ShareMappingConstants.getPlatformByKey(key));
            ArrayList<Platform> arrayList = new ArrayList<>();
            arrayList.add(platform);
            ShareUtil.directShare(mContext, arrayList, bmp, null);
            if (!bmp.isRecycled()) {
                bmp.recycle();
                System.gc();
            }
        }
    }

    /**
     * 直接分享的是web的数据格式
     */
    public static void directShare(Context mContext, HashMap<String, WebViewShare> shareFields) {
        ThirdSDKManager.getInstance().initShareSDK(VkerApplication.getInstance().getApplicationContext());
        // The sorted list is stored so getDefaultPlatforms can serve it, and it is passed on with
        // no listener.
        setSortedPlatforms(getSortPlatformList(shareFields));
        directShare(mContext, sortPlatforms, shareFields, null);
    }

    /**
     * 单独调用的，用于app原生分享
     */
    public static void directShare(Context mContext, List<Platform> platforms, Object shareFields) {
        // Clears any earlier sorted list. When the web controller holds share data, only HashMap
        // fields are shared, through the web ordering; other field types then produce no share.
        setSortedPlatforms(null);
        if (WebViewNativeHelperController.INSTANCE.getWebShare() != null){ //有Web的分享数据
            if (shareFields instanceof HashMap){
                directShare(mContext, (HashMap) shareFields);
            }
        } else {
            directShare(mContext, platforms, shareFields, null);
        }
    }

    public static void directShare(Context mContext, List<Platform> platforms, Object shareFields, OnShareListener listener) {
        directShare(mContext, false, platforms, shareFields, listener);
    }

    public static void directShare(Context mContext , boolean forcePop, List<Platform> platforms, Object shareFields, OnShareListener listener) {
        ThirdSDKManager.getInstance().initShareSDK(VkerApplication.getInstance().getApplicationContext());
        // A menu is already open, so this request is ignored.
        if (isShow) return;
        boolean needHidePlatForm = true;
        // With no platforms given, the full default list is used and nothing is hidden in the
        // menu.
        if (platforms == null) {
            needHidePlatForm = false;
            platforms = getDefaultPlatformList();
        }
        // A listener already pending keeps priority over the new one.
        if (onShareListener == null) {
            onShareListener = listener;
        }
        HashMap<String, BaseShareFields> baseShareFieldsHashMap = ShareInfoFactory.create(mContext, platforms, shareFields);
        // A null result means no share parameters were built, so nothing is shown.
        if(baseShareFieldsHashMap == null){
            return;
        }

        // forcePop sets the field named c to true on each platform through InvokeUtil.
        if (forcePop) {
            if (platforms != null && platforms.size() != 0) {
                for(Platform platform : platforms){
                    InvokeUtil.setFieldValue(platform, "c", true);
                }
            }
        }

        // More than one platform opens the OnekeyShare menu and sets isShow. One platform, or
        // none, goes to singleShare, which returns on an empty list.
        if(platforms.size() > 1){
            OnekeyShare oks = null;
            if(mContext instanceof Activity){
                oks = new OnekeyShare(mContext.getApplicationContext());
            }else{
                oks = new OnekeyShare(mContext);
            }
            if(needHidePlatForm){
                checkHidePlatForm(oks, platforms);
            }
            oks.setShareParams(baseShareFieldsHashMap);
            // 显示分享菜单
            oks.show(mContext);
            isShow = true;
        }else{
            singleShare(mContext, platforms, baseShareFieldsHashMap);
        }
    }

    /**
     * Hides each default platform whose name is not in platList. For example, defaults A, B, C and
     * D with platList B and D hide A and C. Without hasMulti, the multi-picture entry is taken out
     * of the hidden list, so it is not hidden here. Hiding runs only when the default list is at
     * least as long as platList.
     */
    private static void checkHidePlatForm(OnekeyShare oks, List<Platform> platList){
        List<Platform> hiddenList = getDefaultPlatformList();
        if(!hasMulti){
            //如果没有选择分享多图, 则不去分享多图平台
            hiddenList.remove(ShareSDK.getPlatform(MultiPicture.NAME));
        }
        if(hiddenList != null && hiddenList.size() >= platList.size()){
            for(int j = 0; j < platList.size(); j ++){
                String name = platList.get(j).getName();
                for(int i = 0; i < hiddenList.size(); i ++){
                    if(name.equals(hiddenList.get(i).getName())){
                        hiddenList.remove(i);
                        break;
                    }
                }
            }

            for(Platform p : hiddenList){
                if(p != null){
                    oks.addHiddenPlatform(p.getName());
                }
            }
        }
    }
    /**
     * 单个分享
     **/
    public static void singleShare(Context context, List<Platform> platList, HashMap<String,
            BaseShareFields> baseShareFieldsHashMap) {
        // Each platform's name must have an entry in baseShareFieldsHashMap, because its share
        // parameters are read from there.
        if (platList == null || platList.isEmpty() || baseShareFieldsHashMap == null) {
            return ;
        }
        for(Platform platform : platList){
            String name = platform.getName();

            HashMap<Platform, HashMap<String, Object>> shareParamsMap = new HashMap<>();
            shareParamsMap.put(platform, baseShareFieldsHashMap.get(name).getShareParamsMap());
            // 单独调取分享
            new OnekeyShare(context).share(shareParamsMap);
            //分享的时候统计一次数据
            Map<String, String> statisticMap = new HashMap<>();
            HashMap<String, Object> paramsMap = shareParamsMap.get(platform);
            if (paramsMap != null) {
                // Values are converted with String.valueOf, so a null value becomes the text null.
                for (Map.Entry<String, Object> entry : paramsMap.entrySet()) {
                    statisticMap.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
                String keyByPlatform = ShareMappingConstants.getKeyByPlatform(platform);
                IStatistics.getInstance(context).shareStatistic(keyByPlatform,statisticMap);
            }
        }
    }

    /**
     * 分享的web平台需要重新排序
     * @param pfMap web端的分享数据
     */
    public static List<Platform> getSortPlatformList(HashMap<String, WebViewShare> pfMap) {
        // Buckets platforms by the index in each key's web share data and keeps ShareNameArray
        // order within a bucket. It then flattens the buckets by ascending index. For example,
        // keys a at 2, b at 0 and c at 2, with a before c in the array, give b, a, c. Each index
        // must lie between 0 and ShareNameArray.length - 1.
        LinkedSortPlatform[] sortMap = new LinkedSortPlatform[ShareMappingConstants.ShareNameArray.length];
        // filter sort array.
        ShareSort[] tmpArray = getSortedArray(pfMap);
        for (ShareSort shareSort : tmpArray) {
            WebViewShare pf = shareSort.share;
            // Keys missing from the web data, and keys whose platform ShareSDK does not return,
            // are skipped.
            if (Util.isEmpty(shareSort.key) || pf == null) {
                continue;
            }
            int index = pf.getIndex();
            Platform platform = ShareSDK.getPlatform(ShareMappingConstants.getPlatformByKey(shareSort.key));
            if (platform == null) {
                continue;
            }
            LinkedSortPlatform linkedPlatform = new LinkedSortPlatform(platform);
            if (sortMap[index] == null) {
                sortMap[index] = linkedPlatform;
            } else {
                // The head's last pointer tracks the bucket's tail, so each append takes constant
                // time; only the head's last is kept current.
                sortMap[index].last.next = linkedPlatform;
                sortMap[index].last = linkedPlatform;
            }
        }

        // sort
        List<Platform> sortedList = getSortedPlatformList(sortMap);

        return sortedList;
    }


    /**
     * 根据hashMap平台的Key生成数组
     * @param hashMap 分享的hashMap
     */
    private static ShareSort[] getSortedArray(HashMap<String, WebViewShare> hashMap) {
        // One entry per ShareNameArray row, keyed by the row's first column; share is null when
        // the web map lacks that key.
        ShareSort[] shareSorts = new ShareSort[ShareMappingConstants.ShareNameArray.length];
        String key = null;
        for (int i = 0; i < ShareMappingConstants.ShareNameArray.length; i++) {
            key = ShareMappingConstants.ShareNameArray[i][0];
            shareSorts[i] = new ShareSort(key, hashMap.get(key));
        }

        return shareSorts;
    }

    /**
     * Walks the buckets in index order and each chain from head to tail, skipping empty slots.
     */
    private static List<Platform> getSortedPlatformList(LinkedSortPlatform[] sortMap) {
        List<Platform> platformList = new ArrayList<>();
        LinkedSortPlatform tmp = null;
        for (int i = 0; i < sortMap.length; i++) {
            if ((tmp = sortMap[i]) == null) {
                continue;
            }
            while (tmp != null) {
                platformList.add(tmp.platform);
                tmp = tmp.next;
            }
        }

        return platformList;
    }


    /**
     * Node of a singly linked bucket. last starts as the node itself, so a new head is its own
     * tail.
     */
    public static class LinkedSortPlatform implements Serializable {
        public Platform platform = null;
        public LinkedSortPlatform next = null;
        public LinkedSortPlatform last = null;

        public LinkedSortPlatform(Platform platform) {
            this.platform = platform;
            this.last = this;
        }
    }

    /**
     * Pairs a mapping key with its web share data, which may be null.
     */
    public static class ShareSort implements Serializable {
        public String key = null;
        public WebViewShare share = null;

        public ShareSort(String key, WebViewShare share) {
            this.key = key;
            this.share = share;
        }
    }


}
