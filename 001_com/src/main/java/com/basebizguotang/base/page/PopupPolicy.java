package com.basebizguotang.base.page;

import java.util.HashMap;

/**
 * A page that decides whether message banners and live invites may show over it.
 */
public interface PopupPolicy {
    boolean isAllowShowMsgNotification(HashMap<String, String> param);

    boolean isAllowShowLiveInvite(HashMap<String, String> param);
}
