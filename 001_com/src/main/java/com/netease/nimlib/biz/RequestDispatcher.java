package com.netease.nimlib.biz;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.SparseArray;

import com.netease.nimlib.TimeoutConfig;
import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.biz.task.RequestTask;
import com.netease.nimlib.invocation.Transaction;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.protocol.handler.ResponseHandler;
import com.netease.nimlib.push.net.PacketEncoder;
import com.netease.nimlib.push.net.PushConnection;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.v2.auth.V2NIMReconnectDelayProvider;
import com.netease.nimlib.timesync.TimeSyncManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Sends the SDK's requests on the link and hands each packet that comes back to the response
 * class and handler registered for its service and command ids. A request with a task or a
 * transaction waits for its reply, paired by serial id; without one in time, or without a link,
 * it fails with 408 or 415, and with 1000 when the reply's handler throws. All of it runs on one
 * SDK thread, so handlers need no locks.
 */
public final class RequestDispatcher {

    public static final short CODE_TIMEOUT = 408;

    public static final short CODE_NO_LINK = 415;

    private static final RequestDispatcher INSTANCE = new RequestDispatcher();

    private final Handler handler;

    private final SparseArray<Class<? extends Response>> responseClasses = new SparseArray<>();

    private final SparseArray<ResponseHandler> responseHandlers = new SparseArray<>();

    private final SparseArray<Pending> pendings = new SparseArray<>();

    private short serial = 0;

    private PushConnection connection;

    /**
     * What the V2 login service was given to compute the delay before each reconnect.
     */
    public V2NIMReconnectDelayProvider reconnectDelayProvider;

    /**
     * Links of services that keep their own (a plugin's), by service id; the others use the IM
     * link.
     */
    private final SparseArray<PushConnection> serviceConnections = new SparseArray<>();

    /**
     * The request whose reply is being handled, for ResponseHandler.getRequest.
     */
    private Pending current;

    private static final class Pending {
        final BaseRequest request;
        final RequestTask task;
        final Runnable timeout;
        final PushConnection link;

        Pending(BaseRequest request, RequestTask task, Runnable timeout, PushConnection link) {
            this.request = request;
            this.task = task;
            this.timeout = timeout;
            this.link = link;
        }
    }

    /**
     * Takes the packets that answer a request of a client with its own link (a chat room).
     */
    public interface ResponseCallback {

        void onResponse(Response.Packet response);
    }

    public static RequestDispatcher getInstance() {
        return INSTANCE;
    }

