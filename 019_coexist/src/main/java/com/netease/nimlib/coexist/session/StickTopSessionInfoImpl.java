/*
 * Describes one pinned session: its id, type, ext, create time and update time, all final. It is
 * built either from a decoded PropertyMap whose first entry is a combined session key, or from
 * explicit values. toString prints every field except ext.
 */
package com.netease.nimlib.coexist.session;

import android.util.Pair;

import com.netease.nimlib.coexist.push.packet.property.PropertyMap;
import com.netease.nimlib.coexist.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.coexist.sdk.msg.model.StickTopSessionInfo;

public class StickTopSessionInfoImpl implements StickTopSessionInfo {

    private final String sessionId;

    private final SessionTypeEnum sessionType;

    private final String ext;

    private final long createTime;

    private final long updateTime;

    public StickTopSessionInfoImpl(PropertyMap reader) {
        // Tag 1 holds a combined key that splitSessionKey turns into a Pair, with the session type
        // in first and the id in second.
        final Pair pair = SessionHelper.splitSessionKey(reader.getString(1));
        // The Pair is raw, so both fields need casts; a Pair holding other types would throw
        // ClassCastException here.
        this.sessionId = (String) pair.second;
        this.sessionType = (SessionTypeEnum) pair.first;
        // Tags 2 to 4 map in order to ext, createTime and updateTime.
        this.ext = reader.getString(2);
        this.createTime = reader.getLong(3);
        this.updateTime = reader.getLong(4);
    }

    public StickTopSessionInfoImpl(String sessionId, SessionTypeEnum sessionType, String ext, long createTime, long updateTime) {
        this.sessionId = sessionId;
        this.sessionType = sessionType;
        this.ext = ext;
        this.createTime = createTime;
        this.updateTime = updateTime;
    }

    @Override
    public String getSessionId() {
        return sessionId;
    }

    @Override
    public SessionTypeEnum getSessionType() {
        return sessionType;
    }

    @Override
    public String getExt() {
        return ext;
    }

    @Override
    public long getCreateTime() {
        return createTime;
    }

    @Override
    public long getUpdateTime() {
        return updateTime;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("StickTopSessionInfoImpl{");
        sb.append("sessionId='").append(sessionId).append('\'');
        sb.append(", sessionType=").append(sessionType);
        sb.append(", createTime=").append(createTime);
        sb.append(", updateTime=").append(updateTime);
        sb.append('}');
        return sb.toString();
    }
}
