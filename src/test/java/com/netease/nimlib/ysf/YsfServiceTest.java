/*
 * Tests the client's YSF channel against an in-process IM server that has a YSF stub registered as
 * service 100. Each test builds a fresh server with two accounts, points the client at it, and
 * then logs out and stops the server afterwards. `await` turns a future's callback into a value
 * that one assertion can check, and `login` signs in the first account with it. The tests cover
 * three cases: a send on the channel whose answer comes back in a Ysf session, offline YSF
 * messages that land in the sender's session, and a notification with no receiver being refused.
 */
package com.netease.nimlib.ysf;

import com.netease.nimlib.sdk.StatusCode;
import static com.netease.nimlib.sdk.ImTestSupport.initIm;
import static com.netease.nimlib.sdk.ImTestSupport.logoutIm;
import static com.netease.nimlib.sdk.ImTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.ysf.YsfService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubs.imserver.ImServer;
import stubs.imserver.YsfServer;

@RunWith(RobolectricTestRunner.class)
public class YsfServiceTest {

    private ImServer server;
    private YsfServer ysf;

    @Before
    public void setUp() throws Exception {
        // The client is later given the address read back from this server, so the test never
        // needs to know which port it listens on.
        server = new ImServer().start(0);
        server.addAccount("bob", "token-b", "Bob", null, "{}");
        server.addAccount("carol", "token-c", "Carol", null, "{}");
        ysf = new YsfServer(server);
        // Routes service 100 to the YSF stub, which takes the client's channel traffic and can
        // also push answers to an account, as the first test does.
        server.addService(100, ysf);
        // Runs last, once the server is up and holds its accounts and service, because the client
        // is handed the server's address.
        initIm(server.getAddress());
    }

    @After
    public void tearDown() {
        // Logs the client out while the server is still running, and only then stops the server.
        logoutIm();
        server.stop();
    }

    /**
     * Blocks until one of the three callbacks fires, then returns what it reported: the Integer
     * 200 on success, the failure code on failure, or the Throwable on exception. Because success
     * is also a number, one assertEquals(200, ...) checks it. A one-element array carries the
     * result out of the anonymous class, since a captured local must be effectively final. waitFor
     * polls until the slot is non-null, so an onException(null) would leave it waiting.
     */
    private static <T> Object await(InvocationFuture<T> future) {
        Object[] outcome = new Object[1];
        future.setCallback(new RequestCallback<T>() {
            @Override
            public void onSuccess(T param) {
                outcome[0] = 200;
            }

            @Override
            public void onFailed(int code) {
                outcome[0] = code;
            }

            @Override
            public void onException(Throwable exception) {
                outcome[0] = exception;
            }
        });
        waitFor(() -> outcome[0] != null);
        return outcome[0];
    }

    private static void login() {
        // Signs in the first account and fails the test unless the login future reports success.
        assertEquals(200, await(NIMClient.getService(AuthService.class).login(new LoginInfo("bob", "token-b"))));
    }

    @Test
    public void aMessageGoesOutOnTheChannelAndItsAnswerComesBackAsAYsfMessage() {
        login();
        // The receiver "service" with session type Ysf is what sends this message on the channel
        // rather than as a normal chat.
        IMMessage question = MessageBuilder.createTextMessage("service", SessionTypeEnum.Ysf, "hello");
        assertEquals(200, await(NIMClient.getService(YsfService.class).sendMessage(question, false)));
        // The send itself fills in the message's status and server-assigned id, and both are
        // checked only after the future has succeeded.
        assertEquals(MsgStatusEnum.success, question.getStatus());
        assertTrue(question.getServerId() > 0);

        List<IMMessage> received = new ArrayList<>();
        // Kept in a variable so the very same instance is passed again when the test stops
        // observing.
        Observer<List<IMMessage>> observer = received::addAll;
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(observer, true);
        // The stub pushes a reply from the service account to the first account, as the service
        // side would.
        ysf.sendMessage("service", "bob", "how can we help?");
        // Waits for at least one delivery, and only the first message is checked.
        waitFor(() -> !received.isEmpty());
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(observer, false);

        assertEquals(SessionTypeEnum.Ysf, received.get(0).getSessionType());
        assertEquals("service", received.get(0).getSessionId());
        assertEquals("how can we help?", received.get(0).getContent());
    }

    @Test
    public void aYsfMessageAnotherAccountSentIsInTheSendersSession() {
        // Logs in the second account directly instead of through login(), so it can send to the
        // first account while that account is offline.
        assertEquals(200, await(NIMClient.getService(AuthService.class).login(new LoginInfo("carol", "token-c"))));
        // sent as a client sends one: on the YSF channel, and through the message service
        IMMessage onChannel = MessageBuilder.createTextMessage("bob", SessionTypeEnum.Ysf, "my order is late");
        // Two sends to the same receiver, one through YsfService and one through MsgService, so
        // both paths must end in the same session.
        assertEquals(200, await(NIMClient.getService(YsfService.class).sendMessage(onChannel, false)));
        IMMessage throughMsgService = MessageBuilder.createTextMessage("bob", SessionTypeEnum.Ysf, "order 42");
        assertEquals(200, await(NIMClient.getService(MsgService.class).sendMessage(throughMsgService, false)));
        NIMClient.getService(AuthService.class).logout();
        // Waits for the status to reach LOGOUT before switching accounts, so the next login starts
        // from a signed-out client.
        waitFor(() -> NIMClient.getStatus() == StatusCode.LOGOUT);

        List<IMMessage> received = new ArrayList<>();
        // Registered before the first account logs in, so messages the server hands over during
        // login are caught.
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(received::addAll, true);
        login();
        // Expects both messages, and each must sit in a Ysf session keyed by the sender's account
        // rather than by "service".
        waitFor(() -> received.size() == 2);
        for (IMMessage message : received) {
            assertEquals(SessionTypeEnum.Ysf, message.getSessionType());
            assertEquals("carol", message.getSessionId());
        }
    }

    @Test
    public void aNotificationWithoutAReceiverIsRefused() {
        login();
        // A bare CustomNotification has no receiver set, and the refusal comes back through
        // onException as the exception object rather than as a failure code.
        Object outcome = await(NIMClient.getService(YsfService.class).sendCustomNotification(new CustomNotification()));
        assertTrue(outcome instanceof IllegalArgumentException);
    }
}
