package com.coloros.mcssdk.callback;

/**
 * Stand-in for the OPPO push SDK's callback: the register result (code 0 and the registration id
 * on success).
 */
public interface PushCallback {
    void onRegister(int responseCode, String registerID);
}
