package com.solnerex.loginmodule;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.networkguotang.network.NetworkManager;
import com.solnerex.loginmodule.business.mobilelogin.MobileLoginActivity;
import com.solnerex.loginmodule.business.selectlogintype.view.SelectLoginTypeActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import stubs.apiserver.ApiServer;
import stubs.apiserver.LoginRoutes;

/**
 * The login tests' API server, on a device of its own, and the main looper run until the server's
 * answers have arrived.
 */
public class LoginTestSupport {
    public final ApiServer server;
    public final LoginRoutes login;
    public final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<?>> pages = new ArrayList<>();

    public LoginTestSupport() throws Exception {
        this(new ApiServer().start(0));
    }

    /** On a server already started, as another screen's tests start it. */
    public LoginTestSupport(ApiServer server) {
        this.server = server;
        login = server.area(LoginRoutes.class);
        System.setProperty("app.base_url", server.getBaseUrl());
        NetworkManager.getInstance().setDeviceId(UUID.randomUUID().toString());
    }

    public void stop() {
        for (ActivityController<?> page : pages) {
            page.pause().stop().destroy();
        }
        server.stop();
        System.clearProperty("app.base_url");
    }

    /** Runs the main looper until the condition holds, for at most 10 s. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The next page the program starts, waited for. */
    public Intent nextPage() throws InterruptedException {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null && next[0].getComponent() != null);
        return next[0];
    }

    public ApiServer.Call lastCall(String path) {
        return server.received().stream().filter(c -> c.path.equals(path)).reduce((a, b) -> b).orElse(null);
    }

    /** A page the program would start with this intent, started; it goes when the test ends. */
    public <T extends Activity> T page(Class<T> type, Intent intent) {
        ActivityController<T> page = Robolectric.buildActivity(type, intent).setup();
        pages.add(page);
        return page.get();
    }

    /** The login-type page with its agreement ticked, as the user leaves it before a login. */
    public SelectLoginTypeActivity loginTypePage() {
        SelectLoginTypeActivity page = page(SelectLoginTypeActivity.class, null);
        ((CheckBox) ((android.view.ViewGroup) page.findViewById(R.id.agreement_view)).getChildAt(0)).setChecked(true);
        return page;
    }

    /** A guest login from the login-type page; the page it leads to (the sex choice). */
    public Intent guestLogin() throws InterruptedException {
        loginTypePage().findViewById(R.id.ll_login_guest).performClick();
        return nextPage();
    }

    /** The goddess account's login by an SMS code on the mobile-login page, as its owner logs in; the page it leads to. */
    public Intent goddessLogin() throws InterruptedException {
        MobileLoginActivity page = page(MobileLoginActivity.class, null);
        ((CheckBox) ((android.view.ViewGroup) page.findViewById(R.id.agreement_view)).getChildAt(0)).setChecked(true);
        ((EditText) page.findViewById(R.id.phoneNumber)).setText(LoginRoutes.GODDESS_MOBILE);
        page.findViewById(R.id.get_code_bt).performClick();
        waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) page.findViewById(R.id.input_resist_code)).setText(login.smsCode(LoginRoutes.GODDESS_MOBILE));
        page.findViewById(R.id.login_bt).performClick();
        return nextPage();
    }
}
