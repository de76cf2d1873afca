/*
 * Folds all incoming messages into a single notification that always uses id 0. The pending intent
 * carries every queued message, and the text and title switch between the detail of one message
 * and a summary count. Lock state hides the detail. After each build, it tries to set a badge
 * count through reflection and caches whether that worked in badgeSupported, so the lookup is not
 * repeated once it has failed.
 */
package com.netease.nimlib.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.netease.nimlib.session.IMMessageImpl;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Map;

/**
 * MessageNotifier 产生单条消息提醒
 */
public class MessageNotifier extends NotificationStyle {

    /**
     * Null until the first build, then true or false, and once false the reflective call is never
     * attempted again.
     */
    private Boolean badgeSupported;

    public MessageNotifier(Context context) {
        super(context);
    }

    @Override
    public int getNotifyId(IMMessageImpl oldMessage) {
        // 多对一时使用固定 Id
        return 0;
    }

    @Override
    public PendingIntent getPendingIntent(final Map<String, IMMessageImpl> messages) {
        Intent intent = new Intent();
        intent.setComponent(NotificationComponents.getEntranceComponent());
        // Every queued message, not only the newest, travels with the click, copied into a new
        // list.
        intent.putExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT", new ArrayList<>(messages.values()));
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setAction(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A fixed request code with FLAG_CANCEL_CURRENT replaces any earlier pending intent, so a
        // click never delivers stale extras.
        return PendingIntent.getActivity(context, NotificationType.MESSAGE.getRequestCode(), intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    @Override
    public CharSequence getContentText(final IMMessageImpl newMessage, final String sandbox, final Map<String, IMMessageImpl> messages, final boolean locked) {
        // A null map yields empty text rather than throwing.
        if (messages == null) {
            return "";
        }
        if (messages.size() == 1) {
            if (locked) {
                return getStrings().status_bar_hidden_message_content;
            }
            return buildDefaultContent(newMessage, sandbox);
        } else {
            // With several messages the text is only a count, for example 3 messages fill the
            // format with 3.
            return String.format(getStrings().status_bar_multi_messages_incoming, messages.size());
        }
    }

    @Override
    public String getTitle(IMMessageImpl newMessage, int size, final Map<String, IMMessageImpl> messages, final String sandbox, boolean locked) {
        // The title falls back to the app name for a null map, for more than one message, or when
        // locked.
        if (messages == null || messages.size() != 1 || locked) {
            return getAppName();
        }
        // Caps the count shown in the title, for example size 150 gives sandbox followed by
        // "(99)", and size 1 gives sandbox alone.
        int maxNo = 99;
        if (size > maxNo) {
            size = maxNo;
        }
        if (size > 1) {
            return sandbox + "(" + size + ")";
        }
        return sandbox;
    }

    @Override
    public void onNotificationBuilt(Notification notification, int size) {
        // 通过反射设置消息角标数量，不支持时不再尝试
        if (badgeSupported == null || badgeSupported) {
            try {
                // Looks up a field declared on the notification's runtime class, and any exception
                // along this chain, such as a missing field or method or denied access, marks
                // badges as unsupported.
                Field extra = notification.getClass().getDeclaredField("extraNotification");
                Object ext = extra.get(notification);
                Method m = ext.getClass().getDeclaredMethod("setMessageCount", int.class);
                m.invoke(ext, size);
                badgeSupported = true;
            } catch (Exception e) {
                badgeSupported = false;
            }
        }
    }

    @Override
    public void cancelNotifications(NotificationManager nm) {
        // The tag and id 0 match the fixed id from getNotifyId, so this removes the single message
        // notification.
        nm.cancel(NotificationType.MESSAGE.getTag(), 0);
    }
}
