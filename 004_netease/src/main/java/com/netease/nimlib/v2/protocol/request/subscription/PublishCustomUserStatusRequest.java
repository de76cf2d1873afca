/*
 * Wraps a caller-built map of status fields as the whole body of the publish request. packRequest
 * marshals that map and nothing else, so the builder of the map decides every tag and value sent.
 */
package com.netease.nimlib.v2.protocol.request.subscription;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackWriter;

/**
 * Publishes the account's own custom status (service 19, command 1): the status fields.
 */
public class PublishCustomUserStatusRequest extends BaseRequest {

    private final SparseValueMap params;

    public PublishCustomUserStatusRequest(SparseValueMap params) {
        this.params = params;
    }

    @Override
    public PackWriter packRequest() {
        // The map is marshalled at pack time, not at construction. The constructor keeps only the
        // reference, so edits made to the map after the request is created still reach the packet.
        PackWriter writer = new PackWriter().writeMarshallable(params);
        return writer;
    }

    @Override
    public byte getServiceId() {
        return 19;
    }

    @Override
    public byte getCommandId() {
        return 1;
    }
}
