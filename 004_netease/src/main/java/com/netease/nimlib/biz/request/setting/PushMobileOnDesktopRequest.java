package com.netease.nimlib.biz.request.setting;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackWriter;

/**
 * Whether the mobile client still gets pushes while a desktop client is online (service 3,
 * command 5, a number of this project's own): tag 1 is 2 for yes, 1 for no.
 */
public class PushMobileOnDesktopRequest extends BaseRequest {

    private final SparseValueMap setting;

    public PushMobileOnDesktopRequest(SparseValueMap setting) {
        this.setting = setting;
    }

    @Override
    public PackWriter packRequest() {
        return new PackWriter().put(setting);
    }

    @Override
    public byte getServiceId() {
        return 3;
    }

    @Override
    public byte getCommandId() {
        return 5;
    }
}
