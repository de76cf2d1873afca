/*
 * Gathers the parameters shared by invite, cancel, reject and accept requests and turns them into
 * an InviteParams in build. channelId, accountId and requestId come from the constructor and are
 * required. customInfo, offlineEnabled and pushConfig are optional chained setters that return
 * this, and they stay null or false when unset.
 */
package com.netease.nimlib.sdk.avsignalling.builder;

import android.text.TextUtils;

import com.netease.nimlib.avsignalling.data.InviteParams;
import com.netease.nimlib.sdk.avsignalling.model.SignallingPushConfig;

/**
 * 邀请请求参数构建类
 */
public class InviteParamBuilder {


    /**
     * 频道id
     */
    private String channelId;

    /**
     * 对方账号id
     */
    private String accountId;

    /**
     * 请求标识
     */
    private String requestId;


    /**
     * 自定义字段
     */
    private String customInfo;

    /**
     * 是否对方不在线时发离线推送
     */
    private boolean offlineEnabled;

    /**
     * 推送字段
     */
    private SignallingPushConfig pushConfig;


    public InviteParamBuilder(String channelId, String accountId, String requestId) {
        this.channelId = channelId;
        this.accountId = accountId;
        this.requestId = requestId;
    }


    /**
     * 自定义消息
     *
     * @param customInfo
     * @return InviteParamBuilder
     */
    public InviteParamBuilder customInfo(String customInfo) {
        this.customInfo = customInfo;
        return this;
    }

    /**
     * 推送配置文件
     *
     * @param pushConfig {@link SignallingPushConfig}
     * @return InviteParamBuilder
     */
    public InviteParamBuilder pushConfig(SignallingPushConfig pushConfig) {
        this.pushConfig = pushConfig;
        return this;
    }

    /**
     * 对方不在线时是否发离线推送
     *
     * @param offlineEnabled
     * @return InviteParamBuilder
     */

    public InviteParamBuilder offlineEnabled(boolean offlineEnabled) {
        this.offlineEnabled = offlineEnabled;
        return this;
    }


    /**
     * @return 创建邀请参数
     */
    public InviteParams build() {
        // All three required strings must be non-null and non-empty. The exception is thrown
        // before any InviteParams exists.
        if (TextUtils.isEmpty(channelId) || TextUtils.isEmpty(accountId) || TextUtils.isEmpty(requestId)) {
            throw new IllegalArgumentException("InviteParamBuilder  illegal , (channelId , accountId , requestId) parameters must not null");
        }
        // Fields are not reset after building, so a second build call yields another object with
        // the same values.
        return new InviteParams(channelId, accountId, requestId, customInfo, offlineEnabled, pushConfig);
    }
}
