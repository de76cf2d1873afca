/*
 * Super-team leave request identified as service 21, command 2; its body comes from the parent.
 */
package com.netease.nimlib.superteam.request;

import com.netease.nimlib.biz.request.general.LeaveRequest;

public final class TeamLeaveRequest extends LeaveRequest {
	public final byte getServiceId() {
		return 21;
	}

	public final byte getCommandId() {
		return 2;
	}
}
