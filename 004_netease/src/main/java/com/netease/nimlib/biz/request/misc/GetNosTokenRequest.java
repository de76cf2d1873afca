package com.netease.nimlib.biz.request.misc;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.push.packet.stream.PackWriter;

/**
 * Asks the IM server for a token to upload one file to the file server (service 5, command 1, a
 * number of this project's own): the body is the upload's scene.
 */
public class GetNosTokenRequest extends BaseRequest {

    private final String scene;

    public GetNosTokenRequest(String scene) {
        this.scene = scene;
    }

    @Override
    public PackWriter packRequest() {
        return new PackWriter().writeString(scene == null ? "" : scene);
    }

    @Override
    public byte getServiceId() {
        return 5;
    }

    @Override
    public byte getCommandId() {
        return 1;
    }
}
