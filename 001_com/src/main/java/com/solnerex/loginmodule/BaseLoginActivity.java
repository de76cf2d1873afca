/*
 * Base for the login-flow activities. It keeps the YRBaseActivity presenter wiring and answers the
 * PopupPolicy and CallPolicy queries.
 */
package com.solnerex.loginmodule;

import com.basebizguotang.base.mvp.BasePresenter;
import com.basebizguotang.base.mvp.YRBaseActivity;
import com.basebizguotang.base.page.ActivityHost;
import com.basebizguotang.base.page.CallPolicy;
import com.basebizguotang.base.page.PopupPolicy;

import java.util.HashMap;

public abstract class BaseLoginActivity<T extends BasePresenter> extends YRBaseActivity<T> implements PopupPolicy, ActivityHost, CallPolicy {
    /**
     * Each of the three checks returns false whatever the param map holds, so message
     * notifications, live invites and video-chat calls are all refused.
     */
    @Override
    public boolean isAllowShowMsgNotification(HashMap<String, String> param) {
        return false;
    }

    @Override
    public boolean isAllowShowLiveInvite(HashMap<String, String> param) {
        return false;
    }

    @Override
    public boolean isAllowCallVideoChat(HashMap<String, String> param) {
        return false;
    }
}
