package com.chuanglan.shanyan_sdk.listener;

/**
 * Stand-in for the ShanYan (闪验) one-key login SDK's login result callback (1000 is success, the
 * result then being the token JSON).
 */
public interface OneKeyLoginListener {
    void getOneKeyLoginStatus(int code, String result);
}
