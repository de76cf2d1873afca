/*
 * Decodes the reply to a server-role priority update into a map from role id to priority.
 * parseResponse reads a count, then that many role properties. It turns each property into a role
 * through QChatServerRoleImpl.fromProperty and keeps only the role's id and priority. It then logs
 * the result code and the map when a header is attached, and getRolePriorities hands the map to
 * callers.
 */
package com.netease.nimlib.qchat.response2;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.VarIntCodec;
import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.qchat.model.QChatServerRoleImpl;
import com.netease.nimlib.sdk.qchat.model.QChatServerRole;

import java.util.HashMap;
import java.util.Map;

@ResponseId(serviceId = 24, commandId = "80")
public class UpdateServerRolePrioritiesResponse extends Response {

    /**
     * Null until parseResponse runs, and replaced with a fresh map on every parse, so no entries
     * carry over from an earlier packet.
     */
    private Map<Long, Long> rolePriorities;

    @Override
    public PackReader unpackBody(PackReader unpacker) throws Exception {
        rolePriorities = new HashMap<>();
        // The count says how many properties follow; zero or a negative count skips the loop and
        // leaves the map empty.
        int roleCount = unpacker.readInt();
        for (int i = 0; i < roleCount; i++) {
            SparseValueMap property = VarIntCodec.readIntStringMap(unpacker);
            QChatServerRole serverRole = QChatServerRoleImpl.fromProperty(property);
            // A role id that appears twice keeps the priority read last, because put overwrites
            // the earlier entry.
            rolePriorities.put(serverRole.getRoleId(), serverRole.getPriority());
        }
        PacketHeader header = getHeader();
        if (header != null) {
            NimLog.logBanner("************ QChatUpdateServerRolePrioritiesResponse begin ****************");
            NimLog.logText(header.getServiceId(), header.getCommandId(), "code = " + getResultCode());
            // The map is a HashMap, so this line lists roles in hash order rather than wire order.
            NimLog.logText(header.getServiceId(), header.getCommandId(), rolePriorities.toString());
            NimLog.logBanner("************ QChatUpdateServerRolePrioritiesResponse end ****************");
        }
        return null;
    }

    public Map<Long, Long> getRolePriorities() {
        return rolePriorities;
    }
}
