package com.netease.nimlib.d.d.e;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.push.packet.stream.VarIntCodec;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.session.RecentContactImpl;

import java.util.ArrayList;

/**
 * The sessions' unread counts synced at login (service 7, command 134, a number of this project's
 * own): the sync's time tag, whether counts follow, then a count and each session's field map (1
 * the session, 2 its type, 3 its unread count).
 */
@ResponseId(service = 7, command = "134")
public class SyncUnreadCountResponse extends Response {

    private long timeTag;

    private boolean hasCounts;

    private final ArrayList<RecentContactImpl> unreadCounts = new ArrayList<>();

    @Override
    public PackReader unpackBody(PackReader reader) {
        timeTag = reader.readLong();
        hasCounts = reader.readBoolean();
        if (hasCounts) {
            for (SparseValueMap property : VarIntCodec.readPropertyList(reader)) {
                RecentContactImpl recent = new RecentContactImpl(property.getString(1), SessionTypeEnum.typeOfValue(property.getInt(2)));
                recent.setUnreadCount(property.getInt(3));
                unreadCounts.add(recent);
            }
        }
        return null;
    }

    public long getTimeTag() {
        return timeTag;
    }

    public boolean hasCounts() {
        return hasCounts;
    }

    public ArrayList<RecentContactImpl> getUnreadCounts() {
        return unreadCounts;
    }
}
