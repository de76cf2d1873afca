/*
 * Pushes a hand-built incoming message from bob to alice through a local ImServer and checks that
 * the conversation fields it carries reach the conversation cache with the expected unread count.
 * setUp starts the server with port 0 and reads the real address back through getAddress. It then
 * registers alice and logs her in over V2 before each test. tearDown logs out before stopping the
 * server, so the client leaves while the server is still up.
 */
package com.netease.nimlib.v2.conversation.util;

import static com.netease.nimlib.sdk.ImTestSupport.loginV2;
import static com.netease.nimlib.sdk.ImTestSupport.logoutV2;
import static com.netease.nimlib.sdk.ImTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.v2.utils.V2NIMConversationIdUtil;
import com.netease.nimlib.session.IMMessageImpl;
import com.netease.nimlib.v2.conversation.cache.ConversationCacheHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import stubs.imserver.ImServer;

/**
 * The conversation change a received message brings (tags 51 and 52) goes on as an online-sync
 * notify (28/21) into the cloud conversation cache.
 */
@RunWith(RobolectricTestRunner.class)
public class V2ConversationUtilsTest {

    private ImServer server;

    @Before
    public void setUp() throws Exception {
        server = new ImServer().start(0);
        server.addAccount("alice", "token-a", "Alice", null, null);
        loginV2(server.getAddress(), new LoginInfo("alice", "token-a"));
    }

    @After
    public void tearDown() {
        logoutV2();
        server.stop();
    }

    @Test
    public void aMessagesConversationChangeReachesTheConversationCache() {
        String conversationId = V2NIMConversationIdUtil.p2pConversationId("bob");
        // Fields are keyed by the message tag constants; from bob and to alice match the p2p
        // conversation id computed for bob above.
        SparseValueMap message = new SparseValueMap();
        message.putInt(IMMessageImpl.TAG_SESSION_TYPE, 0);
        message.putString(IMMessageImpl.TAG_FROM, "bob");
        message.putString(IMMessageImpl.TAG_TO, "alice");
        message.putLong(IMMessageImpl.TAG_TIME, System.currentTimeMillis());
        message.putString(IMMessageImpl.TAG_BODY, "hi");
        message.putString(IMMessageImpl.TAG_UUID, "uuid-1");
        message.putString(51, "{\"1\":\"8\"}");
        message.putString(52, "{\"1\":\"" + conversationId + "\",\"7\":\"3\"}");
        // Delivery is asynchronous, so the cache is polled below rather than read at once.
        server.push("alice", 7, 2, new PackWriter().writeMarshallable(message), false);

        // Polling until the entry exists matters, because reading getUnreadCount on a null
        // conversation would throw NullPointerException.
        waitFor(() -> ConversationCacheHelper.getInstance().getConversation(conversationId) != null);
        // The expected 3 is the value under key 7 in the tag 52 JSON, not 1 for the single message
        // pushed, so the count comes from that field.
        assertEquals(3, ConversationCacheHelper.getInstance().getConversation(conversationId).getUnreadCount());
    }
}
