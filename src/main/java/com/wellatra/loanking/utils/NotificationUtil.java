/*
 * Posts a push notification whose tap opens NotificationTransferActivity with the segue, text and
 * message data as extras. The notification uses the "push" channel and the app logo, with the app
 * name as its title. Each call gets a fresh id, so notifications pile up instead of replacing one
 * another.
 */
package com.wellatra.loanking.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.wellatra.library.groups.rn.R;

public class NotificationUtil {
    /**
     * Static counter, so the first id is 5001 and numbering restarts when the process restarts.
     */
    private static int notificationId = 5000;

    private static int getNewNotificationId() {
        return ++notificationId;
    }

    /**
     * @param context
     * @param content
     * @param segueData 原始合格字符串
     */
    public static void notify(Context context, String content, String segueData, String messageData) {
        // The current time in milliseconds, cut to an int, gives each PendingIntent its own
        // request code. Without that, FLAG_UPDATE_CURRENT would merge it with an earlier one and
        // overwrite that notification's extras.
        int requestCode = (int) System.currentTimeMillis();
        Intent intent = new Intent(context, NotificationTransferActivity.class);
        // These keys must match the ones NotificationTransferActivity reads.
        intent.putExtra("globalSegue", segueData);
        intent.putExtra("globalText", content);
        intent.putExtra("globalMessageData", messageData);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_IMMUTABLE satisfies the explicit mutability flag that newer Android versions
        // demand.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) return;

        // 8.0及以上需要channel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists with the same id does nothing, so calling
            // this on every notify is harmless.
            NotificationChannel channel = new NotificationChannel("push", "系统通知", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }

        // The builder's channel id must equal the id of the channel created above, or the
        // notification is not shown on Android 8.0 and later.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "push");
        mBuilder.setSmallIcon(Util.getApplogo(context));
        mBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), Util.getApplogo(context)));
        mBuilder.setTicker(content);
        mBuilder.setContentTitle(context.getResources().getString(R.string.app_name));
        mBuilder.setContentText(content);
        // Priority matters only on versions before channels existed; later versions use the
        // channel importance instead.
        mBuilder.setPriority(Notification.PRIORITY_MAX);
        mBuilder.setContentIntent(pendingIntent);
        mBuilder.setDefaults(Notification.DEFAULT_ALL);
        // The notification is removed when tapped.
        mBuilder.setAutoCancel(true);

        Notification notification = mBuilder.build();
        notificationManager.notify(getNewNotificationId(), notification);
    }
}
