package com.basebizguotang.base;

import android.app.Application;
import android.content.Context;

import com.basebizguotang.base.mvp.ActivityStack;
import com.basebizguotang.base.server.ServerUrlHelper;

import com.albedor.messagecenter.msgreceive.CustomNotificationReceiveObserver;
import com.albedor.messagecenter.msgreceive.IMUserInfoUpdateObserver;
import com.albedor.messagecenter.msgreceive.MessageReceiveObserver;
import com.albedor.messagecenter.msgreceive.RecentContactListMessageObserver;
import com.albedor.messagecenter.msgreceive.RoomMessageReceiveObserver;
import com.albedor.messagecenter.session.SessionHelper;
import com.albenix.usermanager.UserManager;
import com.albenix.usermanager.event.LoginSuccessEvent;
import com.albenix.usermanager.model.UserInfo;
import com.alvetix.router.Router;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.ServerAddresses;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.uinfo.UserServiceObserve;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The app's Application: sets going what the pages expect before the launcher page opens.
 */
public class MainApplication extends Application {
    private static MessageReceiveObserver messageReceiveObserver;
    private static CustomNotificationReceiveObserver customNotificationReceiveObserver;
    private static RecentContactListMessageObserver recentContactObserver;
    private static IMUserInfoUpdateObserver userInfoUpdateObserver;
    private static RoomMessageReceiveObserver roomMessageReceiveObserver;
    private static final ImLogin IM_LOGIN = new ImLogin();

    /**
     * Logs the IM SDK in with the IM account and token of each app login, which every login
     * stores before it posts LoginSuccessEvent.
     */
    public static class ImLogin {
        @Subscribe
        public void onLoginSuccess(LoginSuccessEvent event) {
            UserInfo user = UserManager.getInstance(AppContextProvider.getInstance().getContext()).getUserInfo();
            NIMClient.getService(AuthService.class).login(new LoginInfo(user.getYunxinAccid(), user.getYunxinToken()));
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppContextProvider.getInstance().init(this);
        // a new process has no pages yet
        ActivityStack.getActivities().clear();
        Router.init(this);
        ServerUrlHelper.applySavedServer(this);
        initIm(this);
        SessionHelper.init(this);
        registerImReceivers(this);
        if (!EventBus.getDefault().isRegistered(IM_LOGIN)) {
            EventBus.getDefault().register(IM_LOGIN);
        }
    }

    /**
     * The message center's receivers of the IM SDK's events, one of each, in place of any earlier
     * ones. The chat-room receiver is kept without an SDK service to observe: no part of the SDK
     * holds the chat-room service, so no room message reaches it.
     */
    private static void registerImReceivers(Context context) {
        MsgServiceObserve msgObserve = NIMClient.getService(MsgServiceObserve.class);
        UserServiceObserve userObserve = NIMClient.getService(UserServiceObserve.class);
        if (messageReceiveObserver != null) {
            msgObserve.observeReceiveMessage(messageReceiveObserver, false);
            msgObserve.observeCustomNotification(customNotificationReceiveObserver, false);
            msgObserve.observeRecentContact(recentContactObserver, false);
            userObserve.observeUserInfoUpdate(userInfoUpdateObserver, false);
        }
        messageReceiveObserver = new MessageReceiveObserver(context);
        customNotificationReceiveObserver = new CustomNotificationReceiveObserver(context);
        recentContactObserver = new RecentContactListMessageObserver(context);
        userInfoUpdateObserver = new IMUserInfoUpdateObserver(context);
        roomMessageReceiveObserver = new RoomMessageReceiveObserver(context);
        msgObserve.observeReceiveMessage(messageReceiveObserver, true);
        msgObserve.observeCustomNotification(customNotificationReceiveObserver, true);
        msgObserve.observeRecentContact(recentContactObserver, true);
        userObserve.observeUserInfoUpdate(userInfoUpdateObserver, true);
    }


    public static RecentContactListMessageObserver getRecentContactObserver() {
        return recentContactObserver;
    }

    public static IMUserInfoUpdateObserver getUserInfoUpdateObserver() {
        return userInfoUpdateObserver;
    }


    /**
     * Starts the IM SDK on the IM server (and file server) AppConfig names, and logs it in with the IM account and
     * token the app's login stored, when there are any.
     */
    public static void initIm(Context context) {
        UserInfo user = UserManager.getInstance(context).getUserInfo();
        SDKOptions options = new SDKOptions();
        options.serverConfig = new ServerAddresses();
        options.serverConfig.defaultLink = AppConfig.getInstance().getImLink();
        options.serverConfig.nosUploadLbs = AppConfig.getInstance().getNosLbs();
        NIMClient.init(context, new LoginInfo(user.getYunxinAccid(), user.getYunxinToken()), options);
    }
}
