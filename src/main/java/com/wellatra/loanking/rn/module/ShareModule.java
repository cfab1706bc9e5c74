/*
 * Exposes two share actions to React Native as "share", both handing off to ShareUtil. share
 * parses a JSON object into a map from string key to WebViewShare. shareImage decodes an image
 * file into a Bitmap. Both do nothing for a null or empty argument or when no activity is
 * attached, and print and swallow failures, so JS never gets a result.
 */
package com.wellatra.loanking.rn.module;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wellatra.loanking.utils.L;
import com.wellatra.loanking.utils.ShareUtil;
import com.wellatra.loanking.webview.Model.WebViewShare;

import java.util.HashMap;

public class ShareModule extends ReactContextBaseJavaModule {

    private Gson gson;

    public ShareModule(ReactApplicationContext reactContext) {
        super(reactContext);
        gson = new Gson();
    }

    @Override
    public String getName() {
        return "share";
    }

    @ReactMethod
    public void share(String param) {
        L.v("share======>" + param);
        if (param != null && !"".equals(param) && getCurrentActivity() != null) {
            HashMap<String, WebViewShare> shareMap = null;
            try {
                // The anonymous TypeToken subclass carries the generic map type that Gson needs to
                // build WebViewShare values instead of plain maps.
                shareMap = gson.fromJson(param, new TypeToken<HashMap<String, WebViewShare>>() {
                }.getType());
                ShareUtil.directShare(getCurrentActivity(), shareMap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @ReactMethod
    public void shareImage(String title, String iamgePath) {
        if (iamgePath != null && !"".equals(iamgePath) && getCurrentActivity() != null) {
            Bitmap bitmap;
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // RGB_565 stores 2 bytes per pixel instead of the default 4, halving the decoded
                // size; the two purgeable flags are ignored on newer Android releases.
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                options.inPurgeable = true;
                options.inInputShareable = true;
                // decodeFile returns null for a missing or undecodable file, and that result goes
                // to ShareUtil as is.
                bitmap = BitmapFactory.decodeFile(iamgePath, options);
                ShareUtil.shareBitmap(getCurrentActivity(), title, bitmap);
            } catch (OutOfMemoryError oom) {
                oom.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
