/*
 * Decodes one page of a channel category's blacklist or whitelist roles. The base class parses its
 * part first. Then a count tells how many packed properties follow, each converted to a server
 * role, with the raw properties collected for the log.
 */
package com.netease.nimlib.qchat.response2;

import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.VarIntCodec;
import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.qchat.model.QChatServerRoleImpl;
import com.netease.nimlib.sdk.qchat.model.QChatServerRole;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询频道分组的黑白名单身份组列表（分页）
 */
@ResponseId(serviceId = 24, commandId = "114")
public class QChatGetChannelCategoryBlackWhiteRolesByPageResponse extends QChatPagedResponse {

    private List<QChatServerRole> roleList;

    @Override
    public PackReader unpackBody(PackReader packet) throws Exception {
        // Must precede the count read, since both draw from one sequential unpacker.
        super.unpackBody(packet);
        int fieldCount = packet.readInt();

        // Created fresh on each parse so repeated parsing never mixes roles from earlier packets.
        roleList = new ArrayList<>();
        List<SparseValueMap> itemList = new ArrayList<>();
        for (int i = 0; i < fieldCount; i++) {
            SparseValueMap item = VarIntCodec.readIntStringMap(packet);
            itemList.add(item);

            QChatServerRole role = QChatServerRoleImpl.fromProperty(item);
            roleList.add(role);
        }

        // Skipped without a header; the parsed roles are unaffected.
        PacketHeader header = getHeader();
        if (header != null) {
            NimLog.printLine("************ QChatGetChannelCategoryBlackWhiteRolesByPageResponse begin ****************");
            NimLog.logResponse(header.getServiceId(), header.getCommandId(), "code = " + getResultCode());
            NimLog.logResponseList(header.getServiceId(), header.getCommandId(), "roleList", itemList);
            NimLog.printLine("************ QChatGetChannelCategoryBlackWhiteRolesByPageResponse end ****************");
        }

        return null;
    }

    /**
     * Returns roles in unpack order; null before parsing.
     */
    public List<QChatServerRole> getRoleList() {
        return roleList;
    }
}
