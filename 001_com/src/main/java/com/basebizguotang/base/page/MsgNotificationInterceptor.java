package com.basebizguotang.base.page;

import java.util.HashMap;

/**
 * A page that decides whether message banners may show over it.
 */
public interface MsgNotificationInterceptor {
    boolean isAllowShowMsgNotification(HashMap<String, String> param);
}
