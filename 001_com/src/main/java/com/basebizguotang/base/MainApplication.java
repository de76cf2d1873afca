package com.basebizguotang.base;

import android.app.Application;
import android.content.Context;

import com.basebizguotang.base.mvp.ActivityStack;
import com.basebizguotang.base.server.ServerUrlHelper;

import com.albenix.usermanager.UserManager;
import com.albenix.usermanager.model.UserInfo;
import com.alvetix.router.Router;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.ServerAddresses;
import com.netease.nimlib.sdk.auth.LoginInfo;

/**
 * The app's Application: sets going what the pages expect before the launcher page opens.
 */
public class MainApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AppContextProvider.getInstance().init(this);
        // a new process has no pages yet
        ActivityStack.getActivities().clear();
        Router.init(this);
        ServerUrlHelper.applySavedServer(this);
        initIm(this);
    }

    /**
     * Starts the IM SDK on the IM server AppConfig names, and logs it in with the IM account and
     * token the app's login stored, when there are any.
     */
    public static void initIm(Context context) {
        UserInfo user = UserManager.getInstance(context).getUserInfo();
        SDKOptions options = new SDKOptions();
        options.serverConfig = new ServerAddresses();
        options.serverConfig.defaultLink = AppConfig.getInstance().getImLink();
        NIMClient.init(context, new LoginInfo(user.getYunxinAccid(), user.getYunxinToken()), options);
    }
}
