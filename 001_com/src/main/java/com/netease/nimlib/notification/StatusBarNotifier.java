/*
 * Builds and posts status-bar notifications for new messages. The constructor reads the fold style
 * from the SDK options (writing ALL back when unset), creates the matching NotificationStyle and
 * initialises the channels. showNotification resolves the sender name and session title, asks the
 * style for title, content, id and click intent, then picks a channel and the sound, vibration and
 * light defaults from the config, power-save mode and a 1.5-second rate limit, and posts under the
 * MESSAGE tag. setFoldStyle swaps the style at runtime after cancelling the old style's
 * notifications. lastNotifyTime and cachedIcon persist between calls.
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
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.notification.compat.builder.NotificationBuilder;
import com.netease.nimlib.session.IMMessageImpl;
import com.netease.nimlib.team.TeamDBHelper;
import com.netease.nimlib.team.TeamDBHelperV2;
import com.netease.nimlib.sdk.NimStrings;
import com.netease.nimlib.sdk.NotificationFoldStyle;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.msg.MessageNotifierCustomization;
import com.netease.nimlib.sdk.msg.MessageNotifierCustomizationCompat;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.superteam.SuperTeamMember;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.sdk.uinfo.UserInfoProvider;
import com.netease.nimlib.superteam.SuperTeamDBHelper;

import java.util.Map;

/**
 * 通知栏新消息提醒
 */
class StatusBarNotifier {
    private Context context;
    private NotificationStyle notificationStyle;
    private NotificationFoldStyle foldStyle;// 折叠样式
    private NotificationManager notificationManager;

    /**
     * Elapsed-realtime milliseconds of the last call that was not rate limited; rate-limited calls
     * leave it unchanged.
     */
    private long lastNotifyTime = 0;  // 上次提醒的时间，用于限制提醒频率

    /**
     * App icon bitmap, loaded once and reused whenever no sender avatar is available.
     */
    private Bitmap cachedIcon;


    StatusBarNotifier() {
        this.context = NimConfig.getContext();

        StatusBarNotificationConfig config = NimConfig.getOptions().statusBarNotificationConfig; // 通知栏设置
        if (config != null) {
            // Writes the default back into the shared config, so later readers and setFoldStyle
            // see ALL.
            if (config.notificationFoldStyle == null) {  //未配置时默认为 ALL
                config.notificationFoldStyle = NotificationFoldStyle.ALL;
            }

            foldStyle = config.notificationFoldStyle;

            // With no config, no style is created and showNotification returns early.
            createNotificationStyle();
        }

        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannels.initChannels(context);
    }

    /**
     * 根据折叠样式创建通知样式
     */
    void createNotificationStyle() {
        // foldStyle must be non-null here, since a switch on a null enum throws; the constructor
        // only calls this after setting it, and setFoldStyle turns null into ALL.
        switch (foldStyle) {
            case ALL:
                notificationStyle = new MessageNotifier(context);   // 所有消息通知
                break;
            case EXPAND:
                notificationStyle = new ExpandNotificationStyle(context);
                break;
            case CONTACT:
                notificationStyle = new SessionNotifier(context);// 按会话分开通知
                break;
        }
    }

