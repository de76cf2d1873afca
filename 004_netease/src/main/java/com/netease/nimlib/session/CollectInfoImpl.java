package com.netease.nimlib.session;

import com.netease.nimlib.sdk.msg.model.CollectInfo;

/**
 * A collection entry as the server gives it; the V1 form that the V2 collection is built from.
 */
public class CollectInfoImpl implements CollectInfo {

    private final long id;
    private final int type;
    private final String data;
    private final String ext;
    private final String uniqueId;
    private final long createTime;
    private final long updateTime;

    public CollectInfoImpl(long id, int type, String data, String ext, String uniqueId, long createTime, long updateTime) {
        this.id = id;
        this.type = type;
        this.data = data;
        this.ext = ext;
        this.uniqueId = uniqueId;
        this.createTime = createTime;
        this.updateTime = updateTime;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public String getData() {
        return data;
    }

    @Override
    public String getExt() {
        return ext;
    }

    @Override
    public String getUniqueId() {
        return uniqueId;
    }

    @Override
    public long getCreateTime() {
        return createTime;
    }

    @Override
    public long getUpdateTime() {
        return updateTime;
    }
}
