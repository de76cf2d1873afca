/*
 * Collects the arguments of a call request through chained setters and turns them into a b in
 * build. The three constructor arguments are required. Every other field is optional and keeps its
 * Java default (null, 0 or false) until its setter runs. Each setter replaces any earlier value
 * and returns this so calls can be chained. build checks the required fields before anything is
 * created, so a bad builder fails at once instead of yielding a half-filled object.
 */
package com.netease.nimlib.sdk.avsignalling.builder;

import android.text.TextUtils;

import com.netease.nimlib.avsignalling.d.b;
import com.netease.nimlib.sdk.avsignalling.constant.ChannelType;
import com.netease.nimlib.sdk.avsignalling.model.SignallingPushConfig;

/**
 * 呼叫请求参数构建类
 */
public class CallParamBuilder {

    /**
     * 通道类型
     */
    private ChannelType channelType;


    /**
     * 对方账号id
     */
    private String accountId;

    /**
     * 请求标识
     */
    private String requestId;

    /**
     * 频道名称
     */
    private String channelName;

    /**
     * 频道扩展字段
     */
    private String channelExt;

    /**
     * 自己的uid
     */
    private long selfUid;

    /**
     * 离线消息
     */
    private boolean offlineEnable;

    /**
     * 自定义字段
     */
    private String customInfo;

    /**
     * 推送配置文件
     */
    private SignallingPushConfig pushConfig;

    public CallParamBuilder(ChannelType channelType, String accountId, String requestId) {
        this.channelType = channelType;
        this.accountId = accountId;
        this.requestId = requestId;
    }


    /**
     * 频道名称
     *
     * @param channelName
     * @return CallParamBuilder
     */
    public CallParamBuilder channelName(String channelName) {
        this.channelName = channelName;
        return this;
    }

    /**
     * 频道扩展字段
     *
     * @param channelExt
     * @return CallParamBuilder
     */
    public CallParamBuilder channelExt(String channelExt) {
        this.channelExt = channelExt;
        return this;
    }

    /**
     * 自己的uid
     *
     * @param selfUid
     * @return CallParamBuilder
     */
    public CallParamBuilder selfUid(long selfUid) {
        this.selfUid = selfUid;
        return this;
    }

    /**
     * 离线消息
     *
     * @param offlineEnable
     * @return CallParamBuilder
     */
    public CallParamBuilder offlineEnabled(boolean offlineEnable) {
        this.offlineEnable = offlineEnable;
        return this;
    }

    /**
     * 自定义消息
     *
     * @param customInfo
     * @return CallParamBuilder
     */
    public CallParamBuilder customInfo(String customInfo) {
        this.customInfo = customInfo;
        return this;
    }

    /**
     * 推送消息
     *
     * @param pushConfig 推送消息
     * @return CallParamBuilder
     */
    public CallParamBuilder pushConfig(SignallingPushConfig pushConfig) {
        this.pushConfig = pushConfig;
        return this;
    }


    /**
     * @return 创建呼叫参数
     */
    public b build() {
        // TextUtils.isEmpty treats null and "" alike, so an empty accountId or requestId is
        // rejected just as null is. channelType is only checked for null, and optional fields are
        // never checked.
        if (channelType == null || TextUtils.isEmpty(accountId) || TextUtils.isEmpty(requestId)) {
            throw new IllegalArgumentException("CallParamBuilder  illegal , (channelType , accountId , requestId) parameters must not null");
        }
        // The nine values go in by position, so the order here must match the constructor. selfUid
        // stays 0 and offlineEnable stays false if their setters were never called.
        return new b(channelType, accountId, requestId, channelName, channelExt, selfUid, offlineEnable, customInfo, pushConfig);
    }

}
