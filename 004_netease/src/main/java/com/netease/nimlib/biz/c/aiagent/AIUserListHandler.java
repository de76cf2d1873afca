/*
 * Turns each entry of a successful AI user list reply into an AI user through the protocol
 * converter, then hands the whole list to the caller's callback.
 */
package com.netease.nimlib.biz.c.aiagent;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.aiagent.AIUserListResponse;
import com.netease.nimlib.protocol.handler.ResponseHandler;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.sdk.v2.ai.model.V2NIMAIUser;
import com.netease.nimlib.v2.ai.AiProtocolTransfer;

import java.util.ArrayList;
import java.util.List;

/**
 * Answers the AI service's getAIUserList (V2 or V1) with the AI accounts the server listed.
 */
public class AIUserListHandler extends ResponseHandler {

    @Override
    public void handle(Response response) {
        List<V2NIMAIUser> users = new ArrayList<>();
        // On failure the callback still runs, and it gets an empty list rather than null.
        if (response.isSuccess()) {
            // The cast requires every successful reply reaching this handler to be an
            // AIUserListResponse.
            for (SparseValueMap user : ((AIUserListResponse) response).getUsers()) {
                users.add(AiProtocolTransfer.toAiUser(user));
            }
        }
        notifyResult(response, users);
    }
}
