package com.netease.nimlib.coexist.chatroom.request;

import com.netease.nimlib.push.packet.field.SparseValueMap;

/**
 * A chat-room request whose body is one field map, which its send task may still edit.
 */
public abstract class PropertyRequest extends BaseRequest {

    public abstract SparseValueMap getProperty();
}
