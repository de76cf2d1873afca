/*
 * Decodes a reply for service 9, command 11 by unpacking one integer-keyed Property and keeping it
 * whole. Callers read its keys through getFields, since there are no typed getters.
 */
package com.netease.nimlib.avchat.response;

import com.netease.nimlib.core.response.Response;
import com.netease.nimlib.core.response.ResponseId;
import com.netease.nimlib.push.packet.marshal.PackHelper;
import com.netease.nimlib.push.packet.marshal.Unpack;
import com.netease.nimlib.push.packet.model.Property;

/**
 * @desc extra字段返回
 */
@ResponseId(service = 9, command = "11")
public class ExtraFieldsResponse extends Response {
    private Property fields;

    @Override
    public Unpack parse(Unpack packet) throws Exception {
        fields = PackHelper.unpackProperty(packet);
        return null;
    }

    public Property getFields() {
        return fields;
    }
}
