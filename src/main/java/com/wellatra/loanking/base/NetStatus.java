package com.wellatra.loanking.base;

/**
 * The kind of network the device is on.
 */
public enum NetStatus {
    NONE, WIFI, MOBILE
}
