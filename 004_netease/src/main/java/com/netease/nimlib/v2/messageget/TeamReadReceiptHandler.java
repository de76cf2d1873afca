/*
 * Turns the three kinds of team-receipt response into V2 receipts. A failed response goes to
 * handleFailure. A detail response is answered with one detail object. Count and notify responses
 * are converted entry by entry into a V2 list and a V1 list. A count reply returns the V2 list to
 * its caller. A notify pushes the V1 list to the receipt cache and V1 observers, and the V2 list
 * to LocalTeamSync.
 */
package com.netease.nimlib.v2.messageget;

import com.netease.nimlib.biz.request.RequestContext;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.coexist.biz.team.response.TeamMsgAckCountResponse;
import com.netease.nimlib.coexist.biz.team.response.TeamMsgAckDetailResponse;
import com.netease.nimlib.coexist.biz.team.response.TeamMsgAckNotify;
import com.netease.nimlib.invoke.LocalTeamSync;
import com.netease.nimlib.protocol.handler.ResponseHandler;
import com.netease.nimlib.sdk.msg.model.TeamMessageReceipt;
import com.netease.nimlib.sdk.msg.model.TeamMsgAckInfo;
import com.netease.nimlib.sdk.v2.message.V2NIMTeamMessageReadReceipt;
import com.netease.nimlib.sdk.v2.utils.V2NIMConversationIdUtil;
import com.netease.nimlib.team.TeamReceiptManager;
import com.netease.nimlib.transaction.EventDispatcher;
import com.netease.nimlib.v2.message.impl.TeamReadReceiptDetailImpl;
import com.netease.nimlib.v2.message.impl.TeamReadReceiptImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * The team read receipts the server gives (service 8): the read and unread counts a call asked for
 * (TeamMsgAckCountResponse, 29) and one message's readers and members yet to read it
 * (TeamMsgAckDetailResponse, 30) answer the call; the counts the server tells a sender as members
 * read its messages (TeamMsgAckNotify, 31) go to the receipt cache, the V1 observers and the V2
 * message listeners.
 */
public class TeamReadReceiptHandler extends ResponseHandler {

    @Override
    public void handle(Response response) {
        // A failure stops here with a null result, before any casting or cache update.
        if (!response.isSuccess()) {
            handleFailure(response, null);
            return;
        }
        if (response instanceof TeamMsgAckDetailResponse) {
            RequestContext request = getRequestContext(response);
            // The message id is read as a long from key 2 of the original request, which
            // getTeamMessageReceiptDetail fills with the message's server id. When the request
            // context can't be found, 0 is used.
            TeamMsgAckInfo info = ((TeamMsgAckDetailResponse) response).buildAckInfo(
                    request == null ? 0 : request.getRequestReader().getLong(2));
            replyResult(response, new TeamReadReceiptDetailImpl(toV2(info), info.getAckAccountList(), info.getUnAckAccountList()));
            return;
        }
        // Anything that is not a count response is cast as a notify, so this handler relies on
        // receiving only these three response types.
        List<TeamMsgAckInfo> infos = response instanceof TeamMsgAckCountResponse
                ? ((TeamMsgAckCountResponse) response).getPropertyList()
                : ((TeamMsgAckNotify) response).getPropertyList();
        // There is one V2 receipt and one V1 receipt for each info, in the same order.
        List<V2NIMTeamMessageReadReceipt> receipts = new ArrayList<>();
        List<TeamMessageReceipt> told = new ArrayList<>();
        for (TeamMsgAckInfo info : infos) {
            receipts.add(toV2(info));
            told.add(new TeamMessageReceipt(info));
        }
        // A count reply answers the caller only. It neither updates the cache nor notifies
        // observers.
        if (response instanceof TeamMsgAckCountResponse) {
            replyResult(response, receipts);
            return;
        }
        // For a notify, the cache is updated first, then the V1 observers, then the V2 listeners
        // are told.
        TeamReceiptManager.getInstance().updateReceipts(told);
        EventDispatcher.notifyTeamMessageReceipts(told);
        LocalTeamSync.dispatchTeamReceipts(receipts);
    }

    /**
     * Maps the info's session id to a team conversation id for the V2 receipt.
     */
    private static V2NIMTeamMessageReadReceipt toV2(TeamMsgAckInfo info) {
        return new TeamReadReceiptImpl(V2NIMConversationIdUtil.teamConversationId(info.getSessionId()), info.getServerId(),
                info.getMsgId(), info.getAckCount(), info.getUnAckCount(), info.getNewReaderAccount());
    }
}
