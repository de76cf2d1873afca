/*
 * Builds the JSON body for a GSLB request: the stream URL, fixed SDK type and version, a numeric
 * network code derived from DeviceInfo's network type, the platform code, the Android API level
 * and the device ID.
 */
package com.netease.neliveplayer.proxy.gslb;

import android.os.Build;

import com.netease.neliveplayer.util.log.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

public final class GslbRequestBuilder {
    public static JSONObject buildRequestParams(String url) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("domainUrl", url);
            jsonObject.put("sdk_type", 1);
            jsonObject.put("sdk_version", "v2.1.1-and");
            String type = com.netease.neliveplayer.proxy.device.info.DeviceInfo.instance.getNetworkType();
            Logger2.info("NESDKParam", "networkType = " + type);
            // Maps the network type to a code: WIFI 1, 2G 2, 3G 3, 4G 4, and any other string 0. A
            // null type would throw here, because contentEquals is called on it.
            if (type.contentEquals("WIFI")) {
                jsonObject.put("network", 1);
            } else if (type.contentEquals("2G")) {
                jsonObject.put("network", 2);
            } else if (type.contentEquals("3G")) {
                jsonObject.put("network", 3);
            } else if (type.contentEquals("4G")) {
                jsonObject.put("network", 4);
            } else {
                jsonObject.put("network", 0);
            }
            jsonObject.put("platform", 2);
            jsonObject.put("sys_version", Build.VERSION.SDK_INT);
            jsonObject.put("device_id", com.netease.neliveplayer.proxy.device.info.DeviceInfo.instance.getDeviceId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
