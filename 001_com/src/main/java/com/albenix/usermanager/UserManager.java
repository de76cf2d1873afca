package com.albenix.usermanager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.albenix.usermanager.event.RefreshUserInfoEvent;
import com.albenix.usermanager.model.UserInfo;
import com.albenix.usermanager.type.PerfectInfoStatus;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;

/**
 * The signed-in user, kept across launches.
 */
public class UserManager {
    private static UserManager instance;
    private Context context;
    private String storedJson;
    private UserInfo user;

    public static synchronized UserManager getInstance(Context context) {
        if (instance == null) {
            instance = new UserManager();
        }
        instance.context = context.getApplicationContext();
        return instance;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("user_manager", Context.MODE_PRIVATE);
    }

    /**
     * A user is logged in while an access token is stored.
     */
    public boolean isLogin() {
        return !TextUtils.isEmpty(prefs().getString("access_token", null));
    }

    /**
     * How far the stored user's profile is filled in.
     */
    public PerfectInfoStatus getUserState() {
        return getUserInfo().getPerfectInfoStatus();
    }

    /**
     * Forgets the user and its access token.
     */
    public void clearUserInfo() {
        prefs().edit().remove("user_info").remove("access_token").apply();
    }

    /**
     * The stored user; an empty one before the first login. The same object comes back until
     * another user is stored, so what the app changes on it (a medal, a level) holds meanwhile.
     */
    public UserInfo getUserInfo() {
        String json = prefs().getString("user_info", null);
        if (user == null || !TextUtils.equals(json, storedJson)) {
            UserInfo info = new Gson().fromJson(json, UserInfo.class);
            storedJson = json;
            user = info != null ? info : new UserInfo();
        }
        return user;
    }

    /**
     * Tells the pages that show the user's balance or rank to load them again.
     */
    public void refresh() {
        EventBus.getDefault().post(new RefreshUserInfoEvent());
    }

    /**
     * Keeps the user, and its access token as the mark of a login.
     */
    public void saveUserInfo(UserInfo info) {
        prefs().edit().putString("user_info", new Gson().toJson(info)).putString("access_token", info.getAccessToken()).apply();
    }

    /**
     * The access token the requests carry; null when logged out.
     */
    public String getToken() {
        return prefs().getString("access_token", null);
    }

    public boolean isVip() {
        return getUserInfo().getIsVip();
    }

    public boolean isGoddess() {
        return getUserInfo().isGoddess();
    }

    public String getUserId() {
        return getUserInfo().getUserId();
    }

    public String getPhone() {
        return getUserInfo().getPhoneNumber();
    }

    /**
     * A payment notice held for the user, shown instead of the recharge page's own success dialog.
     */
    public String getPendingPayTip() {
        return prefs().getString("pending_pay_tip", null);
    }
}
