/*
 * Turns notification types into side effects. A type is acted on only when its mode is 1: the
 * notification component is signalled first, then the mix-push plugin if one is registered with
 * InteractManager. dispatchAll applies the same rule to each element of an array.
 */
package com.netease.nimlib.notification;

import com.netease.nimlib.plugin.interact.IMixPushInteract;
import com.netease.nimlib.plugin.interact.InteractManager;

/**
 * 通知栏消息提醒的统一分发处理器
 */
public class NotificationDispatcher {

    /**
     * 分发一条提醒消息
     *
     * @param type 提醒类型
     */
    public final static void dispatch(final NotificationType type) {
        // Types with any other mode produce no effect at all.
        int intent = type.getMode();
        if (intent == 1) {
            NotificationComponents.notifyComponent();

            // 通知混合推送插件
            notifyMixPushInteract();
        }
    }

    /**
     * 分发多条提醒消息
     *
     * @param types 提醒类型数组
     */
    public final static void dispatchAll(NotificationType[] types) {
        // A null array is ignored, but a null element would fail at getMode.
        if (types == null) {
            return;
        }
        for (NotificationType type : types) {
            dispatch(type);
        }
    }

    /**
     * 通知混合推送插件（未加载插件时忽略）
     */
    private static void notifyMixPushInteract() {
        IMixPushInteract mixPushInteract = (IMixPushInteract) InteractManager.getInstance().get(IMixPushInteract.class);
        if (mixPushInteract == null) {
            return;
        }
        mixPushInteract.onNotification();
    }
}
