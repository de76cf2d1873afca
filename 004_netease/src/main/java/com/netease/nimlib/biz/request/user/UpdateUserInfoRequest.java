package com.netease.nimlib.biz.request.user;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackWriter;

/**
 * Changes the own profile: the fields of the map, keyed as the profile is (service 3, command 10,
 * a number of this project's own).
 */
public class UpdateUserInfoRequest extends BaseRequest {

    private final SparseValueMap fields;

    public UpdateUserInfoRequest(SparseValueMap fields) {
        this.fields = fields;
    }

    public SparseValueMap getFields() {
        return fields;
    }

    @Override
    public PackWriter packRequest() {
        PackWriter writer = new PackWriter();
        fields.write(writer);
        return writer;
    }

    @Override
    public byte getServiceId() {
        return 3;
    }

    @Override
    public byte getCommandId() {
        return 10;
    }
}
