package com.netease.nimlib.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.basebizguotang.base.MainApplication;
import com.netease.nimlib.NimConfig;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/** What the SDK's tests share: the main looper run until a condition holds, and the outcome of a call. */
public final class ImTestSupport {

    private ImTestSupport() {
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Points the app's IM link at the server stand-in and starts the SDK as the application does. */
    public static void initIm(String link) {
        System.setProperty("app.im_link", link);
        MainApplication.initIm(RuntimeEnvironment.getApplication());
    }

    /** Logs out, waits for LOGOUT, and forgets the IM link that initIm set. */
    public static void logoutIm() {
        NIMClient.getService(AuthService.class).logout();
        waitFor(() -> NIMClient.getStatus() == StatusCode.LOGOUT);
        System.clearProperty("app.im_link");
    }

    /** The SDK's status changes since the last V2 login began, as its observer hears them. */
    private static final List<StatusCode> statuses = new ArrayList<>();
    private static final Observer<StatusCode> statusObserver = statuses::add;

    /** Starts the SDK for the V2 API on the IM server's link, logged in as the account; waits for LOGINED. */
    public static void loginV2(String link, LoginInfo loginInfo) {
        loginV2(linkOptions(link), loginInfo);
    }

    /** SDK options whose IM link is the server's. */
    public static SDKOptions linkOptions(String link) {
        SDKOptions options = new SDKOptions();
        options.serverConfig = new ServerAddresses();
        options.serverConfig.defaultLink = link;
        return options;
    }

    /** Starts the SDK for the V2 API with the options, logged in as the account; waits for LOGINED. */
    public static void loginV2(SDKOptions options, LoginInfo loginInfo) {
        statuses.clear();
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(statusObserver, true);
        NIMClient.initV2(RuntimeEnvironment.getApplication(), loginInfo, options);
        waitFor(() -> statuses.contains(StatusCode.LOGINED));
    }

    /** Stops observing the status, logs out and leaves the V2 API. */
    public static void logoutV2() {
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(statusObserver, false);
        NIMClient.getService(AuthService.class).logout();
        waitFor(() -> NIMClient.getStatus() == StatusCode.LOGOUT);
        NimConfig.setV2Enabled(false);
    }

    /** Logs the account out and another one in on the same device; waits for its login. */
    public static void switchAccount(LoginInfo loginInfo) {
        NIMClient.getService(AuthService.class).logout();
        waitFor(() -> NIMClient.getStatus() == StatusCode.LOGOUT);
        assertEquals(Integer.valueOf(200), await(NIMClient.getService(AuthService.class).login(loginInfo)).code);
    }

    /** Waits for a V2 call's answer: its result ("done" when it has none), or its error's code. */
    @SuppressWarnings("rawtypes")
    public static Object answer(BiConsumer<V2NIMSuccessCallback, V2NIMFailureCallback> call) {
        Object[] answer = new Object[1];
        call.accept(result -> answer[0] = result == null ? "done" : result, error -> answer[0] = error.getCode());
        waitFor(() -> answer[0] != null);
        return answer[0];
    }

    /** A call's outcome: code 200 with the result, the code it failed with, or 1000 with the exception. */
    public static final class Outcome<T> implements RequestCallback<T> {
        public Integer code;
        public T result;
        public Throwable exception;

        @Override
        public void onSuccess(T param) {
            result = param;
            code = 200;
        }

        @Override
        public void onFailed(int code) {
            this.code = code;
        }

        @Override
        public void onException(Throwable exception) {
            this.exception = exception;
            code = 1000;
        }
    }

    /** Waits for the outcome of a call the SDK answers through a future. */
    public static <T> Outcome<T> await(InvocationFuture<T> future) {
        return call(future::setCallback);
    }

    /** Waits for the outcome of a call that takes its callback. */
    public static <T> Outcome<T> call(Consumer<RequestCallback<T>> call) {
        Outcome<T> outcome = new Outcome<>();
        call.accept(outcome);
        waitFor(() -> outcome.code != null);
        return outcome;
    }
}
