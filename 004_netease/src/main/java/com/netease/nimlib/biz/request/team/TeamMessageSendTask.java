package com.netease.nimlib.biz.request.team;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.task.RequestTask;
import com.netease.nimlib.invoke.TransactionImpl;
import com.netease.nimlib.session.IMMessageImpl;
import com.netease.nimlib.superteam.request.TeamMessageRequest;
import com.netease.nimlib.v2.impl.message.MessageInfo;
import com.netease.nimlib.v2.message.impl.MessageImpl;
import com.netease.nimlib.v2.messageget.MessageDeleteManager;
import com.netease.nimlib.v2.messageget.MessageSender;

/**
 * Takes back a super team message as the V1 super team service does (service 21, command 17:
 * 032's TeamMessageRequest, its reply TeamResponse17): the sender's own message with the
 * postscript and the push payload, or, a manager or the owner asking, another member's with the
 * operator first. The bound transaction gets the reply's code; a message taken back leaves the
 * local history.
 */
public class TeamMessageSendTask extends RequestTask {

    private final MessageInfo message;

    private TransactionImpl transaction;

    public TeamMessageSendTask(MessageInfo message, String operator, String apns, String pushContent, boolean saveToCloud,
                               String routeEnv, String pushPayload, String superTeamServerIdListJson, boolean isV2) {
        super(operator == null
                ? new TeamMessageRequest(toIMMessage(message), apns, pushPayload, null, true, null)
                : new TeamMessageRequest(toIMMessage(message), operator, apns, pushPayload, true, null));
        this.message = message;
        getRequest().setV2(isV2);
    }

    private static IMMessageImpl toIMMessage(MessageInfo message) {
        return MessageSender.toIMMessage((MessageImpl) message);
    }

    public void bindTransaction(TransactionImpl transaction) {
        this.transaction = transaction;
    }

    @Override
    public void onResponse(Response response) {
        if (response.isSuccess()) {
            MessageDeleteManager.getInstance().deleteLocalMessage(transaction, (MessageImpl) message, null);
        } else {
            transaction.setCode(response.getResCode()).dispatch();
        }
    }
}
