/*
 * Checks that a message change pushed by the server reaches the V2 message listener and replaces
 * the stored text. setUp starts a local ImServer stub with two accounts and logs in as alice
 * through the V2 login; tearDown logs out first. The test first receives a message from bob to
 * learn its client id. It then pushes a change for that id and reads the message back from
 * storage.
 */
package com.netease.nimlib.biz.message.modify;

import static com.netease.nimlib.sdk.ImTestSupport.loginV2;
import static com.netease.nimlib.sdk.ImTestSupport.logoutV2;
import static com.netease.nimlib.sdk.ImTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.v2.message.V2NIMMessage;
import com.netease.nimlib.sdk.v2.message.V2NIMMessageListener;
import com.netease.nimlib.sdk.v2.message.V2NIMMessageService;
import com.netease.nimlib.sdk.v2.utils.V2NIMConversationIdUtil;
import com.netease.nimlib.v2.conversation.V2MessageServiceTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubs.imserver.ImServer;

/**
 * A change of a message the server tells of (7/131) is stored and reaches the V2 message
 * listener.
 */
@RunWith(RobolectricTestRunner.class)
public class ModifyMsgNotifyHandlerTest {

    private ImServer server;

    @Before
    public void setUp() throws Exception {
        server = new ImServer().start(0);
        server.addAccount("alice", "token-a", "Alice", null, null);
        server.addAccount("bob", "token-b", "Bob", null, null);
        loginV2(server.getAddress(), new LoginInfo("alice", "token-a"));
    }

    @After
    public void tearDown() {
        logoutV2();
        server.stop();
    }

    @Test
    public void aChangeTheServerTellsOfIsStoredAndReachesTheListener() {
        V2NIMMessageService service = NIMClient.getService(V2NIMMessageService.class);
        List<V2NIMMessage> received = new ArrayList<>();
        V2NIMMessageListener listener = V2MessageServiceTest.listener(received);
        service.addMessageListener(listener);
        // The draft gives the change a target; its client id is known only once the message has
        // arrived.
        server.sendMessage("bob", "alice", 0, "draft", null);
        waitFor(() -> received.size() == 1);
        String clientId = received.get(0).getMessageClientId();

        // Field 11 names the message by its client id, 62 holds the current time, 9 the new text,
        // and field 0 is set to 0.
        SparseValueMap change = new SparseValueMap();
        change.putInt(0, 0);
        change.putString(11, clientId);
        change.putLong(62, System.currentTimeMillis());
        change.putString(9, "final");
        server.push("alice", 7, 131, new PackWriter().writeMarshallable(change), false);
        // The change comes as a second listener call rather than as an update to the first entry.
        waitFor(() -> received.size() == 2);
        service.removeMessageListener(listener);

        assertEquals("final", received.get(1).getText());
        // Read back by id from the one-to-one conversation with bob, which shows the change was
        // stored and not only passed to the listener.
        assertEquals("final", service.getMessageListByIds(Collections.singletonList(clientId),
                V2NIMConversationIdUtil.p2pConversationId("bob")).getData().get(0).getText());
    }
}
