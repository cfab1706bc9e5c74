package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for the GeTui (个推) push SDK's push service. The real SDK keeps its server connection
 * in this service; the stand-in's {@link PushManager} does the work, so this service only exists to
 * be declared and started.
 */
public class PushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
