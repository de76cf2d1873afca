/*
 * Tests how the V1 message service handles what the server syncs: unread counts, read receipts and
 * offline messages. Before each test a new stub ImServer gets accounts alice and bob, the IM layer
 * is pointed at its address, and alice's login is awaited. Each test then builds a raw packet with
 * PackWriter and SparseValueMap, pushes it to alice, and uses waitFor until the observers report
 * the expected result. Some tests also query the stored recent contact. tearDown logs out, stops
 * the server and clears the app.im_link system property so nothing carries into the next test.
 */
package com.netease.nimlib.d.b.d;

import static com.netease.nimlib.sdk.ImTestSupport.await;
import static com.netease.nimlib.sdk.ImTestSupport.initIm;
import static com.netease.nimlib.sdk.ImTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MessageReceipt;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubs.imserver.ImServer;

/** What the server syncs of the V1 message service: offline messages, unread counts, read receipts. */
@RunWith(RobolectricTestRunner.class)
public class MessageSyncHandlerTest {

    /**
     * A fresh server per test, set in setUp and stopped in tearDown.
     */
    private ImServer server;

    @Before
    public void setUp() throws Exception {
        server = new ImServer().start(0);
        server.addAccount("alice", "token-a", "Alice", null, "{}");
        server.addAccount("bob", "token-b", "Bob", null, "{}");
        initIm(server.getAddress());
        // Waiting for the login makes sure alice is online before any push is sent.
        await(NIMClient.getService(AuthService.class).login(new LoginInfo("alice", "token-a", "app-key")));
    }

    @After
    public void tearDown() {
        NIMClient.getService(AuthService.class).logout();
        server.stop();
        System.clearProperty("app.im_link");
    }

    /**
     * Takes alternating key and value arguments. String values go in with putString; every other
     * value must be a Number and is stored with putLong. For example, map(1, "bob", 2, 0, 3, 5)
     * stores "bob" at key 1 and the longs 0 and 5 at keys 2 and 3. An odd argument count throws
     * ArrayIndexOutOfBoundsException, and a non-Integer key throws ClassCastException.
     */
    private static SparseValueMap map(Object... keysAndValues) {
        SparseValueMap map = new SparseValueMap();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            Object value = keysAndValues[i + 1];
            if (value instanceof String) {
                map.putString((Integer) keysAndValues[i], (String) value);
            } else {
                map.putLong((Integer) keysAndValues[i], ((Number) value).longValue());
            }
        }
        return map;
    }

    @Test
    public void syncedUnreadCountsReplaceTheStoredOnes() {
        List<IMMessage> received = new ArrayList<>();
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(received::addAll, true);
        // A real message from bob first creates the recent contact, with content "hello", that the
        // sync then updates.
        server.sendMessage("bob", "alice", 0, "hello", null);
        waitFor(() -> received.size() == 1);
        List<RecentContact> changed = new ArrayList<>();
        // Registered only after the message has arrived, so the changes it collects are mostly
        // those caused by the push below.
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(changed::addAll, true);

        // The only entry is for bob and carries 5, which the assertions expect as bob's new unread
        // count.
        server.push("alice", 7, 134, new PackWriter().writeLong(10).writeBoolean(true).writeVarInt(1)
                .writeMarshallable(map(1, "bob", 2, 0, 3, 5)), false);
        // The wait checks the last reported change, because earlier notices may still show the old
        // count.
        waitFor(() -> !changed.isEmpty() && changed.get(changed.size() - 1).getUnreadCount() == 5);

        // The content stays "hello", so the sync replaced the count and left the last message
        // unchanged.
        assertEquals("hello", changed.get(changed.size() - 1).getContent());
        // The stored contact read back synchronously also shows 5, not only the observer's copy.
        assertEquals(5, NIMClient.getService(MsgService.class).queryRecentContactsBlock().get(0).getUnreadCount());
    }

    @Test
    public void aReadReceiptIsToldOnceAndAnOlderSyncedOneNot() {
        List<MessageReceipt> receipts = new ArrayList<>();
        NIMClient.getService(MsgServiceObserve.class).observeMessageReceipt(receipts::addAll, true);
        // A live receipt for bob carrying 500, which comes back as the receipt time.
        server.push("alice", 7, 136, new PackWriter().writeMarshallable(map(1, "bob", 2, "bob", 3, 500)), false);
        waitFor(() -> receipts.size() == 1);
        assertEquals("bob", receipts.get(0).getSessionId());
        assertEquals(500, receipts.get(0).getTime());

        // the sync brings bob's older receipt and carol's new one: only carol's is told
        server.push("alice", 7, 137, new PackWriter().writeVarInt(2).writeMarshallable(map(1, "bob", 2, 400))
                .writeMarshallable(map(1, "carol", 2, 700)).writeLong(20), false);
        // The wait stops at two receipts. If bob's older 400 had been reported, it would sit at
        // index 1 instead of carol's.
        waitFor(() -> receipts.size() == 2);
        assertEquals("carol", receipts.get(1).getSessionId());
        assertEquals(700, receipts.get(1).getTime());
    }

    @Test
    public void offlineMessagesAreStoredAndToldOnceEach() {
        List<IMMessage> received = new ArrayList<>();
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(received::addAll, true);
        // The two messages differ only in the values at keys 7, 9, 11 and 12. Key 9 holds the text
        // that comes back as getContent.
        SparseValueMap first = map(1, "alice", 2, "bob", 7, 100, 9, "first", 11, "u1", 12, 1);
        SparseValueMap second = map(1, "alice", 2, "bob", 7, 200, 9, "second", 11, "u2", 12, 2);
        // the batch holds the first message twice: it is told once
        server.push("alice", 5, 4, new PackWriter().writeVarInt(3).writeMarshallable(first).writeMarshallable(second)
                .writeMarshallable(first).writeInt(2), false);
        // Three entries were pushed but only two are expected, so the repeated first one is
        // dropped.
        waitFor(() -> received.size() == 2);

        assertEquals("first", received.get(0).getContent());
        assertEquals("second", received.get(1).getContent());
        // The recent contact shows the later message, "second", and counts both distinct messages
        // as unread.
        RecentContact recent = NIMClient.getService(MsgService.class).queryRecentContactsBlock().get(0);
        assertEquals("second", recent.getContent());
        assertEquals(2, recent.getUnreadCount());
    }

    @Test
    public void anOfflineReadMarkerLeavesTheLaterMessagesUnread() {
        List<IMMessage> received = new ArrayList<>();
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(received::addAll, true);
        // Both messages carry "150" at key 6, which lies between their key-7 values 100 and 200.
        // The expected unread count of 1 shows that only the message after that marker stays
        // unread.
        SparseValueMap first = map(1, "alice", 2, "bob", 6, "150", 7, 100, 9, "first", 11, "u1", 12, 1);
        SparseValueMap second = map(1, "alice", 2, "bob", 6, "150", 7, 200, 9, "second", 11, "u2", 12, 2);
        server.push("alice", 5, 4, new PackWriter().writeVarInt(2).writeMarshallable(first).writeMarshallable(second)
                .writeInt(2), false);
        waitFor(() -> received.size() == 2);

        // Two messages arrived but only one is counted unread.
        assertEquals(1, NIMClient.getService(MsgService.class).queryRecentContactsBlock().get(0).getUnreadCount());
    }
}