    /**
     * 构建并显示通知栏通知
     */
    void showNotification(IMMessageImpl newMessage,
                          Map<String, IMMessageImpl> notifyContent,
                          String defaultSenderName,
                          int notifyCount,
                          boolean isSavePowerMode) {
        StatusBarNotificationConfig config = NimConfig.getOptions().statusBarNotificationConfig;

        if (config == null || notificationStyle == null) {
            NimLog.warn(String.format("showStatusBarNotify config is null %b notificationStyle is null %b", config == null, notificationStyle == null));
            return;
        }

        String senderName = resolveSenderName((IMMessage) newMessage, defaultSenderName);

        String sessionTitle = resolveSessionTitle(newMessage, senderName);

        String title; // 标题

        // With hideContent set, a fixed title is used and the style never sees the sender or team
        // name; the hide flag is also passed to getContentText.
        if (config.hideContent) {
            title = "新消息";
        } else {
            title = notificationStyle.getTitle(newMessage, notifyCount, notifyContent, sessionTitle, config.titleOnlyShowAppName);
        }

        CharSequence contentText = notificationStyle.getContentText(newMessage, senderName, notifyContent, config.hideContent);// 内容
        // Called once per post; ExpandNotificationStyle records the id here for later cancelling.
        int noticeId = notificationStyle.getNotifyId(newMessage);// id

        CharSequence ticker = buildTicker(newMessage, senderName, sessionTitle);

        int smallIconResId = getSmallIconId(config);

        // getDrawable throws for a resource id that does not resolve; in that case the app icon is
        // used instead.
        try {
            context.getResources().getDrawable(smallIconResId);
        } catch (Throwable t) {
            smallIconResId = context.getApplicationInfo().icon;
        }

        long when = newMessage.getTime();
        Bitmap largeIcon = loadLargeIcon(config, newMessage, notifyContent);
        // 构建跳转页面
        PendingIntent pendingIntent = buildContentIntent(notifyContent);
        // Without a click intent, nothing is posted.
        if (pendingIntent == null) {
            NimLog.warn("showStatusBarNotify pendingIntent null");
            return;
        }

        // Called only once per post, because the call itself advances lastNotifyTime when not
        // limited.
        boolean rateLimited = isRateLimited();
        boolean canRing = config.ring && !rateLimited;// 可以响铃
        boolean canVibrate = config.vibrate && !rateLimited;// 可以振动

        String channel = NotificationChannels.getDefaultChannelId(context);
        // Example: ring on, vibrate off, not rate limited, not power saving gives the ring-only
        // channel. Power-save mode, both options off, or a rate-limited call all give the silent
        // channel.
        if (!isSavePowerMode && (config.ring || config.vibrate) && !rateLimited) {
            if (canRing && canVibrate) {
                channel = NotificationChannels.getDefaultChannelId(context);
            } else if (canRing) { // 只有铃声
                channel = NotificationChannels.getRingChannelId(context);
            } else if (canVibrate) { // 只有振动
                channel = NotificationChannels.getVibrateChannelId(context);
            }
        } else { // 静音
            channel = NotificationChannels.getSilentChannelId(context);
        }

        NotificationBuilder builder = new NotificationBuilder(context, channel);

        builder
                .setContentTitle(title)
                .setContentText(contentText)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setTicker(ticker)
                .setSmallIcon(smallIconResId)
                .setWhen(when)
                .setLargeIcon(largeIcon)
                .setColor(config.notificationColor);

        // Power-save mode also drops sound and vibration from the builder defaults, matching the
        // silent channel chosen above.
        applySoundAndVibration(canRing && !isSavePowerMode, canVibrate && !isSavePowerMode, config, builder);

        Notification notification = builder.build();
        // The style hook runs before notify, so any change it makes to the notification is posted.
        notificationStyle.onNotificationBuilt(notification, notifyCount);
        // Posting again with the same tag and id replaces the earlier notification instead of
        // adding one.
        notificationManager.notify(NotificationType.MESSAGE.getTag(), noticeId, notification);
    }

    //构建 ticker 文字
    private CharSequence buildTicker(IMMessageImpl msg, String senderName, String sessionTitle) {
        CharSequence ticker = null;
        MessageNotifierCustomization customization = NimConfig.getOptions().messageNotifierCustomization;

        // Custom ticker text wins when non-empty; otherwise the ticker template is formatted with
        // the session title.
        if (customization != null) {
            if (customization instanceof MessageNotifierCustomizationCompat) {
                ticker = ((MessageNotifierCustomizationCompat) customization).makeTickerChars(senderName, msg);
            } else {
                ticker = customization.makeTicker(senderName, msg);
            }

            if (!TextUtils.isEmpty(ticker)) {
                return ticker;
            }
        }

        return String.format(getStrings().status_bar_ticker_text, sessionTitle);
    }

