package com.brasatro.pay;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.alvetix.router.Router;
import com.pay.paytypelibrary.activity.SandWebActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import stubs.apiserver.ApiServer;

/**
 * The pay tests' server and waits: the API server stand-in on loopback, pages opened by their
 * routes, and the main looper run until the server's answers have arrived.
 */
public class PayTestSupport {
    public final ApiServer server;

    public PayTestSupport() throws Exception {
        server = new ApiServer().start(0);
        System.setProperty("app.base_url", server.getBaseUrl());
    }

    private boolean stopped;

    /** Stops the server; a page that asks it anything after this gets no answer. */
    public void stop() {
        if (!stopped) {
            stopped = true;
            server.stop();
        }
        System.clearProperty("app.base_url");
    }

    /** Runs the main looper until the condition holds, for at most 10 s. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Opens the page the route leads to, as a page that routes there would, and starts it. */
    public static <T extends Activity> T open(String route, Class<T> page) {
        Router.getInstance().build(route).navigate(RuntimeEnvironment.getApplication());
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(intent.getComponent().getClassName().equals(page.getName()));
        return Robolectric.buildActivity(page, intent).setup().get();
    }

    /** The cashier page that the page started for its result, once it has. */
    public static ShadowActivity.IntentForResult cashierStartedBy(Activity page) throws InterruptedException {
        ShadowActivity.IntentForResult[] found = new ShadowActivity.IntentForResult[1];
        waitFor(() -> {
            ShadowActivity.IntentForResult next = shadowOf(page).getNextStartedActivityForResult();
            if (next != null && next.intent.getComponent().getClassName().equals(SandWebActivity.class.getName())) {
                found[0] = next;
            }
            return found[0] != null;
        });
        return found[0];
    }

    public long calls(String path) {
        return server.received().stream().filter(c -> c.path.equals(path)).count();
    }

    public ApiServer.Call lastCall(String path) {
        return server.received().stream().filter(c -> c.path.equals(path)).reduce((a, b) -> b).orElse(null);
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
