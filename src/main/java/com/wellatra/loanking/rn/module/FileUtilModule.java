/*
 * Reads a text asset bundled with the app and hands its content to JavaScript through the
 * "fileUtil" module. readFile checks its arguments, calls getJsonString and invokes the callback
 * with a map holding the text under "fileJson". getJsonString decodes the asset as UTF-8 and turns
 * any failure into null.
 */
package com.wellatra.loanking.rn.module;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.wellatra.loanking.application.VkerApplication;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class FileUtilModule extends ReactContextBaseJavaModule {

    public FileUtilModule(ReactApplicationContext context) {
        super(context);
    }

    @ReactMethod
    public void readFile(String fileName, Callback successCallback) {
        // An empty name or a missing callback returns without calling back at all, so JS gets no
        // reply in these cases.
        if (fileName == null || "".equals(fileName)) {
            return;
        }
        if (successCallback == null) {
            return;
        }
        String strJSON = getJsonString(fileName);
        WritableMap extrasParams = Arguments.createMap();
        // A missing asset, a read error and an empty file all produce an empty map, which JS
        // cannot tell apart.
        if (strJSON != null && !"".equals(strJSON)) {
            extrasParams.putString("fileJson", strJSON);
        }

        successCallback.invoke(extrasParams);
    }

    private static String getJsonString(String jsonFileName) {
        InputStream is = null;
        try {
            is = VkerApplication.getInstance().getAssets().open(jsonFileName);
            if (is != null) {
                StringBuffer sb = new StringBuffer();
                InputStreamReader isr = new InputStreamReader(is, "utf-8");
                BufferedReader br = new BufferedReader(isr);
                // Reads one character per call; the BufferedReader keeps each call from going to
                // the stream directly.
                int data = br.read();
                while (data > -1) {
                    sb.append((char) data);
                    data = br.read();
                }
                br.close();
                return sb.toString();
            } else {
                return null;
            }
        } catch (Exception e) {
            return null;
        } finally {
            // The finally closes the raw stream even when building the reader or reading throws,
            // and ignores errors from that close.
            try {
                if (is != null) {
                    is.close();
                }
            } catch (Exception e2) {
            }
        }
    }

    @Override
    public String getName() {
        return "fileUtil";
    }

}
