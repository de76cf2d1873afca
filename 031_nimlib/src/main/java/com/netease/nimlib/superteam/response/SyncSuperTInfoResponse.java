/*
 * Parses the super-team info sync reply. The body holds a count-prefixed list of team property
 * records, then a full flag, then a time tag, read in that order. SaveSuperTeamInfoHandler uses
 * the flag to choose between rebuilding all cached teams and merging changes.
 */
package com.netease.nimlib.superteam.response;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.push.packet.pack.PackHelper;
import com.netease.nimlib.push.packet.pack.Unpack;
import com.netease.nimlib.push.packet.property.Property;

import java.util.ArrayList;
import java.util.List;

@com.netease.nimlib.biz.response.ResponseId(sid = {21, 32}, cid = "109")
public class SyncSuperTInfoResponse extends Response {

    private List<Property> tinfos;
	private boolean full;
    private long timeTag;

    @Override
    public Unpack unpackBody(Unpack data) throws Exception {
        // The count sizes the list and bounds the loop. A count of 0 yields an empty list rather
        // than null, so handlers can iterate it directly.
        int count = data.popInt();
        tinfos = new ArrayList<Property>(count);
        for (int idx = 0; idx < count; idx++) {
            tinfos.add(PackHelper.unpackProperty(data));
        }
        // The flag and time tag follow the last record, so they can only be popped after every
        // record has been read.
        full = data.popBoolean();
        timeTag = data.popLong();

        com.netease.nimlib.push.packet.PacketHeader packet = getHeader();
        if (packet != null) {
            com.netease.nimlib.log.SdkLog.protoMark("************SyncSuperTInfoResponse begin ****************");
            com.netease.nimlib.log.SdkLog.protoLine(packet.getServiceId(), packet.getCommandId(), "code = " + getResCode());
            com.netease.nimlib.log.SdkLog.protoList(packet.getServiceId(), packet.getCommandId(), "tinfos", tinfos);
            com.netease.nimlib.log.SdkLog.protoLine(packet.getServiceId(), packet.getCommandId(), "full = " + full);
            com.netease.nimlib.log.SdkLog.protoLine(packet.getServiceId(), packet.getCommandId(), "timetag = " + timeTag);
            com.netease.nimlib.log.SdkLog.protoMark("************ SyncSuperTInfoResponse end ****************");
        }
        return null;
    }

    // Returns the internal list itself, which is null until unpackBody has run.
    public List<Property> getTinfos() {
        return tinfos;
    }

	public long getTimeTag() {
		return timeTag;
	}

	public boolean isFull() {
		return full;
	}
}
