/*
 * Holds app-wide path and URL constants, computed once when the class is first loaded. The
 * initializers read the application instance and its config, so both must be ready before any
 * constant here is touched. Page URLs build on h5_base_url, and forum URLs build on bbs_base_url.
 */
package com.wellatra.loanking.utils;

import com.wellatra.loanking.application.VkerApplication;

public final class VKConstants {
    // 包名
    public static final String PACKAGE_NAME = VkerApplication.getInstance().getPackageName();

    // 数据缓存路径
    public static final String CACHE_ROOT = FileUtil.getDataPath();

    // 自定义图片缓存路径
    public static final String CACHE_IMG = CACHE_ROOT + "images/";

    public static final String VKER_CACHE_IMG = FileUtil.SDCard + "/wellatra/images/";

    // 系统相机缓存路径
    public static final String SYSTEM_CAMERA_IMG = FileUtil.SDCard  + "/DCIM/Camera";

    /**
     * A null config here fails the class initializer, and every later use of the class then fails
     * as well.
     */
    public static final String h5_base_url = VkerApplication.getInstance().getConfig().getH5_base_url();
    public static final String bbs_base_url = VkerApplication.getApplication().getConfig().getBbs_base_url();

    // 用户协议连接
    public static final String MDL_USER_AGREEMENT_URL = h5_base_url + "/vd/mxiaodai/declaration";
    // 赚外快页面
    public static final String MDL_EARN_URL = h5_base_url + "/vd/mxiaodai/makeMoney";
    // 进入论坛
    public static final String MDL_FORUN_URL = bbs_base_url + "/portal.php?mod=index&mobile=2";
    // H5登出论坛
    public static final String MDL_FORUN_LOGOUT_URL = bbs_base_url + "/member.php?mod=logging&action=logout";

}
