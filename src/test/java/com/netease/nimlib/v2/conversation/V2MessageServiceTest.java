package com.netease.nimlib.v2.conversation;

import static com.netease.nimlib.sdk.ImTestSupport.await;
import static com.netease.nimlib.sdk.ImTestSupport.loginV2;
import static com.netease.nimlib.sdk.ImTestSupport.logoutV2;
import static com.netease.nimlib.sdk.ImTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.v2.message.V2NIMMessage;
import com.netease.nimlib.sdk.v2.message.V2NIMMessageCreator;
import com.netease.nimlib.sdk.v2.message.V2NIMMessageListener;
import com.netease.nimlib.sdk.v2.message.V2NIMMessageService;
import com.netease.nimlib.sdk.v2.message.params.V2NIMSendMessageParams;
import com.netease.nimlib.sdk.v2.message.result.V2NIMSendMessageResult;
import com.netease.nimlib.sdk.v2.utils.V2NIMConversationIdUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubs.imserver.ImServer;

/**
 * The V2 message service over the IM server stand-in: a message one account sends reaches the
 * other account's V2 message listener and its local history.
 */
@RunWith(RobolectricTestRunner.class)
public class V2MessageServiceTest {

    private ImServer server;
    private final List<StatusCode> statuses = new ArrayList<>();
    private final Observer<StatusCode> statusObserver = statuses::add;

    @Before
    public void setUp() throws Exception {
        server = new ImServer().start(0);
        server.addAccount("alice", "token-a", "Alice", null, null);
        server.addAccount("bob", "token-b", "Bob", null, null);
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(statusObserver, true);
        loginV2(server.getAddress(), new LoginInfo("alice", "token-a"), statuses);
    }

    @After
    public void tearDown() {
        logoutV2(statusObserver);
        server.stop();
    }

    public static V2NIMMessageListener listener(List<V2NIMMessage> received) {
        return (V2NIMMessageListener) Proxy.newProxyInstance(V2NIMMessageListener.class.getClassLoader(),
                new Class<?>[]{V2NIMMessageListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onReceiveMessages")) {
                        received.addAll((List<V2NIMMessage>) args[0]);
                    }
                    return null;
                });
    }

    @Test
    public void aMessageSentReachesTheReceiversListenerAndHistory() {
        V2NIMMessageService service = NIMClient.getService(V2NIMMessageService.class);
        List<V2NIMSendMessageResult> sent = new ArrayList<>();
        service.sendMessage(V2NIMMessageCreator.createTextMessage("hello bob"), V2NIMConversationIdUtil.p2pConversationId("bob"),
                V2NIMSendMessageParams.V2NIMSendMessageParamsBuilder.builder().build(), sent::add, e -> { }, p -> { });
        waitFor(() -> !sent.isEmpty());
        String clientId = sent.get(0).getMessage().getMessageClientId();

        List<V2NIMMessage> received = new ArrayList<>();
        V2NIMMessageListener listener = listener(received);
        service.addMessageListener(listener);
        NIMClient.getService(AuthService.class).logout();
        waitFor(() -> NIMClient.getStatus() == StatusCode.LOGOUT);
        assertEquals(Integer.valueOf(200), await(NIMClient.getService(AuthService.class).login(new LoginInfo("bob", "token-b"))).code);
        waitFor(() -> !received.isEmpty());
        service.removeMessageListener(listener);

        assertEquals("hello bob", received.get(0).getText());
        assertEquals("alice", received.get(0).getSenderId());
        List<V2NIMMessage> stored = service.getMessageListByIds(Collections.singletonList(clientId),
                V2NIMConversationIdUtil.p2pConversationId("alice")).getData();
        assertNotNull(stored);
        assertEquals("hello bob", stored.get(0).getText());
    }
}
