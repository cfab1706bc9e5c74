/*
 * Starts GeTui push for a context, first initializing the push manager with GeTuiService and then
 * registering GeTuiIntentService to receive push intents.
 */
package com.wellatra.loanking.thirdsdk.gtpush;

import android.content.Context;

import com.igexin.sdk.PushManager;

public class GeTuiPushSdk {
    private final int REQUEST_PERMISSION = 124;


    public void init(Context context) {
        PushManager.getInstance().initialize(context, GeTuiService.class);
        PushManager.getInstance().registerPushIntentService(context, GeTuiIntentService.class);
    }

}
