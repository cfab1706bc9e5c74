package com.wellatra.loanking.utils;

/**
 * Reports how a location request ended.
 */
public interface LocationCallback {
    void onLocationSuccess();

    void onLocationFail();
}
