package com.igexin.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.igexin.sdk.message.GTTransmitMessage;

import java.nio.charset.Charset;
import java.util.UUID;

/**
 * Stand-in for the GeTui (个推) push SDK's entry point. initialize gives this install a client id
 * (made once and kept in the app's preferences, as the server would keep it); registering the
 * app's {@link GTIntentService} then delivers that id to it on the main thread. There is no push
 * server: {@link #receivePayload} is the local way to deliver a pass-through message to the app.
 */
public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    private Context context;
    private String clientId;
    private Class<? extends GTIntentService> intentService;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, Class<? extends PushService> serviceClass) {
        this.context = context.getApplicationContext();
        SharedPreferences sp = this.context.getSharedPreferences("getui_push", Context.MODE_PRIVATE);
        clientId = sp.getString("clientid", null);
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("clientid", clientId).apply();
        }
        deliverClientId();
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> serviceClass) {
        this.intentService = serviceClass;
        deliverClientId();
    }

    /**
     * Delivers a pass-through message to the registered intent service, as a push from the server
     * would.
     */
    public void receivePayload(final String payload) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                GTIntentService service = newService();
                if (service != null) {
                    service.onReceiveMessageData(context, new GTTransmitMessage(payload.getBytes(Charset.forName("UTF-8"))));
                }
            }
        });
    }

    private void deliverClientId() {
        if (context == null || clientId == null || intentService == null) {
            return;
        }
        final String cid = clientId;
        handler.post(new Runnable() {
            @Override
            public void run() {
                GTIntentService service = newService();
                if (service != null) {
                    service.onReceiveClientId(context, cid);
                }
            }
        });
    }

    private GTIntentService newService() {
        if (context == null || intentService == null) {
            return null;
        }
        try {
            return intentService.newInstance();
        } catch (Exception e) {
            Log.e("GeTui", "cannot create " + intentService, e);
            return null;
        }
    }
}
