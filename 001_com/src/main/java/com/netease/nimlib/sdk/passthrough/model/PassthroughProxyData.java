package com.netease.nimlib.sdk.passthrough.model;

import com.netease.nimlib.push.packet.field.SparseValueMap;

import java.io.Serializable;

/**
 * The answer of the app's own server to a request the IM server passed on for the client: its
 * header and body (tags 4 and 5, numbers of this project's own).
 */
public class PassthroughProxyData implements Serializable {

    private String header;

    private String body;

    public static PassthroughProxyData fromProperty(SparseValueMap property) {
        PassthroughProxyData data = new PassthroughProxyData();
        data.header = property.getString(4);
        data.body = property.getString(5);
        return data;
    }

    public String getHeader() {
        return header;
    }

    public String getBody() {
        return body;
    }
}
