package com.chuanglan.shanyan_sdk.listener;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the ShanYan (闪验) one-key login SDK's click callback of a custom auth-screen view.
 */
public interface ShanYanCustomInterface {
    void onClick(Context context, View view);
}
