package com.netease.nimlib.biz.request;

import com.netease.nimlib.biz.RequestDispatcher;
import com.netease.nimlib.invoke.TransactionImpl;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackWriter;

/**
 * A request whose body is one field map, answered on the V2 call's transaction. The V2 message
 * service's requests other than a send and a revoke are of this kind, on service 7 (commands
 * from 101, numbers of this project's own), 8 for a team's and 21 for a super team's.
 */
public class RequestContext extends BaseRequest {

    private byte serviceId;

    private byte commandId;

    private SparseValueMap requestReader;

    private boolean syncRequest;

    public RequestContext(int serviceId, int commandId, SparseValueMap property) {
        this.serviceId = (byte) serviceId;
        this.commandId = (byte) commandId;
        this.requestReader = property;
    }

    /** Sends a request of the message service (7) with this body, answered on the transaction. */
    public static void send(TransactionImpl transaction, int commandId, SparseValueMap property) {
        send(transaction, 7, commandId, property);
    }

    /** The same on another service. */
    public static void send(TransactionImpl transaction, int serviceId, int commandId, SparseValueMap property) {
        RequestContext request = new RequestContext(serviceId, commandId, property);
        request.setV2(true);
        request.attachTransaction(transaction);
        RequestDispatcher.getInstance().send(request);
    }

    public void attachTransaction(TransactionImpl transaction) {
        setTransaction(transaction);
    }

    /** A request the caller waits on, its answer not put off behind the sync. */
    public void setSyncRequest(boolean syncRequest) {
        this.syncRequest = syncRequest;
    }

    public boolean isSyncRequest() {
        return syncRequest;
    }

    public SparseValueMap getRequestReader() {
        return requestReader;
    }

    protected void setRequestReader(SparseValueMap property) {
        this.requestReader = property;
    }

    protected void setServiceId(int serviceId) {
        this.serviceId = (byte) serviceId;
    }

    protected void setCommandId(int commandId) {
        this.commandId = (byte) commandId;
    }

    @Override
    public PackWriter packRequest() {
        return new PackWriter().writeMarshallable(requestReader == null ? new SparseValueMap() : requestReader);
    }

    @Override
    public byte getServiceId() {
        return serviceId;
    }

    @Override
    public byte getCommandId() {
        return commandId;
    }
}
