/*
 * Describes one published user status: who published it, the numeric status type, the login client
 * type and the publish time, plus an optional unique id and two extension strings. The four core
 * values are fixed at construction, either by the constructors or by the nested Builder. The three
 * optional strings can also be changed later through setters. Core values are stored as boxed
 * types so that the private no-argument constructor can leave them null, and the getters for
 * status type and publish time turn that null into 0.
 */
package com.netease.nimlib.sdk.v2.subscription.model;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.sdk.v2.auth.enums.V2NIMLoginClientType;

/**
 * 用户状态
 */
public class V2NIMUserStatus {

    private final String accountId;

    private final Integer statusType;

    private final V2NIMLoginClientType clientType;

    private final Long publishTime;

    private String uniqueId; // Custom status identifier

    private String extension;

    private String serverExtension;

    /**
     * Leaves every core field null, which is the state that the null checks in getStatusType and
     * getPublishTime handle.
     */
    private V2NIMUserStatus() {
        this.accountId = null;
        this.statusType = null;
        this.clientType = null;
        this.publishTime = null;
        this.uniqueId = null;
        this.extension = null;
        this.serverExtension = null;
    }

    /**
     * 构造函数
     *
     * @param accountId 用户ID
     * @param statusType 状态类型
     * @param clientType 客户端类型
     * @param publishTime 发布时间
     */
    public V2NIMUserStatus(String accountId, int statusType, V2NIMLoginClientType clientType, long publishTime) {
        // Delegates to the full constructor with the unique id and both extensions set to null.
        this(accountId, statusType, clientType, publishTime, null, null, null);
    }

    /**
     * 构造函数
     *
     * @param accountId          用户ID
     * @param statusType         状态类型
     * @param clientType         客户端类型
     * @param publishTime        发布时间
     * @param uniqueId           唯一标识符
     * @param extension          本地自定义扩展字段
     * @param serverExtension    服务器扩展字段
     */
    public V2NIMUserStatus(String accountId, int statusType, V2NIMLoginClientType clientType, long publishTime, String uniqueId, String extension, String serverExtension) {
        this.accountId = accountId;
        // The int and long arguments are autoboxed here, so instances built by the public
        // constructors never hold a null status type or publish time.
        this.statusType = statusType;
        this.clientType = clientType;
        this.publishTime = publishTime;
        this.uniqueId = uniqueId;
        this.extension = extension;
        this.serverExtension = serverExtension;
    }

    /**
     * 获取用户ID
     *
     * @return 用户ID
     */
    public String getAccountId() {
        return accountId;
    }

    /**
     * 获取状态类型
     *
     * @return 状态类型，未设置时为`0`
     */
    public int getStatusType() {
        // Example: an instance from the no-argument constructor reports 0 here instead of throwing
        // while unboxing null.
        if (statusType == null) {
            return 0;
        }
        return statusType;
    }

    /**
     * 获取客户端类型
     *
     * @return 客户端类型
     */
    public V2NIMLoginClientType getClientType() {
        return clientType;
    }

    /**
     * 获取发布的时间
     *
     * @return 发布时间，未设置时为`0`
     */
    public long getPublishTime() {
        // Same fallback as getStatusType: a null time reads as 0, since unboxing a null Long to
        // return a long would throw a NullPointerException.
        if (publishTime == null) {
            return 0;
        }
        return publishTime;
    }

    /**
     * 获取唯一标识符
     *
     * @return 状态的唯一标识符
     */
    public String getUniqueId() {
        return uniqueId;
    }

    /**
     * 设置唯一标识符
     *
     * @param uniqueId 状态的唯一标识符
     */
    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    /**
     * 获取自定义扩展字段
     *
     * @return 自定义扩展字段
     */
    public String getExtension() {
        return extension;
    }

    /**
     * 设置自定义扩展字段
     *
     * @param extension 自定义扩展字段
     */
    public void setExtension(String extension) {
        this.extension = extension;
    }

    /**
     * 获取服务器扩展字段
     *
     * @return 服务器扩展字段
     */
    public String getServerExtension() {
        return serverExtension;
    }

    /**
     * 设置服务器扩展字段
     *
     * @param extension 服务器扩展字段
     */
    public void setServerExtension(String extension) {
        this.serverExtension = extension;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("V2NIMUserStatus{");
        // When NimLog.isDebugEnabled() is true, uniqueId, extension and serverExtension are also written;
        // otherwise only the four core fields appear.
        if (NimLog.isDebugEnabled()) {
            sb.append("accountId='").append(accountId).append('\'');
            // statusType and publishTime are appended as boxed values, so an unset one prints as
            // null here even though its getter returns 0.
            sb.append(", statusType=").append(statusType);
            sb.append(", clientType=").append(clientType);
            sb.append(", publishTime=").append(publishTime);
            sb.append(", uniqueId='").append(uniqueId).append('\'');
            sb.append(", extension='").append(extension).append('\'');
            sb.append(", serverExtension='").append(serverExtension).append('\'');
        } else {
            sb.append("accountId='").append(accountId).append('\'');
            sb.append(", statusType=").append(statusType);
            sb.append(", clientType=").append(clientType);
            sb.append(", publishTime=").append(publishTime);
        }
        sb.append('}');
        return sb.toString();
    }

    /**
     * 构建器
     */
    public static final class Builder {
        /**
         * Core values are final in the builder and are set once in its constructor, so only the
         * three optional strings can be chained.
         */
        private final String accountId;
        private final int statusType;
        private final V2NIMLoginClientType clientType;
        private final long publishTime;
        private String uniqueId;
        private String extension;
        private String serverExtension;

        /**
         * The primitive parameters mean a built status always has a non-null status type and
         * publish time.
         */
        public Builder(String accountId, int statusType, V2NIMLoginClientType clientType, long publishTime) {
            this.accountId = accountId;
            this.statusType = statusType;
            this.clientType = clientType;
            this.publishTime = publishTime;
        }

        public Builder uniqueId(String uniqueId) {
            this.uniqueId = uniqueId;
            return this;
        }

        public Builder extension(String extension) {
            this.extension = extension;
            return this;
        }

        public Builder serverExtension(String serverExtension) {
            this.serverExtension = serverExtension;
            return this;
        }

        public V2NIMUserStatus build() {
            // Goes through the full public constructor, so the builder and that constructor, given
            // the same values, produce the same field contents; each call returns a new instance.
            return new V2NIMUserStatus(accountId, statusType, clientType, publishTime, uniqueId, extension, serverExtension);
        }
    }

}
