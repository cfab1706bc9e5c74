package com.chuanglan.shanyan_sdk.listener;

/**
 * Stand-in for the ShanYan (闪验) one-key login SDK's callback for opening the auth screen (1000
 * is success).
 */
public interface OpenLoginAuthListener {
    void getOpenLoginAuthStatus(int code, String result);
}
