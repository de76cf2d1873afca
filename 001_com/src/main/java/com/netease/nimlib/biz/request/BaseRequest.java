package com.netease.nimlib.biz.request;

import com.netease.nimlib.invocation.Transaction;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.stream.PackWriter;

/**
 * A request the SDK sends on the link: its service and command ids and its packed body. The
 * transaction of the API call that made it, if any, gets the reply's result.
 */
public abstract class BaseRequest {

    private PacketHeader header;

    private Transaction transaction;

    private com.netease.nimlib.invoke.Transaction v2Transaction;

    private boolean v2;

    public abstract PackWriter packRequest();

    public abstract byte getServiceId();

    public abstract byte getCommandId();

    /**
     * Built on first use from the service and command ids; the dispatcher sets the serial id.
     */
    public PacketHeader getHeader() {
        if (header == null) {
            header = new PacketHeader(getServiceId(), getCommandId());
        }
        return header;
    }

    public void setTransaction(Transaction transaction) {
        this.transaction = transaction;
    }

    public Transaction getTransaction() {
        return transaction;
    }

    /**
     * The call of a V2 service that waits for this request's answer.
     */
    public void setTransaction(com.netease.nimlib.invoke.Transaction v2Transaction) {
        this.v2Transaction = v2Transaction;
    }

    public com.netease.nimlib.invoke.Transaction getV2Transaction() {
        return v2Transaction;
    }

    public void setV2(boolean v2) {
        this.v2 = v2;
    }

    public boolean isV2() {
        return v2;
    }

    /**
     * Whether the request asks the server to tell this account's other devices; a request that
     * does overrides it.
     */
    public boolean isSyncMultiClient() {
        return false;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + " " + getHeader();
    }
}
