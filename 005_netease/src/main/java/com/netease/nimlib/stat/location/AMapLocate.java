/*
 * Gets the device position from the AMap location SDK for the shared locator base class.
 * commitLocationRequest starts a one-shot request using the options from getOption. The SDK calls
 * back onLocationChanged, which passes each fix with error code 0 to the base class under the tag
 * "AMAP". stopLocationListener stops and releases the client that the field holds.
 */
package com.netease.nimlib.stat.location;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.netease.nimlib.i.a_2;

/**
 * 高德定位实现
 */
class AMapLocate extends a implements AMapLocationListener {

    /**
     * Assigned only in commitLocationRequest. It is null before that, which is the case
     * stopLocationListener checks for.
     */
    private AMapLocationClient client;

    AMapLocate(Context context) {
        super(context);
    }

    @Override
    String getLocateTag() {
        return "AMAP";
    }

    @Override
    b getLastKnownLocation() {
        AMapLocation location;
        // A throwaway client reads the SDK's cached fix and is destroyed at once, so the listening
        // client field is never touched.
        AMapLocationClient tempClient = new AMapLocationClient(context.getApplicationContext());
        location = tempClient.getLastKnownLocation();
        tempClient.onDestroy();
        if (location == null) {
            return null;
        }
        return new b(getLocateTag(), location.getLatitude(), location.getLongitude(), location.getAltitude(), location.getTime());
    }

    @Override
    boolean commitLocationRequest() {
        client = new AMapLocationClient(context.getApplicationContext());
        client.setLocationOption(getOption());
        client.setLocationListener(this);
        // Results arrive later through onLocationChanged. The method returns true whether or not a
        // fix ever follows.
        client.startLocation();
        return true;
    }

    @Override
    void stopLocationListener() {
        if (client == null) {
            return;
        }
        client.stopLocation();
        client.onDestroy();
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        if (location != null) {
            // In the AMap SDK, code 0 means success. With any other code, only the code and error
            // info go to a_2.r, and no position is forwarded.
            if (location.getErrorCode() == 0) {
                a_2.r("AMapLocate#onLocationChanged: location=" + buildLocationLog(location.getLatitude(), location.getLongitude()) +
                        ", locType=" + location.getLocationType());
                // This calls the base-class overload that takes a b, not this SDK callback.
                onLocationChanged(new b(getLocateTag(), location.getLatitude(), location.getLongitude(), location.getAltitude(), location.getTime()));
            } else {
                a_2.r("AMapLocate#onLocationChanged failed, code=" + location.getErrorCode() + ", error=" + location.getErrorInfo());
            }
        }
    }

    /**
     * 配置定位参数
     */
    private AMapLocationClientOption getOption() {
        AMapLocationClientOption option = new AMapLocationClientOption();
        // The shared flag chooses between high-accuracy mode and the lower-power battery-saving
        // mode.
        option.setLocationMode(useHighAccuracyLocate ? AMapLocationClientOption.AMapLocationMode.Hight_Accuracy : AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        option.setInterval(locateDeltaTime); // 设置定位间隔
        option.setNeedAddress(false); // 不需要地址信息
        option.setLocationCacheEnable(true); // 允许返回缓存位置
        option.setOnceLocation(true); // 是否是单次定位
        option.setOnceLocationLatest(true); // 获取最近的定位结果
        return option;
    }
}
