package com.basebizguotang.base.page;

import java.util.HashMap;

/**
 * A page that decides whether a video chat call may come in over it.
 */
public interface CallPolicy {
    boolean isAllowCallVideoChat(HashMap<String, String> param);
}
