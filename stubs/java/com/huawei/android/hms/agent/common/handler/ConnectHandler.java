package com.huawei.android.hms.agent.common.handler;

/**
 * Stand-in for the Huawei HMS agent's connect callback; rst 0 means connected.
 */
public interface ConnectHandler {
    void onConnect(int rst);
}
