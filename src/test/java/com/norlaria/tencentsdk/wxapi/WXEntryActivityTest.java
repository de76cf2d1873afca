/*
 * Checks that WXEntryActivity turns a WeChat auth response into an EventBus event chosen by the
 * response's state, and posts nothing for a cancelled one. The test subscribes itself to the
 * default bus for both event types during each test. authResponse builds the response intent
 * through the WeChat SDK's own send call and takes the activity Robolectric recorded. It checks
 * that this resolves to the page before the page is built from it.
 */
package com.norlaria.tencentsdk.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.albenix.usermanager.event.WeChatBindEvent;
import com.albenix.usermanager.event.WeChatLoginEvent;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    /**
     * Records each posted event as "login:<code>" or "bind:<code>" in the order the bus delivers
     * them.
     */
    private final List<Object> events = new ArrayList<>();

    @Subscribe
    public void onLogin(WeChatLoginEvent event) {
        events.add("login:" + event.code);
    }

    @Subscribe
    public void onBind(WeChatBindEvent event) {
        events.add("bind:" + event.code);
    }

    @Before
    public void setUp() {
        // Registered per test and unregistered in tearDown, so the default bus does not keep this
        // instance between tests.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    /** The intent WeChat sends back to the app's package with an auth response. */
    private Intent authResponse(int errCode, String state, String code) {
        Application app = RuntimeEnvironment.getApplication();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.state = state;
        resp.code = code;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        // Only the package is set, not a class, so the page reached must come from the manifest
        // entry checked below.
        args.targetPkgName = app.getPackageName();
        args.bundle = bundle;
        assertTrue(MMessageActV2.send(app, args));
        // Robolectric records started activities instead of launching them, so this is the intent
        // the send produced.
        Intent intent = shadowOf(app).getNextStartedActivity();
        // WeChat calls <package>.wxapi.WXEntryActivity: the manifest's alias of this page
        assertEquals(WXEntryActivity.class.getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.targetActivity);
        return intent;
    }

    @Test
    public void authResponsesPostTheLoginOrBindEventByState() {
        for (String state : new String[]{"wxlogin", "wxbind"}) {
            // Both responses report success (errCode 0), with state "wxlogin" or "wxbind" and a
            // code built from the state. The page must finish itself after each one.
            WXEntryActivity page = Robolectric.buildActivity(WXEntryActivity.class, authResponse(0, state, state + "-code")).setup().get();
            assertTrue(page.isFinishing());
        }
        // Each state yields its own event type carrying the response's code, in the loop's order.
        assertEquals(List.of("login:wxlogin-code", "bind:wxbind-code"), events);
    }

    @Test
    public void aCancelledAuthPostsNothing() {
        // The -2 response, which the test treats as cancelled and which has a null code, still
        // closes the page but posts nothing.
        WXEntryActivity page = Robolectric.buildActivity(WXEntryActivity.class, authResponse(-2, "wxlogin", null)).setup().get();
        assertTrue(page.isFinishing());
        assertTrue(events.isEmpty());
    }
}
