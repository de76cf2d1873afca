package com.netease.nimlib.biz.request.settings;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.biz.PushNoDisturbSetting;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackWriter;

/**
 * Saves the push settings on the server (service 3, command 2, beside the push token's command
 * 1): no-disturb on (1) or off (0) under tag 1, its start and stop times under tags 2 and 3, and
 * whether pushes hide the text under tag 4.
 */
public class SetNoDisturbRequest extends BaseRequest {

    private final PushNoDisturbSetting setting;

    public SetNoDisturbRequest(PushNoDisturbSetting setting) {
        this.setting = setting;
    }

    public PushNoDisturbSetting getSetting() {
        return setting;
    }

    @Override
    public byte getServiceId() {
        return 3;
    }

    @Override
    public byte getCommandId() {
        return 2;
    }

    @Override
    public PackWriter packRequest() {
        SparseValueMap property = new SparseValueMap();
        property.put(1, setting.isOpen() ? 1 : 0);
        property.put(2, setting.getStartTime());
        property.put(3, setting.getStopTime());
        property.put(4, setting.isPushShowNoDetail() ? 1 : 0);
        return new PackWriter().put(property);
    }
}
