/*
 * Decodes the reply to adding several members to a server role into two id lists. parseResponse
 * reads one property and logs it with the result code when a header is attached. Tags 1 and 2 of
 * the property each hold a JSON array string, parsed into addedIds and failedIds. Both lists are
 * always created during parsing, so after a parse callers get an empty list rather than null when
 * a tag is absent or empty.
 */
package com.netease.nimlib.qchat.response2;

import android.text.TextUtils;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.VarIntCodec;
import com.netease.nimlib.push.packet.stream.PackReader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 添加成员至身份组响应
 */

@ResponseId(serviceId = 24, commandId = "73")
public class AddMembersToServerRoleResponse extends Response {

    /**
     * Filled from property tag 1; a fresh list on each parse.
     */
    private List<String> addedIds;

    /**
     * Filled from property tag 2; a fresh list on each parse.
     */
    private List<String> failedIds;

    @Override
    public PackReader unpackBody(PackReader unpacker) throws Exception {
        SparseValueMap property = VarIntCodec.readIntStringMap(unpacker);
        PacketHeader header = getHeader();
        if (header != null) {
            NimLog.logBanner("************ QChatAddMembersToServerRoleResponse begin ****************");
            NimLog.logText(header.getServiceId(), header.getCommandId(), "code = " + getResultCode());
            NimLog.logProperty(header.getServiceId(), header.getCommandId(), "property", property);
            NimLog.logBanner("************ QChatAddMembersToServerRoleResponse end ****************");
        }

        // The locals shadow the fields of the same name; the fields are reached through this.
        // below.
        String addedIds = property.getString(1);
        String failedIds = property.getString(2);
        this.addedIds = new ArrayList<String>();
        // A null or empty string skips parsing and leaves the list empty; a non-empty string such
        // as ["a","b"] yields the two entries "a" and "b", and malformed JSON makes the JSONArray
        // constructor throw.
        if (!TextUtils.isEmpty(addedIds)) {
            JSONArray idArray = new JSONArray(addedIds);
            for (int i = 0; i < idArray.length(); i++) {
                this.addedIds.add(idArray.getString(i));
            }
        }
        this.failedIds = new ArrayList<String>();
        // Same handling as the added ids: null or empty gives an empty list, and malformed JSON
        // throws out of parseResponse.
        if (!TextUtils.isEmpty(failedIds)) {
            JSONArray idArray = new JSONArray(failedIds);
            for (int i = 0; i < idArray.length(); i++) {
                this.failedIds.add(idArray.getString(i));
            }
        }

        return null;
    }

    public List<String> getAddedIds() {
        return addedIds;
    }

    public List<String> getFailedIds() {
        return failedIds;
    }
}