    private String resolveSessionTitle(IMMessageImpl newMessage, String defaultSenderName) {
        SessionTypeEnum sessionType = newMessage.getSessionType();

        // For P2P the title is the sender name already resolved by resolveSenderName.
        if (sessionType == SessionTypeEnum.P2P) {
            return defaultSenderName;
        } else if (sessionType == SessionTypeEnum.Team || sessionType == SessionTypeEnum.SUPER_TEAM) {
            String sessionId = newMessage.getSessionId();
            String teamName = sessionType == SessionTypeEnum.Team ? TeamDBHelperV2.queryTeamName(sessionId) : SuperTeamDBHelper.queryTeamName(sessionId);

            // An empty team name is replaced by customTitleWhenTeamNameEmpty when one is
            // configured.
            if (TextUtils.isEmpty(teamName)) {
                teamName = resolveTeamTitle(teamName);
            }

            // Only a null name falls back to the session id; an empty name with no custom title
            // stays empty.
            if (teamName == null) {
                teamName = sessionId;
            }

            return teamName;
        } else {
            // Other session types use the app's label resource.
            return context.getString(context.getApplicationInfo().labelRes);
        }
    }

    private String resolveSenderName(IMMessage msg, String defaultName) {
        // 先从UI层获取msg的发送者的定制化展示名
        UserInfoProvider userInfoProvider = NimConfig.getOptions().userInfoProvider;

        if (userInfoProvider != null) {
            // Lookup order: provider display name, then team nickname (Team or SUPER_TEAM), then
            // defaultName, then the sender account.
            String senderName = userInfoProvider.getDisplayNameForMessageNotifier(msg.getFromAccount(), msg.getSessionId(), msg.getSessionType());

            if (!TextUtils.isEmpty(senderName)) {
                return senderName;
            }
        }

        // 然后从群成员资料中查找群昵称
        String teamNick; // 群成员名字

        if (msg.getSessionType() == SessionTypeEnum.Team) {
            TeamMember teamMember = TeamDBHelper.queryTeamMember(msg.getSessionId(), msg.getFromAccount());

            if (teamMember != null && !TextUtils.isEmpty(teamMember.getTeamNick())) {
                teamNick = teamMember.getTeamNick();
                return teamNick;
            }
        }

        //  超级群从群成员资料中查找群昵称
        if (msg.getSessionType() == SessionTypeEnum.SUPER_TEAM) {
            SuperTeamMember member = SuperTeamDBHelper.queryTeamMember(msg.getSessionId(), msg.getFromAccount());

            if (member != null && !TextUtils.isEmpty(member.getTeamNick())) {
                teamNick = member.getTeamNick();
                return teamNick;
            }
        }

        if (!TextUtils.isEmpty(defaultName)) {
            return defaultName;
        }

        // 最后返回msg的发送者的默认展示名
        return msg.getFromAccount();
    }

    private String resolveTeamTitle(String title) {
        StatusBarNotificationConfig config = NimConfig.getOptions().statusBarNotificationConfig;

        if (config != null && !TextUtils.isEmpty(config.customTitleWhenTeamNameEmpty)) {
            title = config.customTitleWhenTeamNameEmpty;
        }

        return title;
    }

    /**
     * 构建跳转页面
     */
    private PendingIntent buildContentIntent(Map<String, IMMessageImpl> notifyContent) {
        return notificationStyle.getPendingIntent(notifyContent);
    }

    /**
     * 设置大图标
     */
    private Bitmap loadLargeIcon(StatusBarNotificationConfig config, IMMessageImpl message, Map<String, IMMessageImpl> notifyContent) {
        Bitmap largeIcon = null;

        // Hidden content skips the avatar, so the sender's picture is not shown either.
        if (!config.hideContent) {
            largeIcon = loadSenderAvatar(message, notifyContent);
        }

        if (largeIcon != null) {
            return largeIcon;
        }

        if (cachedIcon != null) {
            return cachedIcon;
        }

        PackageManager pkManager = context.getPackageManager();
        Drawable icon = context.getApplicationInfo().loadIcon(pkManager);

        if (icon == null) {
            return null;
        }

        // Only a BitmapDrawable can be turned into a Bitmap here; other drawable kinds return
        // null, are not cached, and are loaded again on the next call.
        if (icon instanceof BitmapDrawable) {
            cachedIcon = ((BitmapDrawable) icon).getBitmap();
            return cachedIcon;
        }

        return null;
    }

