/*
 * The single test puts an AIServer with one AI user on service 29 of the IM server. It starts the
 * client with NIMClient.init and alice's login info, so the client logs in by itself, and waits
 * for LOGINED before using NIMAIService. It then lists the AI users, registers a listener, makes a
 * model call with request id request-1 and waits for the reply, and finally repeats the same call
 * to see it refused. The cleanup at the end (remove listener, log out, wait for LOGOUT, stop the
 * server) runs only if every assertion before it passes.
 */
package com.netease.nimlib.coexist.biz.ai;

import static com.netease.nimlib.sdk.ImTestSupport.await;
import static com.netease.nimlib.sdk.ImTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import com.netease.nimlib.sdk.ImTestSupport.Outcome;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.ServerAddresses;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.ai.NIMAIListener;
import com.netease.nimlib.sdk.ai.NIMAIService;
import com.netease.nimlib.sdk.ai.result.NIMAIModelCallResult;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.v2.ai.model.V2NIMAIUser;
import com.netease.nimlib.sdk.v2.ai.params.V2NIMAIModelCallContent;
import com.netease.nimlib.sdk.v2.ai.params.V2NIMProxyAIModelCallParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubs.imserver.AIServer;
import stubs.imserver.ImServer;

/**
 * The V1 AI service, as the core plugin registers it, over the IM server stand-in: the app's AI
 * accounts are listed, a model call's reply reaches the V1 listener, and a request id used once
 * is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class AIServiceImplTest {

    @Test
    public void aModelCallIsAnsweredAndItsReplyReachesTheListener() throws Exception {
        ImServer server = new ImServer().start(0);
        server.addAccount("alice", "token-a", "Alice", null, null);
        AIServer ai = new AIServer(server);
        ai.addAIUser("helper-bot", "Helper");
        // Service 29 is where this server answers AI requests, and it is registered before init.
        server.addService(29, ai);
        SDKOptions options = new SDKOptions();
        options.serverConfig = new ServerAddresses();
        // Only the default link is set, so the client connects straight to this server's address.
        options.serverConfig.defaultLink = server.getAddress();
        NIMClient.init(RuntimeEnvironment.getApplication(), new LoginInfo("alice", "token-a"), options);
        // Because init is given login info, the login starts on its own, and the test waits on the
        // status instead of a login future.
        waitFor(() -> NIMClient.getStatus() == StatusCode.LOGINED);
        NIMAIService service = NIMClient.getService(NIMAIService.class);

        Outcome<List<V2NIMAIUser>> users = await(service.getAIUserList());
        assertEquals("helper-bot", users.result.get(0).getAccountId());

        List<NIMAIModelCallResult> replies = new ArrayList<>();
        // The listener is a method reference kept in a variable, so the same object can be passed
        // to removeAIListener later.
        NIMAIListener listener = replies::add;
        service.addAIListener(listener);
        // The content is the text "hello" with type 0. The reply must echo that text, and it
        // carries request-1 as its request id.
        V2NIMProxyAIModelCallParams params = new V2NIMProxyAIModelCallParams("helper-bot", "request-1", new V2NIMAIModelCallContent("hello", 0));
        assertEquals(Integer.valueOf(200), await(service.proxyAIModelCall(params)).code);
        waitFor(() -> !replies.isEmpty());
        assertEquals("request-1", replies.get(0).getRequestId());
        assertEquals("hello", replies.get(0).getContent().getMsg());
        // Sending the same params again reuses request-1, and the call is answered with 414
        // instead of 200.
        assertEquals(Integer.valueOf(414), await(service.proxyAIModelCall(params)).code);

        service.removeAIListener(listener);
        NIMClient.getService(AuthService.class).logout();
        waitFor(() -> NIMClient.getStatus() == StatusCode.LOGOUT);
        server.stop();
    }
}
