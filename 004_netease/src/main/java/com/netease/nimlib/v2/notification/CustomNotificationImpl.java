/*
 * Mutable model of a custom notification, holding sender, receiver, conversation type, timestamp,
 * text content and four configuration objects. Values are filled in through the setters and read
 * back through the interface getters. There is no validation, and the only defaults are Java's
 * null and zero. toString builds a log-friendly description whose content field depends on
 * NimLog.isDebugEnabled.
 */
package com.netease.nimlib.v2.notification;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.util.TextMasker;
import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType;
import com.netease.nimlib.sdk.v2.notification.V2NIMCustomNotification;
import com.netease.nimlib.sdk.v2.notification.config.V2NIMNotificationAntispamConfig;
import com.netease.nimlib.sdk.v2.notification.config.V2NIMNotificationConfig;
import com.netease.nimlib.sdk.v2.notification.config.V2NIMNotificationPushConfig;
import com.netease.nimlib.sdk.v2.notification.config.V2NIMNotificationRouteConfig;

public class CustomNotificationImpl implements V2NIMCustomNotification {

    private String senderId;

    private String receiverId;

    private V2NIMConversationType conversationType;

    /**
     * A plain long with no unit conversion; whatever the setter received is returned.
     */
    private long timestamp;

    /**
     * Free-form text; toString decides whether it is printed as is or passed through TextMasker.
     */
    private String content;

    /**
     * The four config objects are kept as the references passed to the setters; no copy is made
     * here.
     */
    private V2NIMNotificationConfig notificationConfig;
    private V2NIMNotificationPushConfig pushConfig;
    private V2NIMNotificationAntispamConfig antispamConfig;
    private V2NIMNotificationRouteConfig routeConfig;

    @Override
    public String getSenderId() {
        return senderId;
    }

    @Override
    public String getReceiverId() {
        return receiverId;
    }

    @Override
    public V2NIMConversationType getConversationType() {
        return conversationType;
    }

    @Override
    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public V2NIMNotificationConfig getNotificationConfig() {
        return notificationConfig;
    }

    @Override
    public V2NIMNotificationPushConfig getPushConfig() {
        return pushConfig;
    }

    @Override
    public V2NIMNotificationAntispamConfig getAntispamConfig() {
        return antispamConfig;
    }

    @Override
    public V2NIMNotificationRouteConfig getRouteConfig() {
        return routeConfig;
    }


    /**
     * Setters overwrite without checks; null is accepted and later returned by the matching
     * getter.
     */
    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public void setReceiverId(String receiverId) {
        this.receiverId = receiverId;
    }

    public void setConversationType(V2NIMConversationType conversationType) {
        this.conversationType = conversationType;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setNotificationConfig(V2NIMNotificationConfig notificationConfig) {
        this.notificationConfig = notificationConfig;
    }

    public void setPushConfig(V2NIMNotificationPushConfig pushConfig) {
        this.pushConfig = pushConfig;
    }

    public void setAntispamConfig(V2NIMNotificationAntispamConfig antispamConfig) {
        this.antispamConfig = antispamConfig;
    }

    public void setRouteConfig(V2NIMNotificationRouteConfig routeConfig) {
        this.routeConfig = routeConfig;
    }

    /**
     * The debug flag is checked on every call, so turning debug logging on or off at runtime
     * changes the next output.
     */
    @Override
    public String toString() {
        // outside debug mode the content is masked
        if (!NimLog.isDebugEnabled()) {
            // Only content goes through TextMasker.mask. Ids, type, timestamp and configs are
            // printed as they are, with each config using its own toString.
            return "V2NIMCustomNotification{" +
                    "senderId='" + senderId + '\'' +
                    ", receiverId='" + receiverId + '\'' +
                    ", conversationType=" + conversationType +
                    ", timestamp=" + timestamp +
                    ", content='" + TextMasker.mask(content) + '\'' +
                    ", notificationConfig=" + notificationConfig +
                    ", pushConfig=" + pushConfig +
                    ", antispamConfig=" + antispamConfig +
                    ", routeConfig=" + routeConfig +
                    '}';
        }
        // Prints content in full; otherwise the output matches the masked form field for field.
        return "V2NIMCustomNotification{" +
                "senderId='" + senderId + '\'' +
                ", receiverId='" + receiverId + '\'' +
                ", conversationType=" + conversationType +
                ", timestamp=" + timestamp +
                ", content='" + content + '\'' +
                ", notificationConfig=" + notificationConfig +
                ", pushConfig=" + pushConfig +
                ", antispamConfig=" + antispamConfig +
                ", routeConfig=" + routeConfig +
                '}';
    }

}
