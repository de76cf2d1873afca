package com.netease.nimlib.sdk.v2.chatroom.params;

import com.netease.nimlib.sdk.v2.chatroom.config.V2NIMChatroomMessageConfig;
import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMLocationInfo;
import com.netease.nimlib.sdk.v2.message.config.V2NIMMessageAntispamConfig;
import com.netease.nimlib.sdk.v2.message.config.V2NIMMessageRouteConfig;

import java.io.Serializable;
import java.util.List;

/**
 * 发送聊天室消息的参数类。
 *
 * <p>此类用于配置发送聊天室消息时的相关参数，包括消息配置、路由配置、反垃圾配置、客户端反垃圾功能的设置、接收者账户 ID、接收标签、以及地理位置信息</p>
 */
public class V2NIMSendChatroomMessageParams implements Serializable {

    /**
     * 消息配置，包含消息发送的基本设置。
     *
     * <p>若未设置此配置，则使用默认配置。</p>
     */
    private V2NIMChatroomMessageConfig messageConfig;

    /**
     * 路由配置，决定消息的传递和处理方式。
     *
     * <p>若未设置此配置，则使用默认的路由规则。</p>
     */
    private V2NIMMessageRouteConfig routeConfig;

    /**
     * 反垃圾配置，用于控制消息的反垃圾规则。
     *
     * <p>若未设置此配置，则使用默认的反垃圾规则。</p>
     */
    private V2NIMMessageAntispamConfig antispamConfig;

    /**
     * 是否启用客户端反垃圾功能。
     *
     * <p>若为 {@code true}，则启用客户端反垃圾功能，否则不启用。</p>
     */
    private Boolean clientAntispamEnabled;

    /**
     * 客户端反垃圾功能替换的目标内容。
     *
     * <p>当消息被中止时，将使用此内容替换原始内容，造成新的消息内容用于发送。</p>
     */
    private String clientAntispamReplace;

    /**
     * 消息接收者的账户 ID 列表。用于指定消息的定向发送。
     *
     * <p>若设置了此项，消息将发送给指定的用户。若为空，则消息将广播给聊天室内的所有用户。</p>
     */
    private List<String> receiverIds;

    /**
     * 用于指定接收通知的 Tag 列表，多个 Tag 以 ```|``` 分割。
     */
    private String notifyTargetTags;

    /**
     * 地理位置信息，表示发送消息时附带的地理位置数据。
     *
     * <p>若未设置此配置，则不附带地理位置信息。</p>
     */
    private V2NIMLocationInfo locationInfo;


    /**
     * 获取消息配置。
     *
     * @return 消息配置对象。
     */
    public V2NIMChatroomMessageConfig getMessageConfig() {
        return messageConfig;
    }

    /**
     * 设置消息配置。
     *
     * @param messageConfig 要设置的消息配置对象。
     */
    public void setMessageConfig(V2NIMChatroomMessageConfig messageConfig) {
        // Null is accepted, and the getter then returns null; this class substitutes no default
        // config.
        this.messageConfig = messageConfig;
    }

    /**
     * 获取路由配置。
     *
     * @return 路由配置对象。
     */
    public V2NIMMessageRouteConfig getRouteConfig() {
        return routeConfig;
    }

    /**
     * 设置路由配置。
     *
     * @param routeConfig 要设置的路由配置对象。
     */
    public void setRouteConfig(V2NIMMessageRouteConfig routeConfig) {
        // Null is accepted, and the getter then returns null; this class substitutes no default
        // route config.
        this.routeConfig = routeConfig;
    }

    /**
     * 获取反垃圾配置。
     *
     * @return 反垃圾配置对象。
     */
    public V2NIMMessageAntispamConfig getAntispamConfig() {
        return antispamConfig;
    }

    /**
     * 设置反垃圾配置。
     *
     * @param antispamConfig 要设置的反垃圾配置对象。
     */
    public void setAntispamConfig(V2NIMMessageAntispamConfig antispamConfig) {
        // Null is accepted, and the getter then returns null; this class substitutes no default
        // antispam config.
        this.antispamConfig = antispamConfig;
    }

    /**
     * 判断是否启用客户端反垃圾功能。
     *
     * @return 如果启用客户端反垃圾功能则返回 {@code true}，否则返回 {@code false}。
     */
    public boolean isClientAntispamEnabled() {
        // Null reads as false, so client antispam is off unless it is explicitly enabled.
        if (this.clientAntispamEnabled == null) {
            return false; // 默认不启用客户端反垃圾
        }

        return clientAntispamEnabled;
    }

    /**
     * 设置是否启用客户端反垃圾功能。
     *
     * @param clientAntispamEnabled 如果为 {@code true}，将启用客户端反垃圾功能，否则不启用。
     */
    public void setClientAntispamEnabled(Boolean clientAntispamEnabled) {
        // Unlike the other flag setters, this one takes a boxed Boolean, so passing null restores
        // the default of false.
        this.clientAntispamEnabled = clientAntispamEnabled;
    }

    /**
     * 获取客户端反垃圾功能的替换内容。
     *
     * @return 替换内容。
     */
    public String getClientAntispamReplace() {
        // This never returns null; an unset replacement reads as an empty string, so callers need
        // no null check.
        if (this.clientAntispamReplace == null) {
            return ""; // 默认为空字符串
        }

        return clientAntispamReplace;
    }

    /**
     * 设置客户端反垃圾功能的替换内容。
     *
     * @param clientAntispamReplace 要替换的内容。
     */
    public void setClientAntispamReplace(String clientAntispamReplace) {
        this.clientAntispamReplace = clientAntispamReplace;
    }

    /**
     * 获取接收者的账户 ID 列表。
     *
     * @return 接收者账户 ID 列表。
     */
    public List<String> getReceiverIds() {
        // This may return null, and it returns the stored list itself rather than a copy.
        return receiverIds;
    }

    /**
     * 设置接收者的账户 ID 列表。
     *
     * @param receiverIds 要设置的接收者账户 ID 列表。
     */
    public void setReceiverIds(List<String> receiverIds) {
        // The list is stored by reference. Null and an empty list are both accepted, and this
        // class does not distinguish them.
        this.receiverIds = receiverIds;
    }

    /**
     * 获取用于指定接收通知的 Tag 列表。多个 Tag 以 ```|``` 分割。
     *
     * @return 标签列表。
     */
    public String getNotifyTargetTags() {
        return notifyTargetTags;
    }

    /**
     * 用于指定接收通知的 Tag 列表，以 ```|``` 分割。
     *
     * @param notifyTargetTags 标签列表。
     */
    public void setNotifyTargetTags(String notifyTargetTags) {
        // The string is stored as given; this class never splits it on "|" or checks it.
        this.notifyTargetTags = notifyTargetTags;
    }

    /**
     * 获取地理位置信息。
     *
     * @return 地理位置信息对象。
     */
    public V2NIMLocationInfo getLocationInfo() {
        return locationInfo;
    }

    /**
     * 设置地理位置信息。
     *
     * @param locationInfo 要设置的地理位置信息对象。
     */
    public void setLocationInfo(V2NIMLocationInfo locationInfo) {
        // Null is accepted and means no location is attached.
        this.locationInfo = locationInfo;
    }
}
