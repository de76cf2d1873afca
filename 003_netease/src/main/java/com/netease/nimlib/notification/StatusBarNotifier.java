/*
 * Builds and posts Android status-bar notifications for incoming messages and cancels them on
 * request. StatusBarNotifier reads the shared NimConfig options on every call, so runtime changes
 * to the status-bar config take effect on the next notification. The fold style picks a
 * NotificationStyle strategy, which supplies the title, content, notification id, pending intent
 * and cancellation logic. This class adds display names, ticker, icons, channel and
 * ring/vibrate/LED defaults. A short in-memory throttle suppresses sound and vibration for
 * notifications that arrive in quick bursts.
 */
package com.netease.nimlib.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.netease.nimlib.AppKeyHelper;
import com.netease.nimlib.NimConfig;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.sdk.NimStrings;
import com.netease.nimlib.sdk.NotificationFoldStyle;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.msg.MessageNotifierCustomization;
import com.netease.nimlib.sdk.msg.MessageNotifierCustomizationCompat;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.SessionAckInfo;
import com.netease.nimlib.sdk.superteam.SuperTeamMember;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.sdk.uinfo.UserInfoProvider;
import com.netease.nimlib.session.IMMessageImpl;
import com.netease.nimlib.superteam.SuperTeamDBHelper;
import com.netease.nimlib.team.TeamDBHelper;
import com.netease.nimlib.v2.message.model.BaseMessage;

import java.util.List;
import java.util.Map;

class StatusBarNotifier {

    /**
     * Elapsed-realtime timestamp of the last notification that was allowed to ring or vibrate;
     * only isRecentlyNotified updates it.
     */
    private long lastNotifyTime = 0;

    /**
     * Strategy built from foldStyle; stays null when the status-bar config was null at
     * construction, and showNotification then only logs.
     */
    private NotificationStyle notifyStyle;
    private NotificationFoldStyle foldStyle;

    private NotificationManager notificationManager;

    private Context context;

    /**
     * Lazily cached app icon used as the large icon fallback; it is only filled when the launcher
     * icon is a BitmapDrawable.
     */
    private Bitmap appIconBitmap;

    StatusBarNotifier() {
        // A missing fold style is written back into the shared config as ALL, so later reads of
        // the config see the same value this notifier uses.
        context = NimConfig.getContext();
        StatusBarNotificationConfig config = NimConfig.getOptions().statusBarNotificationConfig;
        if (config != null) {
            if (config.notificationFoldStyle == null) {
                config.notificationFoldStyle = NotificationFoldStyle.ALL;
            }
            foldStyle = config.notificationFoldStyle;
            createFoldStyle();
        }
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels are initialised here, before any showNotification call asks
        // NotificationChannels for an id.
        NotificationChannels.init(context);
    }

    /**
     * An unknown enum value hits the default branch and leaves the previous notifyStyle in place.
     */
    void createFoldStyle() {
        switch (foldStyle) {
            case ALL:
                notifyStyle = new FoldAllNotificationStyle(context);
                break;
            case EXPAND:
                notifyStyle = new ExpandNotificationStyle(context);
                break;
            case CONTACT:
                notifyStyle = new FoldByContactNotificationStyle(context);
                break;
            default:
                break;
        }
    }

    /**
     * Normalises null to ALL and returns early when nothing changes. For example, current EXPAND
     * with null passed becomes ALL, while ALL passed when already ALL returns at once.
     */
    void setFoldStyle(NotificationFoldStyle style) {
        if (foldStyle == null && style == null) {
            style = NotificationFoldStyle.ALL;
        } else {
            if (style == foldStyle) {
                return;
            }
            if (style == null) {
                style = NotificationFoldStyle.ALL;
            }
        }

        // Assumes the status-bar config exists; the new style is stored in the shared options as
        // well as in this field.
        NimConfig.getOptions().statusBarNotificationConfig.notificationFoldStyle = style;
        foldStyle = style;
        // Existing notifications are cancelled through the old strategy before it is replaced,
        // since only that strategy knows the ids it posted.
        clearAllNotifications();

        createFoldStyle();
    }

