/*
 * Parses a member-list sync reply for one super team. The body holds the team id, count-prefixed
 * member property records, a refresh flag and a time tag, popped in that order.
 * SyncSuperTeamMemberListHandler treats refresh as a complete member list and otherwise as a set
 * of changes.
 */
package com.netease.nimlib.superteam.response;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.push.packet.pack.PackHelper;
import com.netease.nimlib.push.packet.pack.Unpack;
import com.netease.nimlib.push.packet.property.Property;

import java.util.ArrayList;
import java.util.List;

@com.netease.nimlib.biz.response.ResponseId(sid = {21, 32}, cid = "113#-1")
public class SyncSuperTeamMemberListResponse extends Response {

	private String tid;
    private List<Property> members;
    private long timeTag;
    // Stays false until unpackBody reads the flag from the body.
    private boolean refresh = false;

    @Override
    public Unpack unpackBody(Unpack data) throws Exception {
    	tid = data.popString();
        // A count of 0 gives an empty, non-null list, which the handler iterates without checks.
        int count = data.popInt();
        members = new ArrayList<Property>(count);
        for (int idx = 0; idx < count; idx++) {
            members.add(PackHelper.unpackProperty(data));
        }
        refresh = data.popBoolean();
        timeTag = data.popLong();

        com.netease.nimlib.push.packet.PacketHeader packet = getHeader();
        if (packet != null) {
            com.netease.nimlib.log.SdkLog.protoMark("************SyncSuperTeamMemberList begin ****************");
            com.netease.nimlib.log.SdkLog.protoLine(packet.getServiceId(), packet.getCommandId(), "code = " + getResCode());
            com.netease.nimlib.log.SdkLog.protoLine(packet.getServiceId(), packet.getCommandId(), "tid = " + tid);
            com.netease.nimlib.log.SdkLog.protoList(packet.getServiceId(), packet.getCommandId(), "members", members);
            com.netease.nimlib.log.SdkLog.protoLine(packet.getServiceId(), packet.getCommandId(), "refresh = " + refresh);
            com.netease.nimlib.log.SdkLog.protoLine(packet.getServiceId(), packet.getCommandId(), "timeTag = " + timeTag);
            com.netease.nimlib.log.SdkLog.protoMark("************ SyncSuperTeamMemberList end ****************");
        }
        return null;
    }

    public String getTid() {
		return tid;
	}

    // Returns the internal list itself, which is null before unpackBody.
    public List<Property> getMembers() {
        return members;
    }

	public long getTimeTag() {
		return timeTag;
	}

	public boolean isRefresh() {
		return refresh;
	}
}
