/*
 * Keeps one process-wide record of device details (IP, DNS, model, SDK version string, OS release)
 * plus an app id. getInstance lazily creates the single instance. attach must then supply a
 * Context before the network lookups can run, because refreshDeviceInfo reads the stored context.
 * Details are collected only if QuickLogin.isAllowedUploadInfo is true when attach runs; otherwise
 * those fields stay null.
 */
package com.netease.nis.quicklogin.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;

import com.netease.nis.quicklogin.QuickLogin;

public class DeviceInfo {

    /**
     * info bean
     */
    public static class Info {
        /**
         * app id
         */
        String appId;
        /**
         * ip
         */
        String ip;
        /**
         * dns
         */
        String dns;

        /**
         * build info
         */
        Info.BuildInfo buildInfo = new Info.BuildInfo();

        public static class BuildInfo {
            /**
             * phone model
             */
            String model;
            /**
             * sdk version
             */
            String version;
            /**
             * android release
             */
            String release;
        }
    }

    private final Info info = new Info();

    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully
     * constructed object.
     */
    @SuppressLint("StaticFieldLeak")
    private volatile static DeviceInfo instance;

    private Context context;

    private DeviceInfo() {
    }

    public static DeviceInfo getInstance() {
        if (instance == null) {
            synchronized (DeviceInfo.class) {
                // The second check inside the lock stops two threads that both saw null from each
                // creating an instance.
                if (instance == null) {
                    instance = new DeviceInfo();
                }
            }
        }
        return instance;
    }

    public DeviceInfo attach(Context context) {
        // Keeping the application context, not the caller's, keeps the static singleton from
        // holding an Activity alive.
        this.context = context.getApplicationContext();
        refreshDeviceInfo();
        return this;
    }


    private void refreshDeviceInfo() {
        if (!QuickLogin.isAllowedUploadInfo) {
            return;
        }
        info.ip = NetworkInfo2.getIp(context);
        info.dns = NetworkInfo2.getDns(context);

        info.buildInfo.model = Build.MODEL;
        info.buildInfo.version = "3.1.0";
        info.buildInfo.release = Build.VERSION.RELEASE;
    }


    public void setAppId(String appId) {
        this.info.appId = appId;
    }
}
