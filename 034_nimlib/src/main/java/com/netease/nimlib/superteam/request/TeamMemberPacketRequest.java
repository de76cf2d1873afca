/*
 * Sends a prebuilt Property as its whole body on service 21. The adding flag, fixed at
 * construction, selects command 10 when true and 30 when false. setPacket supplies the body before
 * packing.
 */
package com.netease.nimlib.superteam.request;

import com.netease.nimlib.biz.request.Request;
import com.netease.nimlib.push.packet.pack.PackBuilder;
import com.netease.nimlib.push.packet.property.Property;

public final class TeamMemberPacketRequest extends Request {
	private boolean adding;
	private Property packet;

	public TeamMemberPacketRequest(boolean adding) {
		this.adding = adding;
	}

	public final PackBuilder packRequest() {
		PackBuilder builder = new PackBuilder();
		builder.putProperty(this.packet);
		return builder;
	}

	public final byte getServiceId() {
		return 21;
	}

	public final byte getCommandId() {
		return this.adding ? (byte) 10 : (byte) 30;
	}

	public final void setPacket(Property packet) {
		this.packet = packet;
	}
}
