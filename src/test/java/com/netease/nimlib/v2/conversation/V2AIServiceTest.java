/*
 * Exercises the V2 AI service against a local ImServer with an AIServer mounted as service 29, on
 * which helper-bot is the only AI account. The test first lists the AI users, then registers a
 * listener and makes a model call, which must both succeed and have its reply delivered to the
 * listener. A second call names alice, who is not an AI account, and must fail with 404.
 */
package com.netease.nimlib.v2.conversation;

import static com.netease.nimlib.sdk.ImTestSupport.loginV2;
import static com.netease.nimlib.sdk.ImTestSupport.logoutV2;
import static com.netease.nimlib.sdk.ImTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.v2.V2NIMError;
import com.netease.nimlib.sdk.v2.ai.V2NIMAIListener;
import com.netease.nimlib.sdk.v2.ai.V2NIMAIService;
import com.netease.nimlib.sdk.v2.ai.model.V2NIMAIUser;
import com.netease.nimlib.sdk.v2.ai.params.V2NIMAIModelCallContent;
import com.netease.nimlib.sdk.v2.ai.params.V2NIMProxyAIModelCallParams;
import com.netease.nimlib.sdk.v2.ai.result.V2NIMAIModelCallResult;
import com.netease.nimlib.sdk.v2.ai.result.V2NIMAIModelStreamCallResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubs.imserver.AIServer;
import stubs.imserver.ImServer;

/**
 * The V2 AI service over the IM server stand-in: the app's AI accounts are listed, and a model
 * call is answered, its reply reaching the AI listeners; a call to an account that is no AI
 * account fails.
 */
@RunWith(RobolectricTestRunner.class)
public class V2AIServiceTest {

    private ImServer server;
    /**
     * Filled only by the non-stream callback; stream results are ignored.
     */
    private final List<V2NIMAIModelCallResult> replies = new ArrayList<>();
    private final V2NIMAIListener listener = new V2NIMAIListener() {
        @Override
        public void onProxyAIModelCall(V2NIMAIModelCallResult result) {
            replies.add(result);
        }

        @Override
        public void onProxyAIModelStreamCall(V2NIMAIModelStreamCallResult result) {
        }
    };
    private Object result;
    private V2NIMError error;

    @Before
    public void setUp() throws Exception {
        server = new ImServer().start(0);
        server.addAccount("alice", "token-a", "Alice", null, null);
        AIServer ai = new AIServer(server);
        ai.addAIUser("helper-bot", "Helper");
        server.addService(29, ai);
        loginV2(server.getAddress(), new LoginInfo("alice", "token-a"));
    }

    @After
    public void tearDown() {
        // The listener is removed before logout so it is not left registered with the service
        // after this test.
        NIMClient.getService(V2NIMAIService.class).removeAIListener(listener);
        logoutV2();
        server.stop();
    }

    @Test
    public void aModelCallIsAnsweredAndItsReplyReachesTheListener() {
        V2NIMAIService service = NIMClient.getService(V2NIMAIService.class);
        service.getAIUserList(r -> result = r, e -> error = e);
        waitFor(() -> result != null || error != null);
        List<?> users = (List<?>) result;
        // Only helper-bot was added on the server, so the list must hold exactly that one user.
        assertEquals(1, users.size());
        assertEquals("helper-bot", ((V2NIMAIUser) users.get(0)).getAccountId());

        // The listener is added only now, so any reply in replies belongs to the model call below.
        service.addAIListener(listener);
        result = null;
        // A one-element array lets the lambdas set the flag, since a local they capture must be
        // effectively final.
        boolean[] sent = new boolean[1];
        service.proxyAIModelCall(new V2NIMProxyAIModelCallParams("helper-bot", "request-1", new V2NIMAIModelCallContent("hello", 0)),
                r -> sent[0] = true, e -> error = e);
        // Since && binds tighter than ||, the wait ends once both the call's own success and the
        // listener's reply have arrived, or as soon as an error comes.
        waitFor(() -> sent[0] && !replies.isEmpty() || error != null);
        V2NIMAIModelCallResult reply = replies.get(0);
        assertEquals("request-1", reply.getRequestId());
        assertEquals("helper-bot", reply.getAccountId());
        assertEquals("hello", reply.getContent().getMsg());

        // sent[0] is already true from the first call, so only the error can end the next wait;
        // alice is a plain account, so the server answers 404.
        service.proxyAIModelCall(new V2NIMProxyAIModelCallParams("alice", "request-2", new V2NIMAIModelCallContent("hello", 0)),
                r -> sent[0] = true, e -> error = e);
        waitFor(() -> error != null);
        assertEquals(404, error.getCode());
    }
}
