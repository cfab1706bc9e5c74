/*
 * Stand-in for ShareSDK's entry point (cn.sharesdk.framework.ShareSDK), which is not served
 * anywhere reachable. Only the members the app calls: init with a context, register the app's
 * own platforms, and look a platform up by name. Each name gives one shared instance, so lists
 * can find and remove it by equality. Unknown names give null.
 */
package cn.sharesdk.framework;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareSDK {

    /** Social platforms the stand-in knows, by name, with the package of their client app. */
    private static final String[][] CLIENTS = {
            {"Wechat", "com.tencent.mm"},
            {"WechatMoments", "com.tencent.mm"},
            {"QQ", "com.tencent.mobileqq"},
            {"QZone", "com.tencent.mobileqq"},
            {"SinaWeibo", "com.sina.weibo"},
    };

    private static Context context;
    private static final Map<String, Platform> platforms = new HashMap<>();
    private static final List<Class<? extends CustomPlatform>> customClasses = new ArrayList<>();

    public static void initSDK(Context ctx) {
        if (ctx != null) {
            context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        }
    }

    static Context getContext() {
        return context;
    }

    public static synchronized void registerPlatform(Class<? extends CustomPlatform> cls) {
        if (!customClasses.contains(cls)) {
            customClasses.add(cls);
        }
    }

    public static synchronized Platform getPlatform(String name) {
        if (name == null) {
            return null;
        }
        Platform platform = platforms.get(name);
        if (platform != null) {
            return platform;
        }
        for (String[] client : CLIENTS) {
            if (client[0].equals(name)) {
                platform = new Platform(client[0], client[1]);
                platforms.put(name, platform);
                return platform;
            }
        }
        for (Class<? extends CustomPlatform> cls : customClasses) {
            try {
                CustomPlatform custom = cls.newInstance();
                if (name.equals(custom.getName())) {
                    platforms.put(name, custom);
                    return custom;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
