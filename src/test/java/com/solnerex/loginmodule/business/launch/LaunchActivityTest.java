/*
 * Builds LaunchActivity against a new ApiServer, whose address goes into app.base_url, after
 * setting ANDROID_ID so a device id exists to report. setup() runs the activity to resumed, which
 * shows the agreement dialog that the tests take from ShadowDialog. Agreeing leads to a storage
 * permission request that the test answers by hand, then to a report to /vlog/install/index and
 * the login-type page. Cancelling must finish the activity without any server call.
 */
package com.solnerex.loginmodule.business.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import com.solnerex.loginmodule.R;
import com.solnerex.loginmodule.util.LoginSpHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stubs.apiserver.ApiServer;

/**
 * The launch job from the launcher page: the agreement dialog, then init against the API server.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {
    private ApiServer server;
    private ActivityController<LaunchActivity> controller;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = new ApiServer().start(0);
        System.setProperty("app.base_url", server.getBaseUrl());
        app = RuntimeEnvironment.getApplication();
        // ANDROID_ID is set before the activity is built, so it is already in place when the
        // launch code runs.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        controller = Robolectric.buildActivity(LaunchActivity.class).setup();
    }

    @After
    public void tearDown() {
        // Takes the activity down before stopping the server, so no late request from it meets a
        // closed port.
        controller.pause().stop().destroy();
        server.stop();
        System.clearProperty("app.base_url");
    }

    @Test
    public void agreeReportsTheDeviceAndOpensTheLoginTypeScreen() throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_agree).performClick();
        // The agreement is saved as soon as agree is clicked, before any network work.
        assertTrue(LoginSpHelper.isProtocolAgreed(app));
        // the system answers the storage request; init goes on whatever the answer
        ShadowActivity.PermissionsRequest request = shadowOf(controller.get()).getLastRequestedPermission();
        // The result is delivered directly with PERMISSION_DENIED; the checks below prove that
        // init still reaches the server and the next page after a refusal.
        controller.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});

        Intent next = null;
        ApiServer.Call report = null;
        // Polls for up to 10 s, 20 ms at a time, until both the next page and the install report
        // have been seen. They may come in either order: next is kept once found, and report is
        // searched again on each pass.
        for (long end = System.currentTimeMillis() + 10000; (next == null || report == null)
                && System.currentTimeMillis() < end; Thread.sleep(20)) {
            // idle() runs only what is due now; the sleep in the loop header gives background
            // threads time to post their results.
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null && started.getComponent() != null) { // not the system's permission screen
                next = started;
            }
            report = server.received().stream().filter(c -> c.path.equals("/vlog/install/index")).findFirst().orElse(null);
        }
        assertNotNull(next);
        assertEquals("com.solnerex.loginmodule.business.selectlogintype.view.SelectLoginTypeActivity",
                next.getComponent().getClassName());
        assertNotNull(report);
        // The report must name the official channel, this app's package and a non-empty device id.
        assertEquals("official", report.param("channel"));
        assertEquals(app.getPackageName(), report.param("package"));
        assertFalse(report.param("device_id").isEmpty());
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void cancelRefusesConsentAndClosesWithoutInit() throws Exception {
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        // The sleep lets background work post to the main thread, and idle then runs what it
        // posted.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.get().isFinishing());
        assertFalse(LoginSpHelper.isProtocolAgreed(app));
        // The default passed to getBoolean is true, so false here means the refusal was actually
        // written to the consent preferences.
        assertFalse(app.getSharedPreferences("umeng_consent", Context.MODE_PRIVATE)
                .getBoolean("policy_grant_result", true));
        // Cancelling sends no request to the server at all.
        assertTrue(server.received().isEmpty());
    }
}
