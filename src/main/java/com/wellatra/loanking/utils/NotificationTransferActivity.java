/*
 * Push-notification landing activity. It reads the segue, text and message extras, records a push
 * statistic, and then routes the message. If the main activity already exists, the message goes to
 * the React Native layer; otherwise the app starts at the splash screen carrying the message.
 * After routing it closes itself without animation.
 */
package com.wellatra.loanking.utils;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.wellatra.loanking.application.VkerApplication;
import com.wellatra.loanking.base.BaseActivity;
import com.wellatra.loanking.istatistics.IStatistics;
import com.wellatra.loanking.module.launch.MDLSplashActivity;
import com.wellatra.loanking.rn.module.RNSDKManager;
import com.wellatra.loanking.webview.Model.Segue.GlobalPageSegue;

public class NotificationTransferActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gotoSegue(getIntent());
    }

    private void gotoSegue(Intent intent) {
        String segue = intent.getStringExtra("globalSegue");
        String content = intent.getStringExtra("globalText");
        String messageData = intent.getStringExtra("globalMessageData");
        L.e("NotificationTransferActivity segue = " + segue + " content: " + content + " messageData:" + messageData);
        // All three extras are required; if any is empty, nothing is recorded or routed.
        if (TextUtils.isEmpty(segue) || TextUtils.isEmpty(content) || TextUtils.isEmpty(messageData)) {
            return;
        }
        // A failure here, such as segue text that Gson cannot parse into GlobalPageSegue, is only
        // logged, and routing still goes ahead.
        try {
            IStatistics.getInstance(this).pageStatisticPushMessage("MDLApppush", "push", content, new Gson().fromJson(segue, GlobalPageSegue.class));
        } catch (Exception e) {
            L.e("NotificationTransferActivity", e.toString());
        }
        // A warm app gets the message through RNSDKManager; on a cold start it rides on the splash
        // intent under the same "globalMessageData" key.
        if (((VkerApplication) getApplicationContext()).hasMainActivityOnCreated()) {
            RNSDKManager.sendGeTuiMessage(this, false, messageData);
        } else {
            gotoSplashActivity(messageData);
        }
        backNoAnim();
    }

    private void gotoSplashActivity(String messageData) {
        startActivity(new Intent(this, MDLSplashActivity.class).putExtra("globalMessageData", messageData));
    }

}
