/*
 * Posts one status-bar notification per message. The notification id and the PendingIntent request
 * code both come from the message's server id, so messages with different ids get separate
 * notifications and separate click intents. getNotifyId records each id it hands out in
 * notificationIds, and cancelNotifications later cancels every recorded id under the MESSAGE tag
 * and empties the set. Title and content follow the hide and app-name flags, and otherwise use the
 * base class's default content text.
 */
package com.netease.nimlib.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.netease.nimlib.session.IMMessageImpl;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

/**
 * 展开样式：每条消息单独显示一条通知
 */
public class ExpandNotificationStyle extends NotificationStyle {
    /**
     * Ids handed out by getNotifyId and not yet cancelled; being a set, a repeated id is stored
     * once.
     */
    private HashSet<Integer> notificationIds = new HashSet<Integer>();

    public ExpandNotificationStyle(Context context) {
        super(context);
    }

    /**
     * 通知 id 取自服务器消息 id，消息为空时为 0
     */
    private int getNotificationId(IMMessageImpl msg) {
        // Example: a server id of -42 casts to -42 and becomes 42; a null message gives 0, which
        // getPendingIntent uses as its request code when the map is empty.
        int id = 0;

        if (msg != null) {
            id = Math.abs((int) msg.getServerId());
        }

        return id;
    }

    @Override
    public int getNotifyId(IMMessageImpl msg) {
        int id = getNotificationId(msg);

        // 记录 id，供 cancelNotifications 统一取消
        notificationIds.add(id);

        return id;
    }

    /**
     * 定制的通知栏PendingIntent
     * 点击通知栏进入指定页面
     */
    @Override
    public PendingIntent getPendingIntent(Map<String, IMMessageImpl> messageMap) {
        Intent intent = new Intent();
        ComponentName componentName = NotificationComponents.getEntranceComponent();//指定组件类路径
        intent.setComponent(componentName);
        IMMessageImpl last2NotifyMessage = null;

        if (messageMap != null && messageMap.size() > 0) {// 只取第一条消息
            // Takes the first value in the map's iteration order and sends it as a one-element
            // list, so the opened page receives exactly one message.
            last2NotifyMessage = (IMMessageImpl) messageMap.values().toArray()[0];
            ArrayList<IMMessageImpl> serviceToActivityMessages = new ArrayList<IMMessageImpl>();
            serviceToActivityMessages.add(last2NotifyMessage);
            intent.putExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT", serviceToActivityMessages);
        }

        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setAction("android.intent.action.VIEW");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // The request code equals the notification id, so each message gets its own PendingIntent,
        // and FLAG_UPDATE_CURRENT only refreshes the extras of an intent with the same id.
        return PendingIntent.getActivity(context, getNotificationId(last2NotifyMessage), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * 通知栏消息内容：隐藏详情时显示提示文字，否则显示默认内容
     */
    @Override
    public CharSequence getContentText(IMMessageImpl lastNewMessage, String senderName, Map<String, IMMessageImpl> messageMap, boolean isHideNoticeDetail) {
        if (isHideNoticeDetail) {
            return getStrings().status_bar_hidden_message_content;
        }

        CharSequence content = buildDefaultContent(lastNewMessage, senderName);

        return content;
    }

    /**
     * 通知栏标题：仅显示应用名时返回应用名
     */
    @Override
    public String getTitle(IMMessageImpl lastNewMessage, int messageCount, Map<String, IMMessageImpl> messageMap, String defaultSenderNameOrTeamName, boolean isOnlyShowAppName) {
        String title = defaultSenderNameOrTeamName;

        if (isOnlyShowAppName) {
            title = getAppName();
        }

        return title;
    }

    @Override
    public void onNotificationBuilt(Notification notification, int messageCount) {

    }

    /**
     * 取消所有已记录的消息通知
     */
    @Override
    public void cancelNotifications(NotificationManager notificationManager) {
        Iterator<Integer> iterator = notificationIds.iterator();

        while (iterator.hasNext()) {
            // Uses the same MESSAGE tag that StatusBarNotifier posts with; tag and id together
            // must match for the cancel to hit.
            notificationManager.cancel(NotificationType.MESSAGE.getTag(), iterator.next());

            // Removing through the iterator lets the set shrink while it is walked; afterwards it
            // is empty.
            iterator.remove();
        }
    }
}
