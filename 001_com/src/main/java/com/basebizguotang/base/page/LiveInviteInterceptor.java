package com.basebizguotang.base.page;

import java.util.HashMap;

/**
 * A page that decides whether live invites may show over it.
 */
public interface LiveInviteInterceptor {
    boolean isAllowShowLiveInvite(HashMap<String, String> param);
}
