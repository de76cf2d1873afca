package com.netease.nimlib.biz.request.system;

import android.os.SystemClock;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.timesync.TimeSyncManager;

/**
 * The time request (service 6, command 23) the NTP client sends; the reply carries the server's
 * time. It has no body. Packing it is the moment it goes on the link, with its serial id set, so
 * that is when the time sync marks it sent.
 */
public class BizResultHolder extends BaseRequest {

    @Override
    public PackWriter packRequest() {
        TimeSyncManager.getInstance().getSyncInfo().markRequestSent(getHeader().getSerialId(), SystemClock.elapsedRealtime());
        return new PackWriter();
    }

    @Override
    public byte getServiceId() {
        return 6;
    }

    @Override
    public byte getCommandId() {
        return 23;
    }
}
