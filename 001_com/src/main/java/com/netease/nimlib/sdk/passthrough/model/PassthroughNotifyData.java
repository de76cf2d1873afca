package com.netease.nimlib.sdk.passthrough.model;

import com.netease.nimlib.push.packet.field.SparseValueMap;

import java.io.Serializable;

/**
 * What the app's own server sent to this account through the IM server: the sender, the body and
 * the time (tags 1, 2 and 3, numbers of this project's own).
 */
public class PassthroughNotifyData implements Serializable {

    private String fromAccid;

    private String body;

    private long time;

    public static PassthroughNotifyData fromProperty(SparseValueMap property) {
        PassthroughNotifyData data = new PassthroughNotifyData();
        data.fromAccid = property.getString(1);
        data.body = property.getString(2);
        data.time = property.getLong(3);
        return data;
    }

    public String getFromAccid() {
        return fromAccid;
    }

    public String getBody() {
        return body;
    }

    public long getTime() {
        return time;
    }
}
