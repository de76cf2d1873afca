package com.albedor.messagecenter;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.albenix.usermanager.UserManager;
import com.albenix.usermanager.model.UserInfo;
import com.basebizguotang.base.MainActivity;
import com.basebizguotang.base.MainApplication;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.uinfo.UserService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import stubs.apiserver.ApiServer;
import stubs.apiserver.MsgRoutes;
import stubs.imserver.ImServer;

/**
 * The message-center tests' servers and user: the API and IM server stand-ins on loopback, and a
 * user logged in to both (yx1000, "我") with two contacts on the IM server: a goddess, 小美
 * (yx2001, app user 2001), and 阿强 (yx2004, 2004).
 */
public class MsgTestSupport {
    public static final String ME = "yx1000";
    public static final String GODDESS = "yx2001";
    public static final String USER = "yx2004";
    public final ApiServer api;
    public final ImServer im;

    public MsgTestSupport(boolean goddess) throws Exception {
        api = new ApiServer().start(0);
        System.setProperty("app.base_url", api.getBaseUrl());
        im = new ImServer().start(0);
        api.joinIm(im);
        im.addAccount(ME, "token-me", "我", null, "{\"user_id\":1000}");
        im.addAccount(GODDESS, "token-2001", "小美", null, "{\"user_id\":2001,\"mz_level\":1}");
        im.addAccount(USER, "token-2004", "阿强", null, "{\"user_id\":2004}");
        System.setProperty("app.im_link", im.getAddress());
        login(ME, "token-me", goddess);
    }

    /** The app's user is now this account, logged in to the IM server as the app logs in at start. */
    public static void login(String account, String token, boolean goddess) {
        Application app = RuntimeEnvironment.getApplication();
        UserInfo user = new UserInfo();
        user.setYunxinAccid(account);
        user.setYunxinToken(token);
        user.setAccessToken("access-" + account);
        user.setGoddess(goddess);
        UserManager.getInstance(app).saveUserInfo(user);
        NIMClient.getService(AuthService.class).logout();
        waitFor(() -> NIMClient.getStatus() != StatusCode.LOGINED);
        MainApplication.initIm(app);
        waitFor(() -> NIMClient.getStatus() == StatusCode.LOGINED && account.equals(NIMClient.getCurrentAccount()));
    }

    public MsgRoutes routes() {
        return api.area(MsgRoutes.class);
    }

    public void stop() {
        NIMClient.getService(AuthService.class).logout();
        waitFor(() -> NIMClient.getStatus() == StatusCode.LOGOUT);
        api.stop();
        im.stop();
        System.clearProperty("app.base_url");
        System.clearProperty("app.im_link");
    }

    /** Waits until the contact's profile is on this device, as after its first message. */
    public static void waitForProfile(String account) {
        waitFor(() -> NIMClient.getService(UserService.class).getUserInfo(account) != null);
    }

    /** Runs the main looper until the condition holds, for at most 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        waitFor(condition, 10000);
    }

    public static void waitFor(BooleanSupplier condition, long millis) {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The message tab of the main page, opened as the user opens it. */
    public static MainActivity openMessageTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(com.solnerex.loginmodule.R.id.main_tab_message).performClick();
        waitFor(() -> main.findViewById(R.id.view_pager) != null);
        return main;
    }

    /** The next page the app started, once it has. */
    public static Intent nextStarted() {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }
}
