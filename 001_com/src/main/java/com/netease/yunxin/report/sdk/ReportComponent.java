/*
 * Holds the settings a report manager is created with: context, app key, sdk type and version,
 * device id, upload server, log callback, assembler and event threshold. Instances come from
 * Builder, because the constructor is private. build copies the builder's values in and turns the
 * server's https scheme into http when dev is set. Server and log callback are fixed after build,
 * while the assembler and threshold can still be replaced through public setters. createInstance
 * in the manager requires this sdkType to equal its key.
 */
package com.netease.yunxin.report.sdk;

import android.content.Context;

import org.json.JSONObject;

/**
 * ReportManager 初始化配置类，提供 必要初始化参数
 *
 * @see ReportManager#createInstance(String sdkType, ReportComponent reportComponent)
 * 至少需要{@link ReportComponent.Builder} 但是一些其余非必要参数通过 {@link ReportComponent} 实例进行配置。
 */
public class ReportComponent {

    /**
     * Private, so the Builder is the way in; it sets the five required values, and build applies
     * the optional ones afterwards.
     */
    private ReportComponent(Context context, String appKey, String sdkType, String sdkVersion, String deviceID) {
        this.context = context;
        this.appKey = appKey;
        this.sdkType = sdkType;
        this.sdkVersion = sdkVersion;
        this.deviceID = deviceID;
    }

    public String getAppKey() {
        return appKey;
    }

    public Context getContext() {
        return context;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public String getSdkType() {
        return sdkType;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    /**
     * 数据上传的服务器
     */
    private String server;

    /**
     * 用于过滤该SDK的调试日志
     */
    private String sdkType;

    /**
     * SDK版本
     */
    private String sdkVersion;

    /**
     * 用于想要自行处理日志的外部组件 实现该接口
     */
    private LogCallback logCallback;

    /**
     * Set from the builder, where it defaults to 50 and negative values are ignored; the public
     * setter below has no such check.
     */
    private int eventThresholdCount;

    /**
     * Android context
     */
    private Context context;

    /**
     * 每个App都唯一的AppKey
     */
    private String appKey;

    /**
     * 设备ID
     */
    private String deviceID;

    /**
     * 用于组装公共请求参数
     */
    private IAssembler assembler;

    /**
     * Default upload address used by Builder when server is never called; build may rewrite its
     * scheme when dev is true.
     */
    private static final String REPORTER_SERVER = "https://report.example/statics/report/common/form";

    /**
     * 日志回调接口，用于需要自行处理日志输出的外部组件
     */
    public interface LogCallback {
        /**
         * 日志回调
         *
         * @param priority 日志优先级 {@link android.util.Log}
         * @param tag      区分不同类型日志的标记
         * @param message  日志消息内容
         */
        void log(int priority, String tag, String message);
    }

    /**
     * Report组件组装接口，用于自行组装通用参数
     */
    public interface IAssembler {
        /**
         * 组装公共请求参数
         */
        JSONObject createCommonJson();
    }

    /**
     * {@link ReportManager} 至少需要 {@link ReportComponent.Builder} 但是一些其余非必要参数通过 {@link ReportComponent} 实例进行配置。
     */
    public static class Builder {
        /**
         * 事件阈值
         */
        private static final int EVENT_THRESHOLD_COUNT = 50;

        private Context context;
        private String appKey;
        private String deviceID;
        private IAssembler assembler;
        private String sdkType;
        private String sdkVersion;
        private boolean dev = false;
        private String server = REPORTER_SERVER;
        private LogCallback logCallback;
        private int eventThresholdCount = EVENT_THRESHOLD_COUNT;

        /**
         * @param context    context
         * @param appKey     每个App都唯一的AppKey
         * @param sdkType    用于识别不同报表，多SDK可以使用不同的sdkType
         * @param sdkVersion SDK版本，用于区别客户端版本
         * @param deviceID   设备ID
         */
        public Builder(Context context, String appKey, String sdkType, String sdkVersion, String deviceID) {
            // Keeps the application context rather than the one passed, so the component does not
            // hold an Activity or Service context alive; context must not be null, since
            // getApplicationContext is called on it.
            this.context = context.getApplicationContext();
            this.appKey = appKey;
            this.sdkType = sdkType;
            this.sdkVersion = sdkVersion;
            this.deviceID = deviceID;
        }

        /**
         * 用于组装公共请求参数
         *
         * @see ReportComponent.IAssembler
         */
        public Builder assembler(ReportComponent.IAssembler assembler) {
            this.assembler = assembler;
            return this;
        }

        /**
         * 运行环境：测试/生产
         *
         * @param dev 默认是False；为 true 时，在 {@link #build()} 中服务器地址的 https:// 会被替换为 http://
         */
        public Builder dev(boolean dev) {
            this.dev = dev;
            return this;
        }

        /**
         * 数据上传的服务器
         */
        public Builder server(String server) {
            this.server = server;
            return this;
        }

        /**
         * 日志回调对象，用于接收 SDK 日志事件
         */
        public Builder logCallback(LogCallback logCallback) {
            this.logCallback = logCallback;
            return this;
        }

        /**
         * 上报事件阈值，负数会被忽略
         *
         * @param eventThresholdCount 事件阈值
         */
        public Builder eventThresholdCount(int eventThresholdCount) {
            // A negative value leaves the previous value in place (50 unless changed before) and
            // still returns the builder for chaining; zero is accepted.
            if (eventThresholdCount < 0) {
                return this;
            }
            this.eventThresholdCount = eventThresholdCount;
            return this;
        }

        /**
         * 组装 ReportComponent
         */
        public ReportComponent build() {
            ReportComponent reportComponent = new ReportComponent(context, appKey, sdkType, sdkVersion, deviceID);

            if (dev) {
                server = server.replaceFirst("https://", "http://");
            }

            // Chains the private setters, so server and logCallback can only be set here, whereas
            // assembler and eventThresholdCount stay public for later changes.
            reportComponent.server(server)
                    .logCallback(logCallback)
                    .assembler(assembler)
                    .eventThresholdCount(eventThresholdCount);

            return reportComponent;
        }
    }

    private ReportComponent logCallback(LogCallback logCallback) {
        this.logCallback = logCallback;
        return this;
    }

    private ReportComponent server(String server) {
        this.server = server;
        return this;
    }

    /**
     * 用于组装公共请求参数 {@link ReportComponent.IAssembler}
     */
    public ReportComponent assembler(IAssembler assembler) {
        this.assembler = assembler;
        return this;
    }

    /**
     * Unlike the builder method, stores any value, including negatives.
     */
    public ReportComponent eventThresholdCount(int eventThresholdCount) {
        this.eventThresholdCount = eventThresholdCount;
        return this;
    }

    /**
     * Null unless an assembler was given to the builder or set afterwards.
     */
    public IAssembler getAssembler() {
        return assembler;
    }

    public String getServer() {
        return server;
    }

    /**
     * Null when the builder's logCallback was never called.
     */
    public LogCallback getLogCallback() {
        return logCallback;
    }

    public int getEventThresholdCount() {
        return eventThresholdCount;
    }
}
