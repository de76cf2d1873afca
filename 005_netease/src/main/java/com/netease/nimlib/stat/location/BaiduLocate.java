/*
 * Gets the device position from the Baidu location SDK through the same base-class flow as the
 * AMap variant. commitLocationRequest registers this object as the listener, applies getOption and
 * starts the client. onReceiveLocation passes GPS and network fixes to the base class under the
 * tag "BAIDU". stopLocationListener unregisters the listener and stops the stored client.
 */
package com.netease.nimlib.stat.location;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.netease.nimlib.i.a_2;

import java.util.Date;

/**
 * 百度定位实现
 */
class BaiduLocate extends a implements BDLocationListener {

    /**
     * Assigned only in commitLocationRequest. It is null before that, which is the case
     * stopLocationListener checks for.
     */
    private LocationClient locationClient;

    BaiduLocate(Context context) {
        super(context);
    }

    @Override
    String getLocateTag() {
        return "BAIDU";
    }

    @Override
    b getLastKnownLocation() {
        BDLocation location;
        // A new client is created only to read the SDK's cached fix. It is not stored in
        // locationClient.
        location = new LocationClient(context.getApplicationContext()).getLastKnownLocation();
        if (location == null) {
            return null;
        }
        // The SDK's time value is wrapped in a Date so that epoch milliseconds are passed on.
        return new b(getLocateTag(), location.getLatitude(), location.getLongitude(),
                location.getAltitude(), new Date(location.getTime()).getTime());
    }

    @Override
    boolean commitLocationRequest() {
        locationClient = new LocationClient(context.getApplicationContext());
        // The listener is registered before start, so results from the started client reach
        // onReceiveLocation.
        locationClient.registerLocationListener(this);
        locationClient.setLocOption(getOption());
        locationClient.start();
        return true;
    }

    @Override
    void stopLocationListener() {
        if (locationClient == null) {
            return;
        }
        // Unregistering first stops callbacks into this object. The client reference itself is
        // kept in the field.
        locationClient.unRegisterLocationListener(this);
        locationClient.stop();
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        if (location != null) {
            // Only GPS and network fix types are accepted. Any other type is treated as a failure:
            // its code and description go to a_2.r, and nothing is forwarded.
            if (location.getLocType() == BDLocation.TypeGpsLocation ||
                    location.getLocType() == BDLocation.TypeNetWorkLocation) {
                a_2.r("BaiduLocate#onReceiveLocation: location=" +
                        buildLocationLog(location.getLatitude(), location.getLongitude()) +
                        "\uff0clocType=" + location.getLocTypeDescription());
                onLocationChanged(new b(getLocateTag(), location.getLatitude(),
                        location.getLongitude(), location.getAltitude(), new Date(location.getTime()).getTime()));
            } else {
                a_2.r("BaiduLocate#onReceiveLocation failed, code="
                        + location.getLocType() + ", error=" + location.getLocTypeDescription());
            }
        }
    }

    /**
     * Hotspot connection messages from the SDK are ignored.
     */
    public void onConnectHotSpotMessage(String s, int i) {

    }

    /**
     * 配置定位参数
     */
    private LocationClientOption getOption() {
        LocationClientOption option = new LocationClientOption();
        // This uses the same high-accuracy or battery-saving choice as the AMap variant, driven by
        // the shared flag.
        option.setLocationMode(useHighAccuracyLocate ? LocationClientOption.LocationMode.Hight_Accuracy :
                LocationClientOption.LocationMode.Battery_Saving);
        option.setIgnoreKillProcess(false); // stop时允许结束定位服务进程
        option.setScanSpan(locateDeltaTime); // 设置多次定位间隔
        return option;
    }

}
