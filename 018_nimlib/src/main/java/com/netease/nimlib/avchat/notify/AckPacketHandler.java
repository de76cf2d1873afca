/*
 * Starts network detection when a successful packet for command 12 arrives, passing the name,
 * extra, account id and mode from the settings response. Failed packets and other command ids are
 * ignored.
 */
package com.netease.nimlib.avchat.notify;

import com.netease.nimlib.avchat.NetDetectHelper;
import com.netease.nimlib.avchat.response.ChannelSettingsResponse;
import com.netease.nimlib.biz.handler.ResponseHandler;
import com.netease.nimlib.biz.response.Response;

/**
 * 音视频回包分发
 */

public final class AckPacketHandler extends ResponseHandler {

    @Override
    public final void handle(final Response rspPacket) {
        if (rspPacket.isSuccess()) {
            switch (rspPacket.getCommandId()) {
            case 12:
                ChannelSettingsResponse response = (ChannelSettingsResponse) rspPacket;
                NetDetectHelper.startNetDetect(response.getName(), response.getExtra(), response.getAccid(), response.getMode());
                break;
            }
        }
    }
}
