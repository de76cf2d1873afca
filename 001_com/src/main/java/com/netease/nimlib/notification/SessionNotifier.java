/*
 * Gives each conversation its own notification. sessionCounts maps a "sessionType|sessionId" key
 * to an id and a count: getNotifyId assigns ids and bumps counts, getTitle reads the count, and
 * cancelNotifications cancels every id and empties the map. The pending intent carries a single
 * message and uses a request code derived from that message's server id.
 */
package com.netease.nimlib.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.netease.nimlib.session.IMMessageImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * SessionNotifier 按会话产生多条消息提醒
 */
public class SessionNotifier extends NotificationStyle {

    /**
     * Each value holds the notification id at index 0 and the number of getNotifyId calls for that
     * key at index 1.
     */
    private HashMap<String, int[]> sessionCounts = new HashMap<>();

    public SessionNotifier(Context context) {
        super(context);
    }

    private int toNotificationId(final IMMessageImpl msg) {
        if (msg != null) {
            // The long server id is cast to int, which drops its high bits, and then made
            // non-negative, except that Integer.MIN_VALUE stays negative under Math.abs. A null
            // message gives 0.
            return Math.abs((int) msg.getServerId());
        }
        return 0;
    }

    private String sessionKey(final IMMessageImpl message) {
        return String.format("%s|%s", message.getSessionType(), message.getSessionId());
    }

    @Override
    public int getNotifyId(final IMMessageImpl oldMessage) {
        String key = sessionKey(oldMessage);
        int[] data = sessionCounts.get(key);
        if (data != null) {
            // A known session reuses its id and increments its count.
            data[1]++;
            return data[0];
        }
        // A new id is the current map size, so the first session gets 0 and the second gets 1.
        // Entries are only ever removed all at once in cancelNotifications, so these ids never
        // collide.
        int no = sessionCounts.size();
        sessionCounts.put(key, new int[]{no, 1});
        return no;
    }

    @Override
    public PendingIntent getPendingIntent(final Map<String, IMMessageImpl> messages) {
        Intent intent = new Intent();
        intent.setComponent(NotificationComponents.getEntranceComponent());
        IMMessageImpl message = null;
        if (messages != null && messages.size() > 0) {
            // Takes whichever value the map yields first, and only that message is put in the
            // extra.
            message = (IMMessageImpl) messages.values().toArray()[0];
            ArrayList<IMMessageImpl> datas = new ArrayList<>();
            datas.add(message);
            intent.putExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT", datas);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setAction(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The per-message request code with FLAG_UPDATE_CURRENT keeps separate pending intents per
        // message, updating the extras when the code repeats.
        return PendingIntent.getActivity(context, toNotificationId(message), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public CharSequence getContentText(final IMMessageImpl newMessage, final String sandbox, final Map<String, IMMessageImpl> messages, final boolean locked) {
        if (locked) {
            return getStrings().status_bar_hidden_message_content;
        }
        return buildDefaultContent(newMessage, sandbox);
    }

    @Override
    public String getTitle(IMMessageImpl newMessage, final int size, final Map<String, IMMessageImpl> messages, final String sandbox, boolean locked) {
        if (newMessage == null || locked) {
            return getAppName();
        }
        String key = sessionKey(newMessage);
        int[] data = sessionCounts.get(key);
        if (data != null) {
            // Shows the count plus one, for example a stored count of 2 gives sandbox followed by
            // "(3)".
            return data[1] < 1 ? sandbox : String.format(Locale.getDefault(), "%s(%d)", sandbox, data[1] + 1);
        }
        return sandbox;
    }

    @Override
    public void onNotificationBuilt(Notification notification, int size) {
        // do nothing
    }

    @Override
    public void cancelNotifications(NotificationManager nm) {
        // Removing through the iterator avoids a concurrent modification error, and the emptied
        // map makes ids restart at 0.
        Iterator<int[]> iterator = sessionCounts.values().iterator();
        while (iterator.hasNext()) {
            nm.cancel(NotificationType.MESSAGE.getTag(), iterator.next()[0]);
            iterator.remove();
        }
    }
}