    private RequestDispatcher() {
        HandlerThread thread = new HandlerThread("NIM-core");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * The server's time as the sync over this link keeps it.
     */
    public TimeSyncManager getTimeSyncManager() {
        return TimeSyncManager.getInstance();
    }

    private static int keyOf(byte serviceId, byte commandId) {
        return (serviceId & 0xFF) << 8 | (commandId & 0xFF);
    }

    /**
     * Registers the class for every command its ResponseId names; the handler, when given, takes
     * each packet of those commands.
     */
    public synchronized void register(Class<? extends Response> clazz, ResponseHandler responseHandler) {
        ResponseId id = clazz.getAnnotation(ResponseId.class);
        if (id == null) {
            return;
        }
        byte service = id.service() != 0 ? id.service() : id.serviceId() != 0 ? id.serviceId() : id.sid();
        String[] commands = id.command().length > 0 ? id.command() : id.commands().length > 0 ? id.commands()
                : id.commandId().length > 0 ? id.commandId() : id.commandIds().length > 0 ? id.commandIds() : id.cid();
        byte[] services = id.services().length > 0 ? id.services() : new byte[]{service};
        for (byte serviceId : services) {
            for (String command : commands) {
                int key = keyOf(serviceId, (byte) Integer.parseInt(command.split("#")[0].trim()));
                responseClasses.put(key, clazz);
                if (responseHandler != null) {
                    responseHandlers.put(key, responseHandler);
                }
            }
        }
    }

    public void registerAll(Map<Class<? extends Response>, ResponseHandler> handlers) {
        for (Map.Entry<Class<? extends Response>, ResponseHandler> entry : handlers.entrySet()) {
            register(entry.getKey(), entry.getValue());
        }
    }

    /**
     * A client with its own link (a chat room, by its client key) sends the request there and gets
     * its replies from that link, which hands them to the callback's client; the dispatcher only
     * checks that the request and its callback are there to be sent and answered.
     */
    public boolean register(BaseRequest request, String clientKey, ResponseCallback callback) {
        return request != null && clientKey != null && callback != null;
    }

    public void setConnection(PushConnection connection) {
        this.connection = connection;
    }

    public PushConnection getConnection() {
        return connection;
    }

    /**
     * Requests of the service go out on this link instead of the IM link; null gives them back
     * to the IM link.
     */
    public synchronized void setConnection(byte serviceId, PushConnection link) {
        if (link == null) {
            serviceConnections.remove(serviceId & 0xFF);
        } else {
            serviceConnections.put(serviceId & 0xFF, link);
        }
    }

    private synchronized PushConnection linkOf(BaseRequest request) {
        return serviceConnections.get(request.getServiceId() & 0xFF, connection);
    }

    /**
     * Sends the request; when it carries a transaction, the reply's code goes to it.
     */
    public void send(final BaseRequest request) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                write(request, null);
            }
        });
    }

    public void send(final RequestTask task) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                write(task.getRequest(), task);
            }
        });
    }

    public void execute(RequestTask task) {
        send(task);
    }

    private void write(BaseRequest request, RequestTask task) {
        PacketHeader header = request.getHeader();
        boolean awaitsReply = task != null || request.getTransaction() != null || request.getV2Transaction() != null;
        PushConnection link = linkOf(request);
        Pending pending = null;
        if (awaitsReply) {
            if (++serial <= 0) {
                serial = 1;
            }
            header.setSerialId(serial);
            final short sn = serial;
            Runnable timeout = new Runnable() {
                @Override
                public void run() {
                    Pending p = pendings.get(sn);
                    if (p != null) {
                        pendings.remove(sn);
                        NimLog.warn("RequestDispatcher", "timeout " + p.request);
                        fail(p, CODE_TIMEOUT);
                    }
                }
            };
            pending = new Pending(request, task, timeout, link);
            pendings.put(sn, pending);
            handler.postDelayed(timeout, TimeoutConfig.getInstance().getRequestTimeoutMs());
        }
        NimLog.logRequest("RequestDispatcher", "send " + request);
        boolean sent = link != null && link.send(PacketEncoder.encode(header, request.packRequest(), false));
        if (!sent && pending != null) {
            pendings.remove(header.getSerialId());
            handler.removeCallbacks(pending.timeout);
            fail(pending, CODE_NO_LINK);
        }
    }

    private void fail(Pending pending, short code) {
        PacketHeader header = new PacketHeader(pending.request.getServiceId(), pending.request.getCommandId());
        header.setSerialId(pending.request.getHeader().getSerialId());
        header.setResCode(code);
        complete(pending, new Response(header), false);
    }

    private void complete(Pending pending, Response response, boolean handled) {
        if (pending.task != null) {
            pending.task.onResponse(response);
        } else if (!handled && pending.request.getV2Transaction() != null) {
            pending.request.getV2Transaction().withCode(response.getResCode()).dispatch();
        } else if (!handled) {
            Transaction transaction = pending.request.getTransaction();
            transaction.setResultCode(response.getResCode()).submit();
        }
    }

    /**
     * Called from the link's reader thread for every packet read.
     */
    public void onPacket(final PacketHeader header, final PackReader body) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                dispatch(header, body);
            }
        });
    }

    private void dispatch(PacketHeader header, PackReader body) {
        NimLog.logResponse("RequestDispatcher", "receive " + header);
        int key = keyOf(header.getServiceId(), header.getCommandId());
        Response response = newResponse(key, header, body);
        if (response == null) {
            return;
        }
        Pending pending = header.getSerialId() == 0 ? null : pendings.get(header.getSerialId());
        if (pending != null) {
            if (keyOf(pending.request.getServiceId(), pending.request.getCommandId()) != key) {
                pending = null;
            } else {
                pendings.remove(header.getSerialId());
                handler.removeCallbacks(pending.timeout);
            }
        }
        ResponseHandler responseHandler = responseHandlers.get(key);
        boolean handlerDone = false;
        current = pending;
        try {
            if (responseHandler != null) {
                responseHandler.handle(response);
            }
            handlerDone = true;
            if (pending != null) {
                complete(pending, response, responseHandler != null);
            }
        } catch (RuntimeException e) {
            NimLog.error("RequestDispatcher", "handle " + response + " error", e);
            if (pending != null && !handlerDone) {
                fail(pending, ResponseCode.RES_EUNKNOWN);
            }
        } finally {
            current = null;
        }
    }

    private Response newResponse(int key, PacketHeader header, PackReader body) {
        Class<? extends Response> clazz = responseClasses.get(key);
        try {
            Response response = clazz == null ? new Response() : clazz.newInstance();
            response.setHeader(header);
            if (clazz != null && response.isSuccess()) {
                response.unpackBody(body);
            }
            return response;
        } catch (Exception e) {
            NimLog.error("RequestDispatcher", "unpack " + header + " error", e);
            return null;
        }
    }

    public BaseRequest findRequest(Response response) {
        Pending pending = current;
        if (pending != null && response.getHeader().getSerialId() == pending.request.getHeader().getSerialId()) {
            return pending.request;
        }
        return null;
    }

    /**
     * The link ended: every request still waiting for a reply on it fails with 415.
     */
    public void onLinkDown(final PushConnection link) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (connection == link) {
                    connection = null;
                }
                List<Pending> waiting = new ArrayList<>();
                for (int i = pendings.size() - 1; i >= 0; i--) {
                    if (pendings.valueAt(i).link == link) {
                        waiting.add(pendings.valueAt(i));
                        pendings.removeAt(i);
                    }
                }
                for (Pending p : waiting) {
                    handler.removeCallbacks(p.timeout);
                    fail(p, CODE_NO_LINK);
                }
            }
        });
    }
}
