/*
 * Base class for notification styles. Each subclass decides the notification id, the click
 * PendingIntent, the title, the content text, a hook run after the notification is built, and how
 * to cancel what it posted. Two shared helpers build default content text from a message and look
 * up the app's label. buildDefaultContent checks sources in a fixed order: push content carried by
 * the message, then text from an app-supplied MessageNotifierCustomization, then a built-in rule
 * based on the message type.
 */
package com.netease.nimlib.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.sdk.NimStrings;
import com.netease.nimlib.sdk.msg.MessageNotifierCustomization;
import com.netease.nimlib.sdk.msg.MessageNotifierCustomizationCompat;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.session.IMMessageImpl;

import java.util.Map;

/**
 * 通知栏消息合并样式
 * 决定通知栏通知的标题、内容和 PendingIntent
 */
public abstract class NotificationStyle {

    /**
     * Kept for label lookups in getAppName and for subclasses that build intents or read
     * resources.
     */
    protected Context context;

    public NotificationStyle(Context context) {
        this.context = context;
    }

    /**
     * 获取notification.id
     */
    public abstract int getNotifyId(IMMessageImpl lastChatMessage);

    /**
     * 定制的通知栏PendingIntent
     */
    public abstract PendingIntent getPendingIntent(Map<String, IMMessageImpl> messageMap);

    /**
     * Read from NimConfig on every call rather than cached, so changed strings take effect on the
     * next notification.
     */
    protected NimStrings getStrings() {
        return NimConfig.getNimStrings();
    }

    /**
     * 通知栏显示的消息 默认展示规则
     */
    protected CharSequence buildDefaultContent(IMMessageImpl cMessage, String displayContent) {
        // 优先使用消息中自带的推送文案
        if (!TextUtils.isEmpty(cMessage.getPushContent())) {
            // Team and super-team messages put the display name in front only when enablePushNick
            // is set. Example: display "Ann" and push "hi" give "Ann: hi"; with the flag off, only
            // "hi" is returned.
            if (cMessage.getSessionType() == SessionTypeEnum.Team || cMessage.getSessionType() == SessionTypeEnum.SUPER_TEAM) {
                if (cMessage.getConfig().enablePushNick) {// 群消息推送时带上昵称
                    StringBuilder sb = new StringBuilder();
                    sb.append(displayContent)
                            .append(": ")
                            .append(cMessage.getPushContent());
                    return sb.toString();
                }
            }
            return cMessage.getPushContent();
        }

        MessageNotifierCustomization customization = NimConfig.getOptions().messageNotifierCustomization;// app定制消息提醒

        if (customization != null) {
            CharSequence notifyText; // 定制的notifyText

            // Compat implementations are asked through makeNotifyContentChars; others through
            // makeNotifyContent.
            if (customization instanceof MessageNotifierCustomizationCompat) {
                notifyText = ((MessageNotifierCustomizationCompat) customization).makeNotifyContentChars(displayContent, cMessage);
            } else {
                notifyText = customization.makeNotifyContent(displayContent, cMessage);
            }

            // A null or empty custom text falls through to the built-in rules below.
            if (!TextUtils.isEmpty(notifyText)) {
                return notifyText;
            }
        }

        // 如果为空就走sdk规则下的默认值

        if (cMessage.getMsgType() == MsgTypeEnum.text || !TextUtils.isEmpty(cMessage.getContent())) {
            if (cMessage.getSessionType() == SessionTypeEnum.Team || cMessage.getSessionType() == SessionTypeEnum.SUPER_TEAM) {
                StringBuilder sb = new StringBuilder();
                sb.append(displayContent)
                        .append(": ")
                        .append(cMessage.getContent());
                return sb.toString();
            } else {
                return cMessage.getContent();
            }
        } else {
            String template;

            // Types without content get a per-type template from NimStrings; unlisted types use
            // the unsupported-message template.
            switch (cMessage.getMsgType()) {
                case image:
                    template = getStrings().status_bar_image_message;
                    break;
                case audio:
                    template = getStrings().status_bar_audio_message;
                    break;
                case video:
                    template = getStrings().status_bar_video_message;
                    break;
                case location:
                    template = getStrings().status_bar_location_message;
                    break;
                case notification:
                    template = getStrings().status_bar_notification_message;
                    break;
                case file:
                    template = getStrings().status_bar_file_message;
                    break;
                case avchat:
                    template = getStrings().status_bar_avchat_message;
                    break;
                case tip:
                    template = getStrings().status_bar_tip_message;
                    break;
                case custom:
                    template = getStrings().status_bar_custom_message;
                    break;
                default:// 其他类型使用不支持消息的文案
                    template = getStrings().status_bar_unsupported_message;
                    break;
            }

            // displayContent is the only format argument, so it fills the template's first
            // placeholder.
            return String.format(template, displayContent);
        }
    }

    /**
     * 获取通知栏标题
     */
    public abstract String getTitle(IMMessageImpl lastChatMessage,
                                    int messageCount,
                                    Map<String, IMMessageImpl> messageMap,
                                    String defaultSenderNameOrTeamName,
                                    boolean isOnlyShowAppName);

    /**
     * 获取通知栏消息内容
     */
    public abstract CharSequence getContentText(IMMessageImpl lastNewMessage,
                                                String senderName,
                                                Map<String, IMMessageImpl> messageMap,
                                                boolean isHideNoticeDetail);

    /**
     * 通知栏消息生成通知后回调
     */
    public abstract void onNotificationBuilt(Notification notification, int messageCount);

    public abstract void cancelNotifications(NotificationManager notificationManager);

    protected String getAppName() {
        String name = "";

        // A labelRes of 0 means the label is not a string resource, so it is read through
        // PackageManager; otherwise the resource string is returned.
        if (context.getApplicationInfo().labelRes == 0) {
            PackageManager pkManager = context.getPackageManager();
            ApplicationInfo appInfo;

            try {
                appInfo = pkManager.getApplicationInfo(context.getApplicationInfo().packageName, 0);
            } catch (final PackageManager.NameNotFoundException e) {
                appInfo = null;
            }

            // The label is cast to String; the result is empty when the lookup failed.
            name = (String) (appInfo != null ? pkManager.getApplicationLabel(appInfo) : "");
        } else {
            name = context.getString(context.getApplicationInfo().labelRes);
        }

        return name;
    }
}
