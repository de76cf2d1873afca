/*
 * Checks status-bar notifications driven by the SDK options. The first test queues a message for
 * bob on the stub server, initializes the SDK with bob's login and a status-bar config, and waits
 * until the notification manager shadow shows exactly one notification carrying the message text.
 * It then clears that notification, logs out and waits for the logout before stopping the server.
 * The second test creates the SDK's notification channels and checks the importance of the vibrate
 * channel.
 */
package com.netease.nimlib.notification;

import com.netease.nimlib.sdk.StatusCode;
import static com.netease.nimlib.sdk.ImTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.ServerAddresses;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import stubs.imserver.ImServer;

@RunWith(RobolectricTestRunner.class)
public class StatusBarNotifierTest {

    @Test
    public void aReceivedMessageIsShownInTheStatusBarWhenTheOptionsAskForIt() throws Exception {
        ImServer server = new ImServer().start(0);
        server.addAccount("alice", "token-a", "Alice", null, null);
        server.addAccount("bob", "token-b", "Bob", null, null);
        // The message is sent before init, so it has to reach bob through the login that init
        // starts.
        server.sendMessage("alice", "bob", 0, "hello", null);
        SDKOptions options = new SDKOptions();
        options.serverConfig = new ServerAddresses();
        options.serverConfig.defaultLink = server.getAddress();
        options.statusBarNotificationConfig = new StatusBarNotificationConfig();
        Context app = RuntimeEnvironment.getApplication();
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

        NIMClient.init(app, new LoginInfo("bob", "token-b"), options);
        waitFor(() -> notifications.size() == 1);

        // Looked up by the MESSAGE type's tag with id 0.
        Notification shown = notifications.getNotification(NotificationType.MESSAGE.getTag(), 0);
        assertEquals("hello", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        NotificationHelper.clear(NotificationType.MESSAGE);
        // Clearing the MESSAGE type removes the only notification, leaving the manager empty.
        assertEquals(0, notifications.size());
        NIMClient.getService(AuthService.class).logout();
        // Waits for the logout to complete before stopping the server the SDK is connected to.
        waitFor(() -> NIMClient.getStatus() == StatusCode.LOGOUT);
        server.stop();
    }

    @Test
    public void theVibrateOnlyChannelMayVibrate() {
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationChannels.initChannels(app);

        // The channel must exist after initChannels; if it were missing, getImportance would throw
        // on null.
        NotificationChannel vibrate = manager.getNotificationChannel(NotificationChannels.getVibrateChannelId(app));
        assertEquals(NotificationManager.IMPORTANCE_DEFAULT, vibrate.getImportance());
    }
}
