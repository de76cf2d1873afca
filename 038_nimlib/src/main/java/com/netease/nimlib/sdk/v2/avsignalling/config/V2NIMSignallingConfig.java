package com.netease.nimlib.sdk.v2.avsignalling.config;

import androidx.annotation.NonNull;

/**
 * 信令服务配置。
 * <p>
 * 用于配置信令服务的相关参数，包括离线消息和未读消息的处理方式，以及自定义用户标识（自己的uid）。
 * </p>
 */
public class V2NIMSignallingConfig {
    /**
     * 是否需要离线消息。
     * <p>
     * 如果为true，则在用户离线时，离线消息将被存储，并在用户上线后接收到离线消息；
     * 如果为false，则用户离线时将不接收离线消息。
     * </p>
     */
    private boolean offlineEnabled = true;

    /**
     * 是否需要未读消息。
     * <p>
     * 如果为true，则系统将跟踪用户的未读消息，并在用户上线后可以获取未读消息。
     * 如果为false，则用户将不会收到未读消息的提醒。
     * </p>
     */
    private boolean unreadEnabled = true;

    /**
     * 自己的uid。
     * <p>
     * 可以自定义，例如根据业务需求设置一个唯一标识符。
     * </p>
     */
    private Long selfUid;

    /**
     * 默认构造函数。
     * <p>
     * 初始化信令配置，默认情况下，离线消息和未读消息都是启用的。
     * </p>
     */
    public V2NIMSignallingConfig() {
    }

    /**
     * 构造函数，初始化信令服务配置。
     *
     * @param offlineEnabled 是否需要离线消息。
     * @param unreadEnabled 是否需要未读消息。
     * @param selfUid 自定义用户标识（自己的uid）。
     */
    public V2NIMSignallingConfig(boolean offlineEnabled, boolean unreadEnabled, long selfUid) {
        this.offlineEnabled = offlineEnabled;
        this.unreadEnabled = unreadEnabled;
        // The long argument is boxed, so a config from this constructor always has a non-null
        // selfUid. Only the no-argument constructor or setSelfUid(null) leave it null.
        this.selfUid = selfUid;
    }

    /**
     * 获取是否需要离线消息。
     *
     * @return 如果需要离线消息，返回true；否则返回false。
     */
    public boolean isOfflineEnabled() {
        return offlineEnabled;
    }

    /**
     * 设置是否需要离线消息。
     *
     * @param offlineEnabled 是否需要离线消息。
     */
    public void setOfflineEnabled(boolean offlineEnabled) {
        this.offlineEnabled = offlineEnabled;
    }

    /**
     * 获取是否需要未读消息。
     *
     * @return 如果需要未读消息，返回true；否则返回false。
     */
    public boolean isUnreadEnabled() {
        return unreadEnabled;
    }

    /**
     * 设置是否需要未读消息。
     *
     * @param unreadEnabled 是否需要未读消息。
     */
    public void setUnreadEnabled(boolean unreadEnabled) {
        this.unreadEnabled = unreadEnabled;
    }

    /**
     * 获取自己的uid。
     *
     * @return 自己的uid。
     */
    public Long getSelfUid() {
        return selfUid;
    }

    /**
     * 设置自己的uid。
     *
     * @param selfUid 自己的uid。
     */
    public void setSelfUid(Long selfUid) {
        // This accepts null, which clears a uid set earlier. Callers of getSelfUid must handle
        // null rather than unboxing directly.
        this.selfUid = selfUid;
    }

    /**
     * 重写 toString 方法，返回配置的字符串表示。
     *
     * @return 信令配置的字符串表示。
     */
    @NonNull
    @Override
    public String toString() {
        // A null selfUid prints as the text null. The no-argument default therefore reads
        // offlineEnabled=true, unreadEnabled=true, selfUid=null.
        return "V2NIMSignallingConfig{"
                + "offlineEnabled=" + offlineEnabled
                + ", unreadEnabled=" + unreadEnabled
                + ", selfUid=" + selfUid
                + '}';
    }
}
