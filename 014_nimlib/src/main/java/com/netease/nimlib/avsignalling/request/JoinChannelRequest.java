/*
 * Join request for service 0x0f, command 0x04, built from plain arguments rather than a param
 * object. Tags 3, 20 and 21 are always written; the other tags depend on the value checks below.
 * packRequest logs the service id, the command id and the whole property map between two marker
 * lines, then returns the PackWriter from put.
 */
package com.netease.nimlib.avsignalling.request;

import android.text.TextUtils;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.biz.request.BaseRequest;

public class JoinChannelRequest extends BaseRequest {

    private SparseValueMap packet;

    public JoinChannelRequest(String channelId, String customInfo, long selfUid, boolean offlineEnable, String nertcChannelName,
                              Long nertcTokenTtl, String nertcJoinRoomQueryParamMap) {
        packet = new SparseValueMap();
        packet.put(3, channelId);
        packet.put(20, customInfo);
        packet.put(21, offlineEnable ? 1 : 0);

        // The uid is sent only when it is positive. A value of 0 or below leaves tag 23 out; for
        // example, selfUid 0 means no uid field.
        if (selfUid > 0) {
            packet.put(23, selfUid);
        }

        // TextUtils.isEmpty rejects both null and the empty string, so an empty name is not sent.
        // JoinAndAcceptRequest checks only for null.
        if (!TextUtils.isEmpty(nertcChannelName)) {
            packet.put(25, nertcChannelName);
        }

        if (nertcTokenTtl != null) {
            packet.put(26, nertcTokenTtl.longValue());
        }

        if (nertcJoinRoomQueryParamMap != null) {
            packet.put(28, nertcJoinRoomQueryParamMap);
        }
    }

    @Override
    public PackWriter packRequest() {
        PackWriter packer = new PackWriter();
        NimLog.logLine("************ JoinChannelRequest begin ****************");
        // Runs on every packRequest call and logs the full packet, including customInfo.
        NimLog.logProperty(getServiceId(), getCommandId(), "property", packet);
        NimLog.logLine("************ JoinChannelRequest end ****************");
        return packer.put(packet);
    }

    @Override
    public byte getServiceId() {
        return 0x0f;
    }

    @Override
    public byte getCommandId() {
        return 0x04;
    }

}
