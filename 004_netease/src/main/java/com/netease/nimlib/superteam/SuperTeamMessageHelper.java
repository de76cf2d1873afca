/*
 * Sends a super-team message through the request dispatcher after checking who may send it, or
 * fails the caller's transaction instead. A message goes out only when it is non-null, has a
 * nonzero server id and its session id differs from the current account. If the current account is
 * the sender, the task gets null as its second argument. Otherwise the current account is passed,
 * but only when the local database lists it as manager or owner of that super team. Each rejected
 * path logs the relevant ids and dispatches the transaction with ResultCodes.getCode(isV2), and
 * nothing is sent.
 */
package com.netease.nimlib.superteam;

import android.text.TextUtils;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.biz.RequestDispatcher;
import com.netease.nimlib.biz.request.team.TeamMessageSendTask;
import com.netease.nimlib.invoke.TransactionImpl;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.v2.ResultCodes;
import com.netease.nimlib.v2.impl.message.MessageInfo;

public class SuperTeamMessageHelper {
    public static void sendSuperTeamMessage(TransactionImpl transaction, MessageInfo message, String apns, String pushContent, boolean saveToCloud, String routeEnv, String pushPayload, String superTeamServerIdListJson, boolean isV2) {
        String currentAccount = NimConfig.getAccount();
        // A null message, a server id of 0 or a session id equal to the own account skips to the
        // logging branch below.
        if (message != null && message.getServerIdV1() != 0 && !message.getSessionId().equals(currentAccount)) {
            TeamMessageSendTask teamMessageSendTask = null;
            // TextUtils.equals also accepts a null sender id without throwing.
            if (TextUtils.equals(message.getSenderId(), currentAccount)) {
                teamMessageSendTask = new TeamMessageSendTask(message, null, apns, pushContent, saveToCloud, routeEnv, pushPayload, superTeamServerIdListJson, isV2);
            } else if (isManagerOrOwner(message)) {
                // Messages from other members may only be handled by a manager or the owner
                teamMessageSendTask = new TeamMessageSendTask(message, currentAccount, apns, pushContent, saveToCloud, routeEnv, pushPayload, superTeamServerIdListJson, isV2);
            } else {
                StringBuilder sb = new StringBuilder();
                sb.append("from account = ");
                sb.append(message.getSenderId());
                sb.append(" , self account = ");
                sb.append(currentAccount);
                sb.append(", session type = ");
                sb.append(message.getConversationTypeV1());
                NimLog.d("SuperTeams", sb.toString());
                // The return stops a rejected message from reaching the dispatcher.
                transaction.setCode(ResultCodes.getCode(isV2)).dispatch();
                return;
            }
            teamMessageSendTask.bindTransaction(transaction);
            RequestDispatcher.getInstance().send(teamMessageSendTask);
            return;
        }
        StringBuilder sb2 = new StringBuilder();
        // The null case is handled on its own so that logging never dereferences the message.
        if (message == null) {
            sb2.append(" message == null");
        } else {
            sb2.append("serverId = ");
            sb2.append(message.getServerIdV1());
            sb2.append(" , sessionId = ");
            sb2.append(message.getSessionId());
            sb2.append(" , self account = ");
            sb2.append(currentAccount);
        }
        NimLog.d("SuperTeams", sb2.toString());
        transaction.setCode(ResultCodes.getCode(isV2)).dispatch();
    }

    private static boolean isManagerOrOwner(MessageInfo message) {
        // Only super-team conversations can grant this right, so other members' messages in any
        // other conversation type are rejected.
        if (message.getConversationTypeV1() != SessionTypeEnum.SUPER_TEAM) {
            return false;
        }
        // The role looked up is the current account's, not the sender's.
        TeamMemberType memberType2 = SuperTeamDBHelper.getMemberType(message.getSessionId(), NimConfig.getAccount());
        if (memberType2 == TeamMemberType.Manager || memberType2 == TeamMemberType.Owner) {
            return true;
        }
        return false;
    }
}
