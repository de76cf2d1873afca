/*
 * Tests two server notices on the V1 message service: a message deleted by its owner on another
 * device, and a broadcast. Before each test a stub ImServer with alice and bob is started, the IM
 * layer is pointed at it and alice's login is awaited. The deletion test first receives a real
 * message so that a stored copy exists to delete. The broadcast test then checks that a repeat of
 * the same broadcast in a sync push is not reported again. tearDown logs out and stops the server.
 */
package com.netease.nimlib.d.b.h;

import static com.netease.nimlib.sdk.ImTestSupport.await;
import static com.netease.nimlib.sdk.ImTestSupport.initIm;
import static com.netease.nimlib.sdk.ImTestSupport.logoutIm;
import static com.netease.nimlib.sdk.ImTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.BroadcastMessage;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.session.MsgDBHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubs.imserver.ImServer;

/** What the server tells of on the V1 message service: a message deleted for oneself, a broadcast. */
@RunWith(RobolectricTestRunner.class)
public class MessageNoticeHandlerTest {

    private ImServer server;

    @Before
    public void setUp() throws Exception {
        server = new ImServer().start(0);
        server.addAccount("alice", "token-a", "Alice", null, "{}");
        server.addAccount("bob", "token-b", "Bob", null, "{}");
        initIm(server.getAddress());
        await(NIMClient.getService(AuthService.class).login(new LoginInfo("alice", "token-a", "app-key")));
    }

    @After
    public void tearDown() {
        logoutIm();
        server.stop();
    }

    @Test
    public void aMessageDeletedForOneselfElsewhereLeavesTheHistory() {
        List<IMMessage> received = new ArrayList<>();
        List<IMMessage> deleted = new ArrayList<>();
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(received::addAll, true);
        NIMClient.getService(MsgServiceObserve.class).observeDeleteMsgSelf(deleted::add, true);
        // A real message gives a stored message whose time and uuid the deletion notice can point
        // at.
        server.sendMessage("bob", "alice", 0, "hello", null);
        waitFor(() -> received.size() == 1);
        IMMessage message = received.get(0);

        // The notice is built from the received message's time and uuid, so the client can match
        // it to the stored copy. The session ends up as bob.
        SparseValueMap option = new SparseValueMap();
        option.putInt(0, 0);
        option.putString(1, "alice");
        option.putString(2, "bob");
        option.putLong(7, message.getTime());
        option.putString(11, message.getUuid());
        option.putLong(20, System.currentTimeMillis());
        server.push("alice", 7, 122, new PackWriter().writeMarshallable(option), false);
        // The wait ends when the single deleted message has been reported.
        waitFor(() -> deleted.size() == 1);

        assertEquals(message.getUuid(), deleted.get(0).getUuid());
        assertEquals("bob", deleted.get(0).getSessionId());
        // Besides the observer being told, the message is also gone from the local database.
        assertNull(MsgDBHelper.queryMessageByUuid(message.getUuid()));
    }

    @Test
    public void aBroadcastReachesTheObserverOnce() {
        List<BroadcastMessage> broadcasts = new ArrayList<>();
        NIMClient.getService(MsgServiceObserve.class).observeBroadcastMessage(broadcasts::add, true);
        // The values at key 5 come back as getContent. The same map is pushed twice so the two
        // copies match exactly.
        SparseValueMap data = new SparseValueMap();
        data.putLong(1, 42);
        data.putString(2, "admin");
        data.putLong(4, System.currentTimeMillis());
        data.putString(5, "maintenance tonight");
        server.push("alice", 7, 17, new PackWriter().writeMarshallable(data), false);
        waitFor(() -> broadcasts.size() == 1);
        assertEquals("maintenance tonight", broadcasts.get(0).getContent());

        // the same broadcast in the login sync is not told again
        server.push("alice", 7, 125, new PackWriter().writeVarInt(1).writeMarshallable(data), false);
        // Waiting for this later message gives the sync push sent before it time to be handled
        // before the count is checked.
        server.sendMessage("bob", "alice", 0, "after", null);
        List<IMMessage> received = new ArrayList<>();
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(received::addAll, true);
        waitFor(() -> received.size() == 1);
        // Still one: the broadcast from the sync matched the one already reported and was not
        // reported again.
        assertEquals(1, broadcasts.size());
    }
}
