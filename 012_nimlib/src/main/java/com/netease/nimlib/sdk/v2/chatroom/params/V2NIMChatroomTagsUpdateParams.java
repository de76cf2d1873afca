package com.netease.nimlib.sdk.v2.chatroom.params;

import java.io.Serializable;
import java.util.List;

/**
 * 聊天室标签更新请求参数。
 * 此类用于封装聊天室标签更新操作的请求参数，包括标签列表、通知目标标签、通知启用状态和通知扩展字段。
 *
 * <p>该类包含了更新聊天室标签所需的各项参数，包括 {@link #tags}（要添加到聊天室成员的标签列表）和 {@link #notifyTargetTags}（接收通知的标签列表）等字段。
 * 通过这些字段，可以精确控制标签更新的范围和相关通知的设置。</p>
 *
 * <p>使用注意事项：</p>
 * <ul>
 *     <li>{@link #tags} 与 {@link #notifyTargetTags} 至少设置一项。</li>
 *     <li>通知的发送可以根据 {@link #notificationEnabled} 进行控制，默认为 {@code true}，即发送通知。</li>
 *     <li>如果 {@link #notificationEnabled} 为 {@code true}，则 {@link #notifyTargetTags} 字段用于设置接收通知的标签。</li>
 *     <li>{@link #notificationExtension} 可以用于传递通知的额外扩展信息。</li>
 * </ul>
 *
 * @see #isValid()
 */

public class V2NIMChatroomTagsUpdateParams implements Serializable {

    /**
     * 标签列表。
     * <p>该字段包含要添加到聊天室成员的标签列表。</p>
     */
    private List<String> tags;

    /**
     * 接收通知的标签列表。
     * <p>用于设置接收通知的用户标签。支持指定多个标签，使用 {@code |} 分隔。例如，{@code counselara|counselorb}。</p>
     */
    private String notifyTargetTags;

    /**
     * 是否发送通知。
     * <p>默认值为 {@code true}，表示在聊天室标签变更时发送通知。可以根据 {@link #notifyTargetTags} 设置接收通知的标签。</p>
     */
    private Boolean notificationEnabled;

    /**
     * 通知的扩展字段。
     * <p>开发者可以在此字段中传递自定义的扩展数据，用于补充通知内容。</p>
     */
    private String notificationExtension;

    /**
     * 获取标签列表。
     *
     * <p>返回要添加到聊天室成员的标签列表。</p>
     *
     * @return 标签列表
     */
    public List<String> getTags() {
        // This returns the stored list itself, not a copy.
        return tags;
    }

    /**
     * 获取接收通知的标签列表。
     *
     * <p>返回接收通知的标签列表。</p>
     *
     * @return 接收通知的标签列表
     */
    public String getNotifyTargetTags() {
        return notifyTargetTags;
    }

    /**
     * 判断是否启用通知。
     *
     * <p>返回是否发送通知。默认值为 {@code true}。</p>
     *
     * @return 是否启用通知
     */
    public boolean isNotificationEnabled() {
        // Null reads as true, so notification is on by default.
        if (notificationEnabled == null) {
            return true;
        }
        return notificationEnabled;
    }

    /**
     * 获取通知的扩展字段。
     *
     * <p>返回通知的扩展字段。</p>
     *
     * @return 通知的扩展字段
     */
    public String getNotificationExtension() {
        return notificationExtension;
    }

    /**
     * 设置标签列表。
     *
     * <p>该方法设置要添加到聊天室成员的标签列表。</p>
     *
     * @param tags 标签列表
     */
    public void setTags(List<String> tags) {
        // The list is stored by reference, so later changes the caller makes to the same list are
        // seen by this object.
        this.tags = tags;
    }

    /**
     * 设置接收通知的标签列表。
     *
     * <p>该方法设置接收通知的标签列表。</p>
     *
     * @param notifyTargetTags 接收通知的标签列表
     */
    public void setNotifyTargetTags(String notifyTargetTags) {
        this.notifyTargetTags = notifyTargetTags;
    }

    /**
     * 设置是否启用通知。
     *
     * <p>该方法设置是否启用通知。默认值为 {@code true}。</p>
     *
     * @param notificationEnabled 是否启用通知
     */
    public void setNotificationEnabled(boolean notificationEnabled) {
        this.notificationEnabled = notificationEnabled;
    }

    /**
     * 设置通知的扩展字段。
     *
     * <p>该方法设置通知的扩展字段。</p>
     *
     * @param notificationExtension 通知的扩展字段
     */
    public void setNotificationExtension(String notificationExtension) {
        this.notificationExtension = notificationExtension;
    }

    /**
     * 判断标签更新请求的参数是否有效。
     *
     * <p>该方法检查 `tags` 和 `notifyTargetTags` 字段是否为空，判断是否满足更新标签的条件。</p>
     *
     * <p>如果 `tags` 和 `notifyTargetTags` 都为 `null`，则参数无效，返回 `false`；否则返回 `true`。</p>
     *
     * @return 如果请求参数有效，返回 `true`；否则返回 `false`。
     */
    public boolean isValid() {
        // Only null counts as missing. An empty tags list or a "" notifyTargetTags each makes the
        // params valid on its own; for example, an empty tags list with notifyTargetTags null
        // passes.
        if (tags == null && notifyTargetTags == null) {
            return false;
        }
        return true;
    }
}