    private Bitmap loadSenderAvatar(IMMessage message, Map<String, IMMessageImpl> notifyContent) {
        Bitmap avatar = null;
        UserInfoProvider userInfoProvider = NimConfig.getOptions().userInfoProvider;

        if (userInfoProvider == null) {
            return null;
        }

        // 如果开启了消息折叠模式，多条消息的情况下，不显示大头像
        if (notificationStyle instanceof MessageNotifier && notifyContent.size() > 1) {
            return null;
        }

        // P2P avatars are keyed by sender account; team and super-team avatars by session id; Ysf
        // uses a separate provider from NimConfig.
        if (message.getSessionType() == SessionTypeEnum.P2P) {
            avatar = userInfoProvider.getAvatarForMessageNotifier(SessionTypeEnum.P2P, message.getFromAccount());
        } else if (message.getSessionType() == SessionTypeEnum.Team) {
            avatar = userInfoProvider.getAvatarForMessageNotifier(SessionTypeEnum.Team, message.getSessionId());
        } else if (message.getSessionType() == SessionTypeEnum.SUPER_TEAM) {
            avatar = userInfoProvider.getAvatarForMessageNotifier(SessionTypeEnum.SUPER_TEAM, message.getSessionId());
        } else if (message.getSessionType() == SessionTypeEnum.Ysf) {
            avatar = NimConfig.getYsfUserInfoProvider().getAvatarForMessageNotifier(SessionTypeEnum.Ysf, message.getFromAccount());
        }

        return avatar;
    }

    private void applySoundAndVibration(boolean canRing, boolean canVibrate, StatusBarNotificationConfig config, NotificationBuilder builder) {
        // 配置了自定义呼吸灯时不使用默认呼吸灯
        int defaults = isLedEnabled(config) ? 0 : Notification.DEFAULT_LIGHTS;

        if (canVibrate) {
            defaults |= Notification.DEFAULT_VIBRATE;
        }

        if (canRing) {
            // A custom sound string is parsed as a URI and set directly, so DEFAULT_SOUND is left
            // out of the defaults.
            if (config.notificationSound != null) {
                builder.setSound(Uri.parse(config.notificationSound));
            } else {
                defaults |= Notification.DEFAULT_SOUND;
            }
        }

        builder.setDefaults(defaults);

        if (isLedEnabled(config)) {
            applyLedSettings(builder, config);
        }
    }

    private void applyLedSettings(NotificationBuilder builder, StatusBarNotificationConfig config) {
        builder.setLights(config.ledARGB, config.ledOnMs, config.ledOffMs);
    }

    private boolean isLedEnabled(StatusBarNotificationConfig config) {
        // Lights count as configured only when the colour is not -1 and both on and off durations
        // are positive.
        return config.ledARGB != -1 && config.ledOnMs > 0 && config.ledOffMs > 0;
    }

    private int getSmallIconId(StatusBarNotificationConfig config) {
        int smallIconId = config.notificationSmallIconId;

        // 0 means no small icon was configured, so the app icon is used.
        if (smallIconId == 0) {
            smallIconId = context.getApplicationInfo().icon;
        }

        return smallIconId;
    }

    private NimStrings getStrings() {
        return NimConfig.getNimStrings();
    }

    /// 距上次提醒不足 1.5 秒时返回 true，此时不响铃、不振动
    private boolean isRateLimited() {
        boolean shouldNotify = false;

        long now = SystemClock.elapsedRealtime();
        long interval = now - lastNotifyTime;

        // Example: calls at 10000, 11000 and 11600 ms. The first updates lastNotifyTime to 10000;
        // the second is 1000 ms later, returns true and leaves it at 10000; the third is 1600 ms
        // later, returns false and moves it to 11600.
        if (interval < 1500) {
            shouldNotify = true;
        } else {
            lastNotifyTime = now;
        }

        return shouldNotify;
    }

    void clearNotifications() {
        // Only what the current style tracks is cancelled; with no style, nothing happens.
        if (notificationStyle != null) {
            notificationStyle.cancelNotifications(notificationManager);
        }
    }

    void setFoldStyle(NotificationFoldStyle style) {
        if (style == null) {
            style = NotificationFoldStyle.ALL;
        }

        // The same style again leaves both the style and the posted notifications untouched.
        if (style == foldStyle) {
            return;
        }
        StatusBarNotificationConfig config = NimConfig.getOptions().statusBarNotificationConfig;
        if (config != null) {
            config.notificationFoldStyle = style;
        }

        foldStyle = style;

        // Cancels while the old style still holds its ids, because the new style starts without
        // any record of them.
        clearNotifications();
        createNotificationStyle();
    }
}
