/*
 * Parses the reply to command 25. It logs the result code and, only when the ack-action-time
 * switch is on, reads a tagged Property from the body and takes the action time from it.
 */
package com.netease.nimlib.superteam.response;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.push.packet.pack.Unpack;
import com.netease.nimlib.push.packet.property.Property;

@com.netease.nimlib.biz.response.ResponseId(sid = {21, 32}, cid = "25")
public class AckSuperTeamResponse extends Response {
    // Null unless the switch is on and the property was read.
    private Long actionTime;

	@Override
	public Unpack unpackBody(Unpack data) throws Exception {
		com.netease.nimlib.push.packet.PacketHeader packet = getHeader();
		if (packet != null) {
			com.netease.nimlib.log.SdkLog.protoMark("************ AckSuperTeamResponse begin ****************");
			com.netease.nimlib.log.SdkLog.protoLine(packet.getServiceId(), packet.getCommandId(), "code = " + getResCode());
			com.netease.nimlib.log.SdkLog.protoMark("************ AckSuperTeamResponse end ****************");
		}

		// 开关打开时，尝试读取actionTime
		if (com.netease.nimlib.abtest.AbTestConfig.isAckActionTimeEnabled()) {
			try {
				Property tag = new Property();
				// The whole property is unmarshalled first, then the action time is looked up by
				// AckTag's value. A read failure is logged and leaves actionTime null instead of
				// failing the response.
				data.unmarshal(tag);
                this.actionTime = tag.getLong(com.netease.nimlib.biz.constant.tag.AckTag.actinTime.getValue());
			} catch (Throwable e) {
				com.netease.nimlib.log.SdkLog.error("AckSuperTeamResponse", "unpackBody without actionTime", e);
			}
		}

		return null;
	}

    public Long getActionTime() {
        return actionTime;
    }
}
