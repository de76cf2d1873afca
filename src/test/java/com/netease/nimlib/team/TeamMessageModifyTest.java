/*
 * Sends a text message to team t1, which alice owns on the TeamServer, then changes its text
 * through V2NIMMessageService.modifyMessage. It checks both the message passed to the modify
 * callback and the copy read back from the local store. The send must finish first, because
 * modifyMessage is given the message taken from the send result, not the one the creator built.
 */
package com.netease.nimlib.team;

import static com.netease.nimlib.sdk.ImTestSupport.loginV2;
import static com.netease.nimlib.sdk.ImTestSupport.logoutV2;
import static com.netease.nimlib.sdk.ImTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.v2.message.V2NIMMessage;
import com.netease.nimlib.sdk.v2.message.V2NIMMessageCreator;
import com.netease.nimlib.sdk.v2.message.V2NIMMessageService;
import com.netease.nimlib.sdk.v2.message.params.V2NIMModifyMessageParams;
import com.netease.nimlib.sdk.v2.message.params.V2NIMSendMessageParams;
import com.netease.nimlib.sdk.v2.message.result.V2NIMModifyMessageResult;
import com.netease.nimlib.sdk.v2.message.result.V2NIMSendMessageResult;
import com.netease.nimlib.sdk.v2.utils.V2NIMConversationIdUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubs.imserver.ImServer;
import stubs.imserver.TeamServer;

/**
 * A change of a team message goes to the team service (8/37); its reply (ModifyTeamMsgResponse)
 * stores the changed message and answers the call.
 */
@RunWith(RobolectricTestRunner.class)
public class TeamMessageModifyTest {

    private ImServer server;

    @Before
    public void setUp() throws Exception {
        server = new ImServer().start(0);
        server.addAccount("alice", "token-a", "Alice", null, null);
        TeamServer teams = new TeamServer(server);
        // alice owns t1 here, so both sending to the team and changing her own message in it are
        // allowed.
        teams.createTeam("t1", "Drafts", "alice", 0);
        server.addService(8, teams);
        loginV2(server.getAddress(), new LoginInfo("alice", "token-a"));
    }

    @After
    public void tearDown() {
        logoutV2();
        server.stop();
    }

    @Test
    public void aTeamMessageChangedIsStoredAndAnswered() {
        V2NIMMessageService service = NIMClient.getService(V2NIMMessageService.class);
        String conversationId = V2NIMConversationIdUtil.teamConversationId("t1");
        List<V2NIMSendMessageResult> sent = new ArrayList<>();
        // Failure and progress callbacks do nothing, so a failed send shows only as sent staying
        // empty.
        service.sendMessage(V2NIMMessageCreator.createTextMessage("draft"), conversationId,
                V2NIMSendMessageParams.V2NIMSendMessageParamsBuilder.builder().build(), sent::add, e -> { }, p -> { });
        waitFor(() -> !sent.isEmpty());
        // The message from the send result is used for the change, rather than the one passed to
        // sendMessage.
        V2NIMMessage message = sent.get(0).getMessage();

        List<V2NIMModifyMessageResult> modified = new ArrayList<>();
        // Only the text is changed, from draft to final; no other field is set on the parameters.
        service.modifyMessage(message, V2NIMModifyMessageParams.V2NIMModifyMessageParamsBuilder.builder().withText("final").build(),
                modified::add, e -> { });
        waitFor(() -> !modified.isEmpty());

        assertEquals("final", modified.get(0).getMessage().getText());
        // Reading the message back by its client id in the team conversation shows that the reply
        // was written to the store, not just handed to the callback.
        assertEquals("final", service.getMessageListByIds(Collections.singletonList(message.getMessageClientId()),
                conversationId).getData().get(0).getText());
    }
}
