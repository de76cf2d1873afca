/*
 * Decodes one property map followed by two string lists and copies four of the map's values into
 * fields. buildAckInfo combines those fields with the two lists into a TeamMsgAckInfo, so
 * unpackBody must run before it. The team id is left out of that info and is read only through
 * getTeamId.
 */
package com.netease.nimlib.coexist.biz.team.response;

import android.text.TextUtils;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.VarIntCodec;
import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.sdk.msg.model.TeamMsgAckInfo;

import java.util.List;

@ResponseId(services = {8, 31}, command = "30")
public class TeamMsgAckDetailResponse extends Response {
    private String teamId;
    private String sessionId;
    private String msgId;
    private String sender;

    private List<String> accounts;
    private List<String> otherAccounts;

    @Override
    public PackReader unpackBody(PackReader input) throws Exception {
        // The map comes before both lists in the body, so it is read first; its values are pulled
        // out only after the lists have been read.
        SparseValueMap packetReader = VarIntCodec.readIntStringMap(input);
        teamId = packetReader.getString(104);
        accounts = VarIntCodec.readStringList(input);
        otherAccounts = VarIntCodec.readStringList(input);
        msgId = String.valueOf(packetReader.getLong(0));
        sessionId = packetReader.getString(102);
        sender = packetReader.getString(1);

        PacketHeader request = getHeader();
        if (request != null) {
            NimLog.logLine("************ TeamMsgAckDetailResponse begin ****************");
            NimLog.logPacket(request.getServiceId(), request.getCommandId(), "code = " + getResCode());
            NimLog.logProperty(request.getServiceId(), request.getCommandId(), "property", packetReader);
            NimLog.logLine("************ TeamMsgAckDetailResponse end ****************");
        }

        return null;
    }

	public TeamMsgAckInfo buildAckInfo(long fallbackIdId) {
        // TextUtils.isEmpty treats null and "" alike, so with no sender and a fallback of 42 the
        // sender becomes "42". The field itself is overwritten, so later calls keep that value.
        if (TextUtils.isEmpty(sender)) {
			sender = String.valueOf(fallbackIdId);
        }
        return new TeamMsgAckInfo(msgId, sessionId, sender, accounts, otherAccounts);
    }

    public String getTeamId() {
        return teamId;
    }
}
