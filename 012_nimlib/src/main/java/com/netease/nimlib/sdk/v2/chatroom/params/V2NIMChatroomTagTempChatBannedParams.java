package com.netease.nimlib.sdk.v2.chatroom.params;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 标签临时禁言请求参数。
 * 此类用于封装临时禁言操作的请求参数，包括目标标签、通知目标标签、禁言时长、通知启用状态和通知扩展字段。
 *
 * <p>该类中的成员变量控制操作的核心参数。例如，禁言的持续时间（{@link #duration}）、通知是否发送（{@link #notificationEnabled}）、
 * 以及通知的扩展内容（{@link #notificationExtension}）等，都对临时禁言的操作流程和结果有重要影响。</p>
 *
 * <p>此类中的方法提供了获取和设置禁言请求参数的功能，所有设置方法会修改类的实例字段，而不会影响到其他实例。</p>
 *
 * <p>示例使用：</p>
 * <pre>{@code
 * V2NIMChatroomTagTempChatBannedParams params = new V2NIMChatroomTagTempChatBannedParams();
 * params.setTargetTag("counselor");
 * params.setNotifyTargetTags("counselara|counselorb");
 * params.setDuration(60);
 * params.setNotificationEnabled(true);
 * params.setNotificationExtension("禁言通知扩展信息");
 * }</pre>
 *
 * @see #isValid()
 */

public class V2NIMChatroomTagTempChatBannedParams implements Serializable {

    /**
     * 目标标签。
     * <p>指定禁言的目标标签，必填字段。</p>
     */
    private String targetTag;

    /**
     * 接收通知的标签列表。
     * <p>用于设置接收通知的用户标签。支持指定多个标签，使用 {@code |} 分隔。例如：{@code counselara|counselorb}。</p>
     */
    private String notifyTargetTags;

    /**
     * 禁言时长。
     * <p>未设置时为 {@code 0}，不能小于 {@code 0}。</p>
     */
    private Integer duration;

    /**
     * 是否发送通知。
     * <p>指定禁言操作是否触发通知。默认值为 {@code true}。</p>
     */
    private Boolean notificationEnabled;

    /**
     * 通知的扩展字段。
     * <p>提供禁言通知的额外信息或扩展数据。可选字段。</p>
     *
     * <p>注意：{@link #notificationEnabled} 为 {@code true} 时才有效。</p>
     */
    private String notificationExtension;

    /**
     * 获取目标标签。
     *
     * <p>返回禁言的目标标签。</p>
     *
     * @return 目标标签
     */
    public String getTargetTag() {
        return targetTag;
    }

    /**
     * 获取接收通知的标签列表。
     *
     * <p>返回接收禁言通知的标签列表。</p>
     *
     * @return 接收通知的标签列表
     */
    public String getNotifyTargetTags() {
        return notifyTargetTags;
    }

    /**
     * 获取禁言时长。
     *
     * <p>返回禁言的时长，未设置时返回 {@code 0}。</p>
     *
     * @return 禁言时长
     */
    public int getDuration() {
        // Null means not set and reads as 0, the same as an explicit 0.
        if (duration == null) return 0;
        return duration;
    }

    /**
     * 判断是否启用通知。
     *
     * <p>返回是否发送禁言通知。</p>
     *
     * @return 是否启用通知
     */
    public boolean isNotificationEnabled() {
        // Null reads as true, so notification is on unless it is explicitly turned off.
        if (notificationEnabled == null) {
            return true;
        }
        return notificationEnabled;
    }

    /**
     * 获取通知的扩展字段。
     *
     * <p>返回禁言通知的扩展字段。</p>
     *
     * @return 通知的扩展字段
     */
    public String getNotificationExtension() {
        return notificationExtension;
    }

    /**
     * 设置目标标签。
     *
     * <p>该方法设置禁言的目标标签。</p>
     *
     * @param targetTag 目标标签
     */
    public void setTargetTag(String targetTag) {
        this.targetTag = targetTag;
    }

    /**
     * 设置接收通知的标签列表。
     *
     * <p>该方法设置接收禁言通知的标签列表。</p>
     *
     * @param notifyTargetTags 接收通知的标签列表
     */
    public void setNotifyTargetTags(String notifyTargetTags) {
        this.notifyTargetTags = notifyTargetTags;
    }

    /**
     * 设置禁言时长。
     *
     * <p>该方法设置禁言的时长。</p>
     *
     * @param duration 禁言时长
     */
    public void setDuration(int duration) {
        // The parameter is primitive, so once set the duration cannot return to null. The unit is
        // not defined in this class.
        this.duration = duration;
    }

    /**
     * 设置是否发送通知。
     *
     * <p>该方法设置是否发送禁言通知。</p>
     *
     * @param notificationEnabled 是否发送通知
     */
    public void setNotificationEnabled(boolean notificationEnabled) {
        this.notificationEnabled = notificationEnabled;
    }

    /**
     * 设置通知的扩展字段。
     *
     * <p>该方法设置禁言通知的扩展字段。</p>
     *
     * @param notificationExtension 通知的扩展字段
     */
    public void setNotificationExtension(String notificationExtension) {
        this.notificationExtension = notificationExtension;
    }

    /**
     * 检查禁言请求参数的合法性。
     *
     * <p>检查目标标签是否为空，禁言时长是否大于等于 0。</p>
     *
     * @return 如果目标标签和禁言时长合法，返回 {@code true}；否则返回 {@code false}
     */
    public boolean isValid() {
        // TextUtils.isEmpty covers both null and "", so a non-empty target tag is required.
        if (TextUtils.isEmpty(targetTag)) {
            return false;
        }
        // Only negative durations fail; unset and 0 both pass. notifyTargetTags and the extension
        // are not validated, so the "|" separated format is not checked here.
        if (duration != null && duration < 0) {
            return false;
        }
        return true;
    }
}
