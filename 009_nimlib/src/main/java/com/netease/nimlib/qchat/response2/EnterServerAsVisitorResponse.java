/*
 * Decodes the reply to entering a server as a visitor into a list of longs. parseResponse reads
 * one string, logged as failedIds, and parses it as a JSON array of numbers into accountIds. The
 * list is created on every parse, so callers get an empty list when the string is empty.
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

@ResponseId(serviceId = 25, commandId = "10")
public class EnterServerAsVisitorResponse extends Response {

    /**
     * Holds the values parsed from the string logged as failedIds; null only before parseResponse
     * runs.
     */
    private List<Long> accountIds;

    @Override
    public PackReader unpackBody(PackReader unpacker) throws Exception {
        // The body is a bare string rather than a property, read directly from the unpacker.
        String failedIds = unpacker.popString();
        PacketHeader header = getHeader();
        if (header != null) {
            NimLog.logBanner("************ QChatEnterServerAsVisitorResponse begin ****************");
            NimLog.logText(header.getServiceId(), header.getCommandId(), "code = " + getResultCode());
            NimLog.logText(header.getServiceId(), header.getCommandId(), "failedIds = " + failedIds);
            NimLog.logBanner("************ QChatEnterServerAsVisitorResponse end ****************");
        }

        accountIds = new ArrayList<Long>();
        // A null or empty string leaves the list empty; a string such as [12,34] yields 12 and 34,
        // and malformed JSON or a non-numeric element makes parsing throw.
        if (!TextUtils.isEmpty(failedIds)) {
            JSONArray idArray = new JSONArray(failedIds);
            for (int i = 0; i < idArray.length(); i++) {
                accountIds.add(idArray.getLong(i));
            }
        }

        return null;
    }

    public List<Long> getAccountIds() {
        return accountIds;
    }
}
