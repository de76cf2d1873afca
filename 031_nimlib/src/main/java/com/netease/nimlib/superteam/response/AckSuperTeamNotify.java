/*
 * Parses an acknowledgment notice for a super team. The body holds a numeric team id, the ack time
 * tag, and an optional action time that is read only when the ack-action-time switch is on.
 */
package com.netease.nimlib.superteam.response;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.push.packet.pack.Unpack;

@com.netease.nimlib.biz.response.ResponseId(sid = {21, 32}, cid = "125")
public class AckSuperTeamNotify extends Response {

	// The team id arrives as a long and is stored as its decimal string; for example, 123 becomes
	// "123".
	private String tid;
	private long time;
	// Boxed so it stays null when the switch is off or the field cannot be read.
	private Long actionTime;

	@Override
	public Unpack unpackBody(Unpack data) throws Exception {
		// unpack群id
		tid = String.valueOf(data.popLong());
		// unpack ack部分的timetag
		time = data.popLong();

		// 开关打开时，尝试读取actionTime
		if (com.netease.nimlib.abtest.AbTestConfig.isAckActionTimeEnabled()) {
			// Catching Throwable lets a body without the trailing action time still parse;
			// actionTime then stays null while tid and time keep their values.
			try{
				actionTime = data.popLong();
			}catch (Throwable e) {
				com.netease.nimlib.log.SdkLog.error("AckSuperTeamNotify", "unpackBody without actionTime", e);
			}
		}

		com.netease.nimlib.push.packet.PacketHeader packet = getHeader();
		if (packet != null) {
			com.netease.nimlib.log.SdkLog.protoMark("************ AckSuperTeamNotify begin ****************");
			com.netease.nimlib.log.SdkLog.protoLine(packet.getServiceId(), packet.getCommandId(), "code = " + getResCode());
			com.netease.nimlib.log.SdkLog.protoLine(packet.getServiceId(), packet.getCommandId(), "tid = " + tid);
			com.netease.nimlib.log.SdkLog.protoLine(packet.getServiceId(), packet.getCommandId(), "time = " + time);
			com.netease.nimlib.log.SdkLog.protoMark("************ AckSuperTeamNotify end ****************");
		}

		return null;
	}

	public String getTid() {
		return tid;
	}

	public long getTime() {
		return time;
	}

	// May return null; callers must check before unboxing.
	public Long getActionTime() {
		return actionTime;
	}
}
