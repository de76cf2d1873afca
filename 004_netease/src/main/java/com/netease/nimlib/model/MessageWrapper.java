package com.netease.nimlib.model;

import com.netease.nimlib.push.packet.field.SparseValueMap;

/**
 * An event of the V1 event service as the server carries it: the publisher's status and its
 * fields, under the server's keys.
 */
public class MessageWrapper {

    private SparseValueMap property;

    public MessageWrapper(SparseValueMap property) {
        this.property = property;
    }

    public SparseValueMap getProperty() {
        return property;
    }

    public void setProperty(SparseValueMap property) {
        this.property = property;
    }
}
