/*
 * Checks the mix-push settings service against a stub IM server that has a push-settings service
 * registered under id 3. One test logs alice in, sets no-disturb hours and hides message detail,
 * then checks both the SDK's local copy and the fields the server stored. The other test checks
 * that the calls answer 1 while logged out, and that enabling push still answers 2 after a login
 * and leaves push disabled. Setup only starts the server and initializes the SDK, so each test
 * logs in for itself when it needs to.
 */
package com.netease.nimlib.mixpush;

import static com.netease.nimlib.sdk.ImTestSupport.initIm;
import static com.netease.nimlib.sdk.ImTestSupport.logoutIm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.mixpush.MixPushService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.imserver.ImServer;
import stubs.imserver.PushSettingsServer;

@RunWith(RobolectricTestRunner.class)
public class MixPushTest {

    private ImServer server;
    /**
     * Keeps the settings each account sends, so a test can read back which fields reached the
     * server.
     */
    private PushSettingsServer pushSettings;

    @Before
    public void setUp() throws Exception {
        server = new ImServer().start(0);
        server.addAccount("alice", "token-a", "Alice", null, "{}");
        pushSettings = new PushSettingsServer();
        server.addService(3, pushSettings);
        initIm(server.getAddress());
    }

    @After
    public void tearDown() {
        logoutIm();
        server.stop();
    }

    /**
     * Waits for any SDK future and turns its outcome into a code: 200 on success, the failure code
     * on failure, or 1000 on an exception. The loop drains the main looper about every 10 ms so
     * that callbacks posted there can run. It fails after 10 s of real time.
     */
    private static <T> Integer await(InvocationFuture<T> future) {
        Integer[] code = new Integer[1];
        future.setCallback(new RequestCallback<T>() {
            @Override
            public void onSuccess(T param) {
                code[0] = 200;
            }

            @Override
            public void onFailed(int failure) {
                code[0] = failure;
            }

            @Override
            public void onException(Throwable exception) {
                code[0] = 1000;
            }
        });
        long end = System.currentTimeMillis() + 10000;
        while (code[0] == null) {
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
        return code[0];
    }

    @Test
    public void theNoDisturbHoursAndHiddenTextReachTheServer() {
        assertEquals(Integer.valueOf(200), await(NIMClient.getService(AuthService.class).login(new LoginInfo("alice", "token-a"))));
        MixPushService service = NIMClient.getService(MixPushService.class);

        // The start time is "22:00" and the end time "07:00". Only the start time is checked
        // below, both locally and on the server.
        assertEquals(Integer.valueOf(200), await(service.setPushNoDisturbConfig(true, "22:00", "07:00")));
        assertEquals(Integer.valueOf(200), await(service.setPushShowNoDetail(true)));

        assertTrue(service.isPushNoDisturbConfigExist());
        assertEquals("22:00", service.getPushNoDisturbConfig().getStartTime());
        // In the stored settings for alice, field 2 holds the no-disturb start time and field 4
        // holds the hide-detail flag as 1.
        assertEquals("22:00", pushSettings.getSettings("alice").getString(2));
        assertEquals(1, pushSettings.getSettings("alice").getInt(4));
    }

    @Test
    public void vendorPushNeedsALoginAndAVendorThisDeviceHas() throws Exception {
        // an earlier test's logout ends on the SDK's thread: wait for it, so that this starts logged out
        for (long end = System.currentTimeMillis() + 10000; NIMClient.getStatus() == StatusCode.LOGINED
                && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
        }
        MixPushService service = NIMClient.getService(MixPushService.class);
        // With no login, both enabling vendor push and setting no-disturb hours answer 1.
        assertEquals(Integer.valueOf(1), await(service.enable(true)));
        assertEquals(Integer.valueOf(1), await(service.setPushNoDisturbConfig(true, "22:00", "07:00")));

        assertEquals(Integer.valueOf(200), await(NIMClient.getService(AuthService.class).login(new LoginInfo("alice", "token-a"))));
        // Even after a login, enabling answers 2, and the service then reports push as off.
        assertEquals(Integer.valueOf(2), await(service.enable(true)));
        assertFalse(service.isEnable());
    }
}
