package com.netease.nimlib.session;

import static com.netease.nimlib.sdk.ImTestSupport.await;
import static com.netease.nimlib.sdk.ImTestSupport.initIm;
import static com.netease.nimlib.sdk.ImTestSupport.logoutIm;
import static com.netease.nimlib.sdk.ImTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubs.imserver.ImServer;

/**
 * A conversation's unread count in the local history: a message received unread counts once,
 * however often it is saved.
 */
@RunWith(RobolectricTestRunner.class)
public class RecentContactUnreadTest {

    private ImServer server;

    @After
    public void tearDown() {
        logoutIm();
        server.stop();
    }

    @Test
    public void aReceivedMessageSavedAgainCountsOnce() throws Exception {
        server = new ImServer().start(0);
        server.addAccount("alice", "token-a", "Alice", null, null);
        server.addAccount("bob", "token-b", "Bob", null, null);
        initIm(server.getAddress());
        List<IMMessage> received = new ArrayList<>();
        Observer<List<IMMessage>> observer = received::addAll;
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(observer, true);
        assertEquals(Integer.valueOf(200), await(NIMClient.getService(AuthService.class).login(new LoginInfo("bob", "token-b"))).code);
        server.sendMessage("alice", "bob", 0, "hello", null);
        waitFor(() -> !received.isEmpty());
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(observer, false);
        MsgService msgService = NIMClient.getService(MsgService.class);
        assertEquals(1, msgService.queryRecentContactsBlock().get(0).getUnreadCount());

        assertEquals(Integer.valueOf(200), await(msgService.saveMessageToLocal(received.get(0), true)).code);
        assertEquals(1, msgService.queryRecentContactsBlock().get(0).getUnreadCount());
    }

    @Test
    public void aReadPositionLeavesTheLaterMessagesUnread() throws Exception {
        server = new ImServer().start(0);
        server.addAccount("alice", "token-a", "Alice", null, null);
        server.addAccount("bob", "token-b", "Bob", null, null);
        initIm(server.getAddress());
        List<IMMessage> received = new ArrayList<>();
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(received::addAll, true);
        await(NIMClient.getService(AuthService.class).login(new LoginInfo("bob", "token-b")));
        server.sendMessage("alice", "bob", 0, "first", null);
        waitFor(() -> received.size() == 1);
        Thread.sleep(5);
        server.sendMessage("alice", "bob", 0, "second", null);
        waitFor(() -> received.size() == 2);

        SessionAckHelper.updateSessionReadRecord("alice", SessionTypeEnum.P2P, received.get(0).getTime());
        assertEquals(1, NIMClient.getService(MsgService.class).queryRecentContactsBlock().get(0).getUnreadCount());
    }
}
