/*
 * Two-outcome result of a permission request: onGranted when it is allowed, onDenied otherwise.
 */
package com.wellatra.loanking.utils;

public interface PermissionCallback {
    public void onGranted();

    public void onDenied();
}
