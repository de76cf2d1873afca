/*
 * Gathers the seven fields of a collect record through chained setters and passes them all to a
 * CollectInfoImpl in one constructor call. Fields left unset keep Java defaults, 0 for numbers and
 * null for strings. The builder can be reused, with each build making a new record from its
 * current values.
 */
package com.netease.nimlib.v1.builder;

import com.netease.nimlib.sdk.msg.model.CollectInfo;
import com.netease.nimlib.session.CollectInfoImpl;

@Deprecated
public final class CollectInfoBuilder {
    private long id;
    private int type;
    private String data;
    private String ext;
    private String uniqueId;
    private long createTime;
    private long updateTime;

    private CollectInfoBuilder() {
        super();
    }

    public static CollectInfoBuilder builder() {
        return new CollectInfoBuilder();
    }

    public CollectInfoBuilder id(long id) {
        this.id = id;
        return this;
    }

    public CollectInfoBuilder type(int type) {
        this.type = type;
        return this;
    }

    public CollectInfoBuilder data(String data) {
        this.data = data;
        return this;
    }

    public CollectInfoBuilder ext(String ext) {
        this.ext = ext;
        return this;
    }

    public CollectInfoBuilder uniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
        return this;
    }

    public CollectInfoBuilder createTime(long createTime) {
        this.createTime = createTime;
        return this;
    }

    public CollectInfoBuilder updateTime(long updateTime) {
        this.updateTime = updateTime;
        return this;
    }

    public CollectInfo build() {
        // Arguments go by position, and createTime and updateTime are both long, so swapping them
        // would still compile.
        return new CollectInfoImpl(id, type, data, ext, uniqueId, createTime, updateTime);
    }
}
