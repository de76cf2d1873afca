/*
 * Holds one collected item as plain values behind the CollectInfo interface. It can be built from
 * a decoded SparseValueMap or from explicit arguments, and both paths end in the same field
 * assignments. No setter is declared, so the getters return exactly what the constructor stored.
 */
package com.netease.nimlib.session;

import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.sdk.msg.model.CollectInfo;

public class CollectInfoImpl implements CollectInfo {

    private long id;

    private int type;

    private String data;

    private String ext;

    private String uniqueId;

    private long createTime;

    private long updateTime;

    /**
     * Reads tags 1 to 7 in the order of the explicit constructor's parameters: 1 id, 2 type, 3
     * data, 4 ext, 5 uniqueId, 6 createTime, 7 updateTime.
     */
    public CollectInfoImpl(SparseValueMap reader) {
        this(reader.getLong(1), reader.getInteger(2), reader.getString(3), reader.getString(4), reader.getString(5), reader.getLong(6), reader.getLong(7));
    }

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
