/*
 * Tests the signalling service against a local ImServer stub, with a SignallingServer registered
 * as service 15. signalling.send lets the test act as alice on the server while the SDK under test
 * logs in as bob. aliceInvitesBob builds the channel and the invite that the cases share. The
 * cases cover an online invite that reaches the observer and is accepted, and an invite made while
 * bob is offline that is kept for an observer registered after login. They also cover a server
 * refusal and an argument error, both reported through the call outcomes.
 */
package com.netease.nimlib.avsignalling;

import static com.netease.nimlib.sdk.ImTestSupport.await;
import static com.netease.nimlib.sdk.ImTestSupport.initIm;
import static com.netease.nimlib.sdk.ImTestSupport.logoutIm;
import static com.netease.nimlib.sdk.ImTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.netease.nimlib.biz.RequestDispatcher;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.sdk.ImTestSupport.Outcome;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.avsignalling.SignallingService;
import com.netease.nimlib.sdk.avsignalling.SignallingServiceObserver;
import com.netease.nimlib.sdk.avsignalling.builder.InviteParamBuilder;
import com.netease.nimlib.sdk.avsignalling.constant.SignallingEventType;
import com.netease.nimlib.sdk.avsignalling.event.ChannelCommonEvent;
import com.netease.nimlib.sdk.avsignalling.event.InvitedEvent;
import com.netease.nimlib.sdk.avsignalling.model.ChannelFullInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubs.imserver.ImServer;
import stubs.imserver.SignallingServer;

@RunWith(RobolectricTestRunner.class)
public class SignallingTest {

    private ImServer server;
    private SignallingServer signalling;

    @Before
    public void setUp() throws Exception {
        server = new ImServer().start(0);
        server.addAccount("alice", "token-a", "Alice", null, "{}");
        server.addAccount("bob", "token-b", "Bob", null, "{}");
        signalling = new SignallingServer(server);
        server.addService(15, signalling);
        initIm(server.getAddress());
    }

    @After
    public void tearDown() {
        logoutIm();
        server.stop();
    }

    /**
     * Fails the test at once unless the login answers 200, so later steps never run logged out.
     */
    private static void login(String account, String token) {
        assertEquals(Integer.valueOf(200), await(NIMClient.getService(AuthService.class).login(new LoginInfo(account, token))).code);
    }

    /** Alice, through the server, creates a channel, joins it and invites bob; returns its id. */
    private String aliceInvitesBob(boolean offline) {
        SparseValueMap create = new SparseValueMap();
        create.put(1, 1);
        create.put(2, "room");
        // Field 2 of the create answer holds the new channel's id.
        String channelId = signalling.send("alice", 1, create).getString(2);
        SparseValueMap invite = new SparseValueMap();
        invite.put(3, channelId);
        invite.put(11, "bob");
        invite.put(12, "req-1");
        // The offline case sends 1 in field 21, the online case 0.
        invite.put(21, offline ? 1 : 0);
        signalling.send("alice", 4, invite);
        // The same map is sent as command 4 and then as command 6, so alice is in the channel
        // before the invite goes out.
        signalling.send("alice", 6, invite);
        return channelId;
    }

    @Test
    public void anInviteReachesTheObserverAndAcceptingJoinsTheChannel() {
        login("bob", "token-b");
        List<ChannelCommonEvent> events = new ArrayList<>();
        Observer<ChannelCommonEvent> observer = events::add;
        NIMClient.getService(SignallingServiceObserver.class).observeOnlineNotification(observer, true);
        String channelId = aliceInvitesBob(false);
        waitFor(() -> !events.isEmpty());
        // Unregistered right after the first event, so later events no longer add to the list.
        NIMClient.getService(SignallingServiceObserver.class).observeOnlineNotification(observer, false);

        // The first event has to be the invite; the cast fails the test otherwise.
        InvitedEvent invited = (InvitedEvent) events.get(0);
        assertEquals(SignallingEventType.INVITE, invited.getEventType());
        assertEquals("alice", invited.getFromAccountId());
        assertEquals(channelId, invited.getChannelBaseInfo().getChannelId());

        // The request id taken from the event ties the accept to this invite; the uid 7 is checked
        // below on the second member.
        Outcome<ChannelFullInfo> joined = await(NIMClient.getService(SignallingService.class)
                .acceptInviteAndJoin(new InviteParamBuilder(channelId, "alice", invited.getRequestId()), 7));
        assertEquals(Integer.valueOf(200), joined.code);
        // Two members: alice, who joined first, and bob, second, with uid 7.
        assertEquals(2, joined.result.getMembers().size());
        assertEquals(7, joined.result.getMembers().get(1).getUid());
    }

    @Test
    public void anInviteWhileOfflineReachesAnObserverRegisteredAfterLogin() {
        // The invite is sent before bob logs in, so the server keeps it for him.
        aliceInvitesBob(true);
        login("bob", "token-b");
        // One ack means the SDK has answered the offline batch it received at login.
        waitFor(() -> signalling.getAcked() == 1);
        // The ack goes out before the events are kept: let the SDK thread finish that reply first.
        boolean[] handled = new boolean[1];
        // The handler runs its tasks in order, so once this posted task has run, all work queued
        // before it has run too.
        RequestDispatcher.getInstance().getHandler().post(() -> handled[0] = true);
        waitFor(() -> handled[0]);
        List<ArrayList<ChannelCommonEvent>> offline = new ArrayList<>();
        Observer<ArrayList<ChannelCommonEvent>> observer = offline::add;
        // Registered only after login, so the events must have been kept for an observer that
        // comes late.
        NIMClient.getService(SignallingServiceObserver.class).observeOfflineNotification(observer, true);
        waitFor(() -> !offline.isEmpty());
        NIMClient.getService(SignallingServiceObserver.class).observeOfflineNotification(observer, false);

        assertEquals(SignallingEventType.INVITE, offline.get(0).get(0).getEventType());
    }

    @Test
    public void callsTheServerRefusesOrTheArgumentsForbidFail() {
        login("bob", "token-b");
        SignallingService service = NIMClient.getService(SignallingService.class);

        // Joining an unknown channel: the server answers 404.
        assertEquals(Integer.valueOf(404), await(service.join("no-such-channel", 1, null, false)).code);
        Outcome<?> noType = await(service.create(null, "room", null));
        // A null type is refused with an IllegalArgumentException, carried in the outcome instead
        // of thrown.
        assertTrue(noType.exception instanceof IllegalArgumentException);
    }
}
