/*
 * Maps manufacturer#board device keys to one of DeviceCodecConfig's three codec tables. Several
 * keys share a table, because the stored values are those same map objects.
 */
package com.netease.vcloud.video.capture.camera;

import java.util.HashMap;

final class DeviceModelMap extends HashMap {
    DeviceModelMap() {
        // Relies on DeviceCodecConfig's static maps already existing when this map is built.
        put("ZTE Corporation#9280MC", DeviceCodecConfig.msConfig);
        put("ZTE#9280MC", DeviceCodecConfig.msConfig);
        put("ZTE Corporation#Mstar mso9280", DeviceCodecConfig.msConfig);
        put("ZTE#Mstar mso9280", DeviceCodecConfig.msConfig);
        put("SKYWORTH#HISILICON-HI3798M", DeviceCodecConfig.hisiConfig);
        put("SKYWORTH#bigfish", DeviceCodecConfig.hisiConfig);
        put("Hisilicon#bigfish", DeviceCodecConfig.hisiConfig);
        put("HISENSE#HISILICON-HI3798M", DeviceCodecConfig.hisiConfig);
        put("Benign#exdroid", DeviceCodecConfig.commonConfig);
    }
}
