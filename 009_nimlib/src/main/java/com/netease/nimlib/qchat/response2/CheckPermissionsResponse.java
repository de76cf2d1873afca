/*
 * Decodes the reply to a multi-permission check into a map from role resource to option.
 * parseResponse reads a count, then that many properties. It maps tag 1 of each to a
 * QChatRoleResource and tag 2 to a QChatRoleOption, and keeps every raw property in a list only
 * for logging. When a header is attached it logs the result code and all properties, and
 * getPermissionOptions exposes the map.
 */
package com.netease.nimlib.qchat.response2;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.VarIntCodec;
import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.sdk.qchat.enums.QChatRoleOption;
import com.netease.nimlib.sdk.qchat.enums.QChatRoleResource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 检查用户/身份组在指定服务器有无某些权限位资源的权限
 */

@ResponseId(serviceId = 24, commandId = "126")
public class CheckPermissionsResponse extends Response {

    /**
     * Shared by both banner lines so the begin and end markers carry the same name.
     */
    private final String responseName = "QChatCheckPermissionsResponse";

    /**
     * Rebuilt on each parse; holds only entries whose resource value was recognised.
     */
    private Map<QChatRoleResource, QChatRoleOption> permissionOptions;

    @Override
    public PackReader unpackBody(PackReader unpacker) throws Exception {

        permissionOptions = new HashMap<>();
        // Zero gives an empty map; a negative count makes the ArrayList constructor throw
        // IllegalArgumentException before any property is read.
        int count = unpacker.readInt();
        List<SparseValueMap> properties = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            SparseValueMap property = VarIntCodec.readIntStringMap(unpacker);
            properties.add(property);
            // An unrecognised resource value gives null, and that entry is skipped in the map,
            // though its property is still logged.
            QChatRoleResource resourceType = QChatRoleResource.getByValue(property.getInteger(1));
            if (resourceType != null) {
                // The option is stored as typeOfValue returns it; a resource that appears twice
                // keeps the option read last.
                QChatRoleOption option = QChatRoleOption.typeOfValue(property.getInteger(2));
                permissionOptions.put(resourceType, option);
            }
        }

        PacketHeader header = getHeader();
        if (header != null) {
            NimLog.logBanner("************ " + responseName +" begin ****************");
            NimLog.logText(header.getServiceId(), header.getCommandId(), "code = " + getResultCode());
            NimLog.logProperties(header.getServiceId(), header.getCommandId(), "properties", properties);
            NimLog.logBanner("************ " + responseName + " end ****************");
        }

        return null;
    }

    public Map<QChatRoleResource, QChatRoleOption> getPermissionOptions() {
        return permissionOptions;
    }
}
