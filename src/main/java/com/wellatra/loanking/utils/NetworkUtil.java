/*
 * Reports the device's connection type through ConnectivityManager, and finds a local IPv4 address
 * by walking the network interfaces. Both methods catch errors and fall back to NONE or to an
 * empty string.
 */
package com.wellatra.loanking.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.wellatra.loanking.base.NetStatus;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class NetworkUtil {

    /**
     * The network in use: WIFI, MOBILE for any other connected network, or NONE.
     */
    public static NetStatus getNetState(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // A missing manager and the lack of an active network both count as no connection.
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return NetStatus.NONE;
            }
            // Every connected type other than Wi-Fi, such as Ethernet, is reported as MOBILE.
            return info.getType() == ConnectivityManager.TYPE_WIFI ? NetStatus.WIFI : NetStatus.MOBILE;
        } catch (Exception e) {
            e.printStackTrace();
            return NetStatus.NONE;
        }
    }

    /**
     * The device's first non-loopback IPv4 address, or "" when it has none.
     */
    public static String getIp(Context context) {
        try {
            // Interfaces and addresses are visited in the order the system lists them. With Wi-Fi
            // and mobile data both up, that order decides which address is returned.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // getNetworkInterfaces may return null, and Collections.list then throws. The
            // exception lands here, and the method returns "".
            e.printStackTrace();
        }
        return "";
    }
}