    /**
     * 发送状态栏通知栏
     */
    void showNotification(@NonNull BaseMessage lastMessage,
                          Map<String, BaseMessage> messages,
                          String msgBody,
                          int unreadCount,
                          boolean shouldMute,
                          boolean shouldVibrate) {
        StatusBarNotificationConfig config = NimConfig.getOptions().statusBarNotificationConfig;
        if (config != null && notifyStyle != null) {

            // The message body is passed as the fallback name, so getDisplayName returns it when
            // no provider name or team nick is found, and the sender id only when the body is
            // empty too.
            String name = this.getDisplayName(lastMessage, msgBody);
            String notifyTitle = this.getNotifyTitle(lastMessage, name);
            // With hideContent set, the title is a fixed hidden-message string and the style's
            // title builder is skipped.
            String summarizeTitle = config.hideContent ? this.notifyStyle.getStrings().status_bar_hidden_message_title :
                    notifyStyle.makeTitle(lastMessage, unreadCount, messages, notifyTitle, config.titleOnlyShowAppName, shouldVibrate);
            CharSequence contentText = notifyStyle.makeContent(lastMessage, name, messages, config.hideContent);
            // The style chooses the id; posting with an id already in use replaces that
            // notification, which is how folding works.
            int notifyId = notifyStyle.getNotifyId(lastMessage);
            CharSequence ticker = this.makeTicker(lastMessage, name, notifyTitle);
            int iconId = this.getSmallIconId(config);

            // getDrawable throws if the configured small icon id does not resolve, so an invalid
            // id falls back to the application icon rather than failing the post.
            try {
                this.context.getResources().getDrawable(iconId);
            } catch (Throwable t) {
                iconId = this.context.getApplicationInfo().icon;
            }

            long when = lastMessage.getCreateTime();
            Bitmap largeIcon = this.getLargeIcon(config, lastMessage, messages);
            String category = notifyStyle.getCategory((IMMessage) lastMessage);
            PendingIntent pendingIntent = this.createPendingIntent(messages);
            if (pendingIntent == null) {
                NimLog.info("showStatusBarNotify pendingIntent null");
            } else {
                // Calling this also restarts the throttle window when it returns false, so it must
                // run exactly once per posted notification.
                boolean notifyRecently = this.isRecentlyNotified();
                boolean ring = config.ring && !notifyRecently;
                boolean vibrate = config.vibrate && !notifyRecently;
                // The channel helper gets the first chance; the branch below only runs when it
                // returns an empty id.
                String channelId = NotificationChannels.selectChannelId(this.context, shouldMute, notifyRecently, ring, vibrate);
                int priority = 0;
                if (config.highImportance) {
                    priority = 1;
                }

                // Fallback channel choice. For example, ring on, vibrate off, not muted and not
                // recent gives the ring channel; muted or recent gives the silent channel; both on
                // gives the high-importance or default channel depending on highImportance.
                if (TextUtils.isEmpty(channelId)) {
                    if (!shouldMute && (config.ring || config.vibrate) && !notifyRecently) {
                        if (ring && vibrate) {
                            if (config.highImportance) {
                                channelId = NotificationChannels.getHighImportanceChannelId(this.context);
                            } else {
                                channelId = NotificationChannels.getDefaultChannelId(this.context);
                            }
                        } else if (ring) {
                            channelId = NotificationChannels.getRingChannelId(this.context);
                        } else if (vibrate) {
                            channelId = NotificationChannels.getVibrateChannelId(this.context);
                        }
                    } else {
                        channelId = NotificationChannels.getSilentChannelId(this.context);
                    }

                    // Last guard so the builder never receives an empty channel id.
                    if (TextUtils.isEmpty(channelId)) {
                        channelId = NotificationChannels.getDefaultChannelId(this.context);
                    }
                }

                NimLog.debug("showStatusBarNotify channelId: " + channelId);
                NotificationCompat.Builder builder = new NotificationCompat.Builder(this.context, channelId);
                builder.setContentTitle(summarizeTitle)
                        .setContentText(contentText)
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent)
                        .setTicker(ticker)
                        .setSmallIcon(iconId)
                        .setWhen(when)
                        .setLargeIcon(largeIcon)
                        .setColor(config.notificationColor)
                        .setCategory(category)
                        .setPriority(priority);
                // Sound and vibration pattern are set from the config flags alone; applyDefaults
                // then applies the mute- and throttle-filtered flags on top.
                if (config.ring) {
                    builder.setSound(RingtoneManager.getDefaultUri(2));
                }

                if (config.vibrate) {
                    // Android reads this array as alternating off/on durations in milliseconds:
                    // wait 100, vibrate 200, pause 300.
                    builder.setVibrate(new long[]{100L, 200L, 300L});
                }

                this.applyDefaults(ring && !shouldMute, vibrate && !shouldMute, config, builder);
                Notification notification = builder.build();
                NimLog.info("showStatusBarNotify notification category: " + notification.category);
                // The unread badge is applied only when shouldVibrate is false.
                if (!shouldVibrate) {
                    this.notifyStyle.applyUnreadCount(notification, unreadCount);
                }

                // The MESSAGE tag plus the style's id identify the notification, and cancel calls
                // in the styles use the same pair.
                this.notificationManager.notify(NotificationType.MESSAGE.tag(), notifyId, notification);
            }
        } else {
            String format = String.format("showStatusBarNotify config is null %b notificationStyle is null %b", config == null, this.notifyStyle == null);
            NimLog.info(format);
        }

    }

    /**
     * Cancels every notification of the current style; does nothing if no style was built.
     */
    void clearAllNotifications() {
        if (notifyStyle != null) {
            notifyStyle.cancel(notificationManager, new NotificationCancelInfo(0));
        }
    }

    /**
     * Cancels only the notifications for the given sessions, which the style reads from the cancel
     * info.
     */
    void cancelSessions(List<SessionAckInfo> sessions) {
        NotificationCancelInfo notifyInfo = new NotificationCancelInfo(2);
        notifyInfo.setSessions(sessions);
        if (notifyStyle != null) {
            notifyStyle.cancel(notificationManager, notifyInfo);
        }
    }

    /**
     * Delegates to the style; a null result makes showNotification skip posting.
     */
    private PendingIntent createPendingIntent(Map<String, BaseMessage> messages) {
        return notifyStyle.createPendingIntent(messages);
    }


    private NimStrings getStrings() {
        return AppKeyHelper.getNimStrings();
    }

    /**
     * Only V1 message objects consult the customization; the compat interface is preferred because
     * it returns a CharSequence. An empty custom ticker falls through to the formatted default
     * string.
     */
    private CharSequence makeTicker(BaseMessage message, String name, String notifyTitle) {
        MessageNotifierCustomization c = NimConfig.getOptions().messageNotifierCustomization;
        //V1消息体接口
        if (message instanceof IMMessageImpl && c != null) {
            CharSequence ticker;
            if (c instanceof MessageNotifierCustomizationCompat) {
                ticker = ((MessageNotifierCustomizationCompat) c).makeTickerChars(name, (IMMessage) message);
            } else {
                ticker = c.makeTicker(name, (IMMessage) message);
            }
            if (!TextUtils.isEmpty(ticker)) {
                return ticker;
            }
        }

        return String.format(this.getStrings().status_bar_ticker_text, notifyTitle);
    }

    /**
     * Lookup order: provider title for V1 messages, then the sender name for P2P, then the stored
     * team name or custom fallback for teams, and the application label for any other session
     * type.
     */
    private String getNotifyTitle(BaseMessage message, String name) {
        UserInfoProvider provider = NimConfig.getOptions().userInfoProvider;

        //V1消息体接口
        if (message instanceof IMMessageImpl && provider != null) {
            String title = provider.getDisplayTitleForMessageNotifier((IMMessage) message);

            if (!TextUtils.isEmpty(title)) {
                return title;
            }
        }
        SessionTypeEnum sessionTypeEnum = message.getConversationTypeV1();
        if (sessionTypeEnum == SessionTypeEnum.P2P) {
            return name;
        } else if (sessionTypeEnum == SessionTypeEnum.Team || sessionTypeEnum == SessionTypeEnum.SUPER_TEAM) {
            String teamId = message.getSessionId();
            if (sessionTypeEnum == SessionTypeEnum.Team) {
                name = TeamDBHelper.queryTeamName(teamId);
            } else {
                name = SuperTeamDBHelper.queryTeamName(teamId);
            }
            // An empty stored team name is replaced by customTitleWhenTeamNameEmpty when
            // configured; if the result is null, the team id is shown instead.
            if (TextUtils.isEmpty(name)) {
                name = getFallbackTitle(name);
            }
            return name == null ? teamId : name;
        }

        return context.getString(context.getApplicationInfo().labelRes);
    }

    /**
     * Returns the given name unchanged when there is no config or no custom title, so callers may
     * still get null or empty back.
     */
    private String getFallbackTitle(String name) {
        StatusBarNotificationConfig config = NimConfig.getOptions().statusBarNotificationConfig;
        if (config == null || TextUtils.isEmpty(config.customTitleWhenTeamNameEmpty)) {
            return name;
        }
        return config.customTitleWhenTeamNameEmpty;
    }

    /**
     * Avatars are requested only when a UserInfoProvider is set, even for Ysf sessions, which then
     * ask a separate provider.
     */
    private Bitmap getAvatar(BaseMessage message, Map<String, BaseMessage> messages) {
        UserInfoProvider provider = NimConfig.getOptions().userInfoProvider;
        if (provider == null) {
            return null;
        }

        // 超过1条消息时，不处理头像
        if (notifyStyle instanceof FoldAllNotificationStyle && messages.size() > 1) {
            return null;
        }

        if (message.getConversationTypeV1() == SessionTypeEnum.P2P) {
            return provider.getAvatarForMessageNotifier(SessionTypeEnum.P2P, message.getSenderId());
        } else if (message.getConversationTypeV1() == SessionTypeEnum.Team) {
            return provider.getAvatarForMessageNotifier(SessionTypeEnum.Team, message.getSessionId());
        } else if (message.getConversationTypeV1() == SessionTypeEnum.SUPER_TEAM) {
            return provider.getAvatarForMessageNotifier(SessionTypeEnum.SUPER_TEAM, message.getSessionId());
        } else if (message.getConversationTypeV1() == SessionTypeEnum.Ysf) {
            return AppKeyHelper.getYsfUserInfoProvider().getAvatarForMessageNotifier(SessionTypeEnum.Ysf, message.getSenderId());
        } else if (message.getConversationTypeV1() == SessionTypeEnum.QChat) {
            return provider.getAvatarForMessageNotifier(SessionTypeEnum.QChat, message.getSenderId());
        } else {
            return null;
        }
    }

    /**
     * LED handling is exclusive: custom lights from the config when enabled, otherwise the system
     * default lights flag. A custom notificationSound replaces DEFAULT_SOUND rather than being
     * combined with it.
     */
    private void applyDefaults(boolean ring, boolean vibrate, StatusBarNotificationConfig config, NotificationCompat.Builder builder) {
        boolean hasLight = isLedEnabled(config);
        int defaults = hasLight ? 0 : NotificationCompat.DEFAULT_LIGHTS;
        if (vibrate) {
            defaults |= NotificationCompat.DEFAULT_VIBRATE;
        }
        if (ring) {
            if (config.notificationSound != null) {
                builder.setSound(Uri.parse(config.notificationSound));
            } else {
                defaults |= NotificationCompat.DEFAULT_SOUND;
            }
        }
        builder.setDefaults(defaults);

        if (hasLight) {
            applyLights(builder, config);
        }
    }

    /**
     * A 1500 ms window that is not extended by suppressed calls. For example, notifying at 10000
     * ms records 10000; a call at 11000 is recent and records nothing; a call at 11600 differs by
     * 1600 and is allowed again.
     */
    private boolean isRecentlyNotified() {
        long nowTime = SystemClock.elapsedRealtime();
        if (nowTime - lastNotifyTime < 1500) {
            return true;
        }
        lastNotifyTime = nowTime;
        return false;
    }

    /**
     * LEDs count as configured only when a colour other than -1 is given and both on and off
     * durations are positive.
     */
    private boolean isLedEnabled(StatusBarNotificationConfig config) {
        return config.ledARGB != -1
                && config.ledOnMs > 0
                && config.ledOffMs > 0;
    }

    private void applyLights(NotificationCompat.Builder builder, StatusBarNotificationConfig config) {
        builder.setLights(config.ledARGB, config.ledOnMs, config.ledOffMs);
    }

    /**
     * A zero id means no small icon was configured, so the application icon is used.
     */
    private int getSmallIconId(StatusBarNotificationConfig config) {
        if (config.notificationSmallIconId == 0) {
            return context.getApplicationInfo().icon;
        }

        return config.notificationSmallIconId;
    }

    /**
     * hideContent skips the avatar so the sender is not revealed; otherwise the avatar wins, then
     * the cached or freshly loaded app icon.
     */
    private Bitmap getLargeIcon(StatusBarNotificationConfig config, BaseMessage message, Map<String, BaseMessage> messages) {
        Bitmap bitmap = null;
        if (!config.hideContent) bitmap = getAvatar(message, messages);

        if (bitmap != null) {
            return bitmap;
        }
        if (appIconBitmap != null) {
            return appIconBitmap;
        }

        PackageManager pm = context.getPackageManager();
        Drawable drawable = context.getApplicationInfo().loadIcon(pm);
        if (drawable == null) {
            return null;
        }
        // Adaptive or vector launcher icons are not bitmaps, so null is returned and nothing is
        // cached; such icons are reloaded on every call.
        if (drawable instanceof BitmapDrawable) {
            appIconBitmap = ((BitmapDrawable) drawable).getBitmap();
            return appIconBitmap;
        } else {
            return null;
        }
    }

    /**
     * Lookup order: provider display name, then the team or super-team nickname of the sender,
     * then the passed name, then the raw sender id.
     */
    private String getDisplayName(BaseMessage message, String name) {
        UserInfoProvider provider = NimConfig.getOptions().userInfoProvider;
        if (provider != null) {
            String displayName = provider.getDisplayNameForMessageNotifier(message.getSenderId(), message.getSessionId(), message.getConversationTypeV1());
            if (!TextUtils.isEmpty(displayName)) {
                return displayName;
            }
        }

        if (message.getConversationTypeV1() == SessionTypeEnum.Team) {
            TeamMember member = TeamDBHelper.queryTeamMember(message.getSessionId(), message.getSenderId());
            if (member != null && !TextUtils.isEmpty(member.getTeamNick())) {
                return member.getTeamNick();
            }
        }
        if (message.getConversationTypeV1() == SessionTypeEnum.SUPER_TEAM) {
            SuperTeamMember member = SuperTeamDBHelper.queryTeamMember(message.getSessionId(), message.getSenderId());
            if (member != null && !TextUtils.isEmpty(member.getTeamNick())) {
                return member.getTeamNick();
            }
        }
        if (!TextUtils.isEmpty(name)) {
            return name;
        }
        return message.getSenderId();
    }
}
