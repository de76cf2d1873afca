/*
 * Packs a group update as one map. The id is always set, and the name and extension are added only
 * when non-null, so the request carries only the fields that are changing.
 */
package com.netease.nimlib.v2.protocol.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackWriter;


/**
 * Updates a conversation group (service 28, command 11): the group's fields, 1 id, 2 name and
 * 3 server extension, each only when given.
 */
public class ConversationGroupUpdateRequest extends BaseRequest {

    private final String groupId;

    private final String name;

    private final String serverExtension;

    public ConversationGroupUpdateRequest(String groupId, String name, String serverExtension) {
        this.groupId = groupId;
        this.name = name;
        this.serverExtension = serverExtension;
    }

    @Override
    public PackWriter packRequest() {
        SparseValueMap group = new SparseValueMap();
        // Key 1 is written every time, since the request must say which group it changes.
        group.put(1, groupId);
        // A null name leaves key 2 out. An empty string is still put, so "" and null send
        // different requests.
        if (name != null) {
            group.put(2, name);
        }
        // Key 3 follows the same rule: null omits it, and any other value, including "", is sent.
        if (serverExtension != null) {
            group.put(3, serverExtension);
        }
        return new PackWriter().put(group);
    }

    @Override
    public byte getServiceId() {
        return 28;
    }

    @Override
    public byte getCommandId() {
        return 11;
    }
}
