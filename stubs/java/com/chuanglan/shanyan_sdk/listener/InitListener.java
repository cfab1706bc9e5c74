package com.chuanglan.shanyan_sdk.listener;

/**
 * Stand-in for the ShanYan (闪验) one-key login SDK's init callback; the app passes none.
 */
public interface InitListener {
}
