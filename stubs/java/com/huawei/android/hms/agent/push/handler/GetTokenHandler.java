package com.huawei.android.hms.agent.push.handler;

/**
 * Stand-in for the Huawei HMS agent's token-request callback; rst 0 means the request was
 * accepted (the token itself arrives at the app's PushReceiver).
 */
public interface GetTokenHandler {
    void onResult(int rst);
}
