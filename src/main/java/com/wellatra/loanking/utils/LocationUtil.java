/*
 * Runs a single AMap location fix through a lazily created shared instance and reports the outcome
 * to one LocationCallback. initLBS moves the state to in-progress and starts the client. The
 * listener then either stores the fix as a string plus latitude and longitude in tude, or counts
 * failures until it gives up. On either final outcome it destroys the client and notifies the
 * callback. A callback registered after a success is told at once, so callers can register before
 * or after the fix arrives.
 */
package com.wellatra.loanking.utils;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.wellatra.loanking.application.VkerApplication;

public class LocationUtil {
    /**
     * Built by the first getInstance call; later calls reuse it and ignore their context argument.
     */
    private static LocationUtil util;
    //定位客户端
    private AMapLocationClient locationClient = null;
    //定位参数
    private AMapLocationClientOption locationOption = null;

    /**
     * Only one callback is held; setting a new one replaces the old.
     */
    private LocationCallback mLocationCallback;

    /**
     * Text form of the last good fix from toStr; null until the first success.
     */
    private String locationInfo;
    /**
     * State codes held in mLocationState: IDEA is idle, ING in progress, then SUCCESS or FAIL.
     */
    private int STATE_LOCATION_ING = 1;
    private int STATE_LOCATION_IDEA = 0;
    private int STATE_LOCATION_SUCCESS = 2;
    private int STATE_LOCATION_FAIL = 3;

    /**
     * Once SUCCESS, initLBS only replays the callback; from FAIL or idle a call to initLBS starts
     * a new attempt.
     */
    private int mLocationState = STATE_LOCATION_IDEA;
    /**
     * tude[0] is latitude and tude[1] is longitude; both stay 0.0 until a fix succeeds.
     */
    public double[] tude = new double[2];

    /**
     * Failed reports within the current attempt; destroy resets it to 0, so each attempt starts
     * counting afresh.
     */
    private int mErrorCount = 0;
    private int MAX_ERROR_COUNT = 10;


    private LocationUtil(Context context) {
        initLocation(context);
    }

    public static LocationUtil getInstance(Context context) {
        if (util == null) {
            util = new LocationUtil(context);
        }
        return util;
    }

    /**
     * With a 1000 ms interval the client keeps reporting every second until destroyed, which is
     * what lets a failed report simply wait for the next one.
     */
    private void initLocation(Context context) {
        locationClient = new AMapLocationClient(context);
        locationOption = new AMapLocationClientOption();
        locationOption.setInterval(1000);
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        locationClient.setLocationOption(locationOption);
    }


    /**
     * locationClient is null after destroy; initLBS rebuilds it before calling here.
     */
    private void startLocation(AMapLocationListener aMapLocationListener) {
        if (locationClient != null) {
            locationClient.setLocationListener(aMapLocationListener);
            locationClient.startLocation();
        }
    }

    /**
     * Releases the client and clears the error count but leaves mLocationState alone, so a success
     * stays cached after the client is gone.
     */
    public void destroy() {
        if (locationClient != null) {
            locationClient.onDestroy();
        }
        locationClient = null;
        locationOption = null;
        mErrorCount = 0;
    }

    /**
     * Replays only a success; a callback set after a failure hears nothing until the next attempt
     * ends.
     */
    public void setmLocationCallback(LocationCallback mLocationCallback) {
        this.mLocationCallback = mLocationCallback;
        if (mLocationCallback != null && isLocationSuccess()) {
            onLocationCallback();
        }
    }

    /**
     * Ends the attempt from outside: the state becomes FAIL, the client is released and the
     * current callback gets onLocationFail.
     */
    public void setLocationFail() {
        mLocationState = STATE_LOCATION_FAIL;
        destroy();
        onLocationCallback();
    }

    private boolean isLocationSuccess() {
        return mLocationState == STATE_LOCATION_SUCCESS;
    }

    /**
     * Flow: cached success → replay and return; in progress → ignore; otherwise make sure a client
     * exists, mark ING and start listening.
     */
    public void initLBS() {
        L.d("定位 initLBS =====> ");
        if (isLocationSuccess()) {
            onLocationCallback();
            return;
        }
        // Prevents a second start while the client is still reporting, because a second start
        // would replace the listener.
        if (mLocationState == STATE_LOCATION_ING) {
            L.d("initLBS 定位中 ===> 不处理");
            return;
        }

        // Needed after destroy; the rebuild uses the application context, not the one first passed
        // to getInstance.
        if (locationClient == null) {
            initLocation(VkerApplication.getInstance().getApplicationContext());
        }
        // Set before starting, so an initLBS call made during the attempt hits the in-progress
        // check above.
        mLocationState = STATE_LOCATION_ING;
        startLocation(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                // A fix without city, province or city code counts as a failure, even with
                // LOCATION_SUCCESS.
                if (aMapLocation == null
                        || aMapLocation.getErrorCode() != AMapLocation.LOCATION_SUCCESS
                        || Util.isEmpty(aMapLocation.getCity())
                        || Util.isEmpty(aMapLocation.getProvince())
                        || Util.isEmpty(aMapLocation.getCityCode())) {
                    // For example, with 9 earlier failures this report makes 10 and meets
                    // MAX_ERROR_COUNT below.
                    mErrorCount++;
                    if (aMapLocation != null) {
                        L.d("initLBS 定位失败 ===>code:" + aMapLocation.getErrorCode() + " " + AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION);
                    } else {
                        L.d("initLBS 定位失败 ===>");
                    }
                    // Gives up after 10 failures, or at once on a permission failure or on a
                    // successful fix missing address fields. Otherwise the client keeps running, the state stays
                    // ING and the next interval retries.
                    if (mErrorCount >= MAX_ERROR_COUNT || (aMapLocation != null && (aMapLocation.getErrorCode() == AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION || aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS))) {
                        mLocationState = STATE_LOCATION_FAIL;
                        destroy();
                        onLocationCallback();
                        return;
                    }
                    // No state change here, so the running client delivers the next report about a
                    // second later.
                    L.d("initLBS 定位失败,重新定位 ，次数 ===>" + mErrorCount);
                    return;
                }
                // Success path: store the fix first, then release the client so no further reports
                // arrive.
                mLocationState = STATE_LOCATION_SUCCESS;
                L.d("initLBS 定位成功 ===>");
                locationInfo = aMapLocation.toStr();
                tude[0] = aMapLocation.getLatitude();//获取纬度
                tude[1] = aMapLocation.getLongitude();//获取经度

                L.d("定位数据 ==>" + locationInfo);
                destroy();
                // Runs after destroy, so a callback that calls initLBS takes the cached-success
                // branch.
                onLocationCallback();
            }
        });
    }

    /**
     * Only final states notify; idle and in-progress produce no call.
     */
    private void onLocationCallback() {
        if (mLocationCallback != null) {
            if (mLocationState == STATE_LOCATION_SUCCESS) {
                mLocationCallback.onLocationSuccess();
            } else if (mLocationState == STATE_LOCATION_FAIL) {
                mLocationCallback.onLocationFail();
            }
        }
    }

    public String getLocationInfo() {
        return locationInfo;
    }


}
