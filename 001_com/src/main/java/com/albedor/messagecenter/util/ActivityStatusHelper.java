/*
 * Decides whether the page the user is looking at may be covered by a call screen, a message
 * banner or a live invite. Each public check finds that page through getCurrentShowActivity, turns
 * its input into a map of strings, and asks whichever policy interface the page implements. For
 * banners, MsgNotificationInterceptor takes precedence over PopupPolicy in allowsBanner, and the
 * live-invite check gives LiveInviteInterceptor the same precedence.
 */
package com.albedor.messagecenter.util;

import android.app.Activity;

import com.basebizguotang.base.mvp.ActivityStack;
import com.basebizguotang.base.page.CallPolicy;
import com.basebizguotang.base.page.LiveInviteInterceptor;
import com.basebizguotang.base.page.MsgNotificationInterceptor;
import com.basebizguotang.base.page.PopupPolicy;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The page the user sees now (the newest live page of the app), and whether it lets a call,
 * a message banner, a wind-screen banner or a live invite come over it. A page that does not say
 * lets them; a chat's own account comes under "accid".
 */
public class ActivityStatusHelper {

    public static Activity getCurrentShowActivity() {
        List<Activity> activities = ActivityStack.getActivities();
        // Scanning from the end of the stack means the newest page wins. A page that is finishing
        // or destroyed is skipped, so while a top page is closing, the page beneath it is
        // returned.
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i);
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                return activity;
            }
        }
        // A null result fails every instanceof test in the checks below, so with no live page
        // every kind of popup is allowed.
        return null;
    }

    public static boolean currentActivityIfAllowCallVideoChat(String accid) {
        Activity activity = getCurrentShowActivity();
        return !(activity instanceof CallPolicy) || ((CallPolicy) activity).isAllowCallVideoChat(params("accid", accid));
    }

    public static boolean currentActivityIfAllowShowMsgNotification(String accid) {
        return allowsBanner(params("accid", accid));
    }

    public static boolean currentActivityIfAllowShowBayWindow(Map<String, ?> param) {
        // The caller's map is never passed on; its values are converted to strings in a new map
        // first.
        return allowsBanner(copy(param));
    }

    public static boolean currentActivityIfAllowShowMessageTipVideo(Map<String, ?> param) {
        return allowsBanner(copy(param));
    }

    public static boolean currentActivityIfAllowShowLiveInviteWindow(Map<String, ?> param) {
        Activity activity = getCurrentShowActivity();
        if (activity instanceof LiveInviteInterceptor) {
            return ((LiveInviteInterceptor) activity).isAllowShowLiveInvite(copy(param));
        }
        return !(activity instanceof PopupPolicy) || ((PopupPolicy) activity).isAllowShowLiveInvite(copy(param));
    }

    private static boolean allowsBanner(HashMap<String, String> param) {
        Activity activity = getCurrentShowActivity();
        if (activity instanceof MsgNotificationInterceptor) {
            return ((MsgNotificationInterceptor) activity).isAllowShowMsgNotification(param);
        }
        return !(activity instanceof PopupPolicy) || ((PopupPolicy) activity).isAllowShowMsgNotification(param);
    }

    private static HashMap<String, String> params(String key, String value) {
        HashMap<String, String> param = new HashMap<>();
        param.put(key, value);
        return param;
    }

    private static HashMap<String, String> copy(Map<String, ?> param) {
        HashMap<String, String> copy = new HashMap<>();
        if (param != null) {
            for (Map.Entry<String, ?> entry : param.entrySet()) {
                // String.valueOf turns a null value into "null" and the number 3 into "3".
                copy.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        return copy;
    }
}
