/*
 * Exercises V2NIMNotificationService against a local ImServer with a NotificationServer
 * registered. alice sends a custom notification to bob's p2p conversation; the client then logs
 * out and logs in as bob, so the stored notification is delivered to him. One test checks delivery
 * to a V1 MsgServiceObserve observer, and another checks delivery to V2 listeners, including that
 * a removed listener hears nothing. A third test checks that a bare account id in place of a
 * conversation id fails with an invalid-parameter error. The sent flag and the error field are set
 * by callbacks and polled by send.
 */
package com.netease.nimlib.v2.remote;

import static com.netease.nimlib.sdk.ImTestSupport.await;
import static com.netease.nimlib.sdk.ImTestSupport.loginV2;
import static com.netease.nimlib.sdk.ImTestSupport.logoutV2;
import static com.netease.nimlib.sdk.ImTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.v2.V2NIMError;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.sdk.v2.auth.V2NIMLoginService;
import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType;
import com.netease.nimlib.sdk.v2.notification.V2NIMBroadcastNotification;
import com.netease.nimlib.sdk.v2.notification.V2NIMCustomNotification;
import com.netease.nimlib.sdk.v2.notification.V2NIMNotificationListener;
import com.netease.nimlib.sdk.v2.notification.V2NIMNotificationService;
import com.netease.nimlib.sdk.v2.notification.params.V2NIMSendCustomNotificationParams;
import com.netease.nimlib.sdk.v2.utils.V2NIMConversationIdUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubs.imserver.ImServer;
import stubs.imserver.NotificationServer;

/**
 * The V2 notification service over the IM server stand-in: a custom notification sent through it
 * reaches the receiver when it logs in, its V1 observers and its V2 listeners; a conversation id
 * that is not one is refused unsent.
 */
@RunWith(RobolectricTestRunner.class)
public class V2NotificationServiceTest {

    private ImServer server;
    /**
     * The success callback sets this flag; JUnit makes a new instance for each test, so it starts
     * false every time.
     */
    private boolean sent;
    /**
     * Holds the failure passed to the error callback and stays null until one arrives.
     */
    private V2NIMError error;
    /**
     * Default params are built once per instance and shared by every send.
     */
    private final V2NIMSendCustomNotificationParams params = V2NIMSendCustomNotificationParams.V2NIMSendCustomNotificationParamsBuilder.builder().build();

    @Before
    public void setUp() throws Exception {
        server = new ImServer().start(0);
        server.addAccount("alice", "token-a", "Alice", null, null);
        server.addAccount("bob", "token-b", "Bob", null, null);
        // NotificationServer is registered under service id 30 before login, so custom
        // notifications have a handler on the server.
        server.addService(30, new NotificationServer(server));
        loginV2(server.getAddress(), new LoginInfo("alice", "token-a"));
    }

    @After
    public void tearDown() {
        logoutV2();
        server.stop();
    }

    /**
     * Sends the content {"type":5} and blocks until either callback fires; callers then read sent
     * or error to learn which one did.
     */
    private void send(String conversationId) {
        NIMClient.getService(V2NIMNotificationService.class).sendCustomNotification(conversationId, "{\"type\":5}", params, r -> sent = true, e -> error = e);
        waitFor(() -> sent || error != null);
    }

    @Test
    public void aCustomNotificationSentReachesTheReceiver() {
        send(V2NIMConversationIdUtil.p2pConversationId("bob"));
        assertTrue(sent);

        // The observer is registered before the account switch so it catches what arrives at bob's
        // login. It is unregistered afterwards by passing false.
        List<CustomNotification> received = new ArrayList<>();
        Observer<CustomNotification> observer = received::add;
        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(observer, true);
        NIMClient.getService(AuthService.class).logout();
        waitFor(() -> NIMClient.getStatus() == StatusCode.LOGOUT);
        // bob logs in on the same client, and the notification sent while he was offline arrives
        // only after this login succeeds.
        assertEquals(Integer.valueOf(200), await(NIMClient.getService(AuthService.class).login(new LoginInfo("bob", "token-b"))).code);
        waitFor(() -> !received.isEmpty());
        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(observer, false);

        // The sender is alice and the content is exactly the string that was sent.
        assertEquals("alice", received.get(0).getFromAccount());
        assertEquals("{\"type\":5}", received.get(0).getContent());
    }

    @Test
    public void aCustomNotificationReachesTheV2ListenersAtTheReceiversLogin() {
        V2NIMNotificationService service = NIMClient.getService(V2NIMNotificationService.class);
        service.sendCustomNotification(V2NIMConversationIdUtil.p2pConversationId("bob"), "{\"ring\":3}", params,
                r -> sent = true, e -> error = e);
        waitFor(() -> sent);
        // The listeners are added after the send, so they can only hear the notification when bob
        // logs in.
        List<V2NIMCustomNotification> heard = new ArrayList<>();
        List<V2NIMCustomNotification> heardByRemoved = new ArrayList<>();
        service.addNotificationListener(listener(heard));
        // This listener is added and then removed at once; heardByRemoved must stay empty, which
        // shows the removal takes effect.
        V2NIMNotificationListener removed = listener(heardByRemoved);
        service.addNotificationListener(removed);
        service.removeNotificationListener(removed);
        // This test logs out through the V2 login service, unlike the first test, but still polls
        // NIMClient.getStatus for LOGOUT.
        NIMClient.getService(V2NIMLoginService.class).logout(r -> { }, e -> { });
        waitFor(() -> NIMClient.getStatus() == StatusCode.LOGOUT);

        NIMClient.getService(V2NIMLoginService.class).login("bob", "token-b", null, r -> { }, e -> { });
        waitFor(() -> !heard.isEmpty());

        assertEquals("alice", heard.get(0).getSenderId());
        assertEquals("bob", heard.get(0).getReceiverId());
        // The type is P2P because the conversation id was built with p2pConversationId.
        assertEquals(V2NIMConversationType.V2NIM_CONVERSATION_TYPE_P2P, heard.get(0).getConversationType());
        assertEquals("{\"ring\":3}", heard.get(0).getContent());
        assertTrue(heardByRemoved.isEmpty());
    }

    /**
     * Each listener appends every batch of custom notifications to its own list and ignores
     * broadcast notifications.
     */
    private static V2NIMNotificationListener listener(List<V2NIMCustomNotification> heard) {
        return new V2NIMNotificationListener() {
            @Override
            public void onReceiveCustomNotifications(List<V2NIMCustomNotification> customNotifications) {
                heard.addAll(customNotifications);
            }

            @Override
            public void onReceiveBroadcastNotifications(List<V2NIMBroadcastNotification> broadcastNotifications) {
            }
        };
    }

    @Test
    public void aConversationIdThatIsNoneIsRefused() {
        // "bob" is an account id, not a conversation id, so the service calls the error callback
        // and sent stays false.
        send("bob");

        // error is already set here because send waits until either callback fires; the check
        // compares the numeric code of INVALID_PARAMETER.
        assertEquals(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), error.getCode());
    }
}
