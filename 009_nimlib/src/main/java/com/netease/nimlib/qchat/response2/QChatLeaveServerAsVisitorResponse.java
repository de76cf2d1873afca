/*
 * Decodes the reply to leaving servers as a visitor. The body is one string holding a JSON array
 * of IDs the request failed for. handlePacket logs it verbatim and then parses it into a list of
 * longs for getFailedServiceIds.
 */
package com.netease.nimlib.qchat.response2;

import android.text.TextUtils;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.stream.PackReader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 以游客身份离开服务器
 */
@ResponseId(serviceId = 25, commandId = "11")
public class QChatLeaveServerAsVisitorResponse extends Response {

	private List<Long> failedServiceIds;

	@Override
	public PackReader unpackBody(PackReader response) throws Exception {
		String idsString = response.popString();
		PacketHeader toParam = getHeader();
		if (toParam != null) {
			NimLog.logLine("************ QChatLeaveServerAsVisitorResponse begin ****************");
			NimLog.logCommand(toParam.getServiceId(), toParam.getCommandId(), "code = " + getResCode());
			NimLog.logCommand(toParam.getServiceId(), toParam.getCommandId(), "failedServiceIds = " + idsString);
			NimLog.logLine("************ QChatLeaveServerAsVisitorResponse end ****************");
		}

		// A fresh list is always created, so a null or empty string yields an empty list rather
		// than null.
		failedServiceIds = new ArrayList<>();
		if (!TextUtils.isEmpty(idsString)) {
			// For example "[101,102]" yields [101, 102]. Malformed JSON, or entries that cannot be
			// read as longs, throw JSONException out of handlePacket.
			JSONArray jsonArray = new JSONArray(idsString);
			for (int i = 0; i < jsonArray.length(); i++) {
				failedServiceIds.add(jsonArray.getLong(i));
			}
		}
		return null;
	}

	public List<Long> getFailedServiceIds() {
		return failedServiceIds;
	}
}
