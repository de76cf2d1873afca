/*
 * Pairs a type with a reason code. Equality and hashing look only at the type, so instances that
 * differ only in reason count as the same entry in sets or maps.
 */
package com.netease.nrtc.internal;

import com.netease.yunxin.base.annotation.Keep;

@Keep
public class RemoteSubscribeLocalInfo {
    private int type;
    @Keep
    public RemoteSubscribeLocalInfo(int theType, int theReason){
        this.type = theType;
        this.reason = theReason;
    }

    private int reason;

    public int getType() {
        return type;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || RemoteSubscribeLocalInfo.class != o.getClass()) return false;
        RemoteSubscribeLocalInfo that = (RemoteSubscribeLocalInfo) o;
        // Reason is ignored: (1, 5) equals (1, 9). hashCode returns the bare type, which keeps it
        // consistent with this test.
        return type == that.type;
    }

    @Override
    public int hashCode() {
        return type;
    }

    @Override
    public String toString() {
        return "RemoteSubscribeLocalInfo{" +
                "type=" + type +
                ", reason=" + reason +
                '}';
    }
}
