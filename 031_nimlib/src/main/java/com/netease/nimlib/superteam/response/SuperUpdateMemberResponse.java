/*
 * Parses replies to commands 5 and 6. Both carry a time tag, and command 5 also carries a list of
 * accounts that failed, placed before the time tag. UpdateMemberHandler reads both values from
 * here.
 */
package com.netease.nimlib.superteam.response;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.push.packet.pack.Unpack;

import java.util.ArrayList;
import java.util.List;

@com.netease.nimlib.biz.response.ResponseId(sid = {21, 32}, cid = {"5", "6"})
public class SuperUpdateMemberResponse extends Response {

	private List<String> failedAccounts;
	private long timeTag;

	@Override
	public Unpack unpackBody(Unpack data) throws Exception {
		// The failed list must be popped before the time tag because reading is positional. For
		// command 6 the list is never read and failedAccounts stays null.
		if (getCommandId() == 5) {
			failedAccounts = com.netease.nimlib.push.packet.pack.PackHelper.unpackStringList(data);
		}
		timeTag = data.popLong();

		com.netease.nimlib.push.packet.PacketHeader packet = getHeader();
		if (packet != null) {
			com.netease.nimlib.log.SdkLog.protoMark("************ SuperUpdateMemberResponse begin ****************");
			com.netease.nimlib.log.SdkLog.protoLine(packet.getServiceId(), packet.getCommandId(), "code = " + getResCode());
			com.netease.nimlib.log.SdkLog.protoLine(packet.getServiceId(), packet.getCommandId(), "timetag = " + timeTag);
			com.netease.nimlib.log.SdkLog.protoList(packet.getServiceId(), packet.getCommandId(), "failedAccounts", failedAccounts);
			com.netease.nimlib.log.SdkLog.protoMark("************ SuperUpdateMemberResponse end ****************");
		}
		return null;
	}

	public long getTimeTag() {
		return timeTag;
	}
	
	public ArrayList<String> getFailedAccounts() {
		// Returns a fresh copy, so callers cannot change the stored list; a null list stays null.
		return failedAccounts == null ? null : new ArrayList<String>(failedAccounts);
	}
	
	// response匹配
	@Override
	protected boolean matchesResponse() {
		// Returns true only for command 5 with result code 813, the code that UpdateMemberHandler
		// rewrites to 200.
		return getCommandId() == 5  && getResCode() == 813;
	}
}
