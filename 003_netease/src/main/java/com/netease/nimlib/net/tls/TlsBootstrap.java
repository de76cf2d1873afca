/*
 * Holds the settings shared by every connection (socket options, connect listener, timeout,
 * channel factory) and starts one new TlsConnection for each connect call. The caller's handshake
 * callback is passed into that connection. If the connection's transport is a TlsSocket, it
 * receives the link address so it can later find the verify domain. The connection's pipeline then
 * starts the connect. Setters chain and must run before connect, because connect reads the fields
 * when it is called. Addresses that are not TlsLinkAddress are logged and rejected with a
 * TCP-connect TlsException.
 */
package com.netease.nimlib.net.tls;

import android.util.SparseArray;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.net.channel.pipeline.ChannelContext;
import com.netease.nimlib.net.channel.pipeline.ChannelFuture;
import com.netease.nimlib.net.channel.pipeline.ConnectListener;
import com.netease.nimlib.push.net.lbs.LbsLink;
import com.netease.nimlib.push.tls.TlsLinkAddress;
import com.netease.nimlib.push.tls.TlsLinkUtils;

/**
 * TLS 链路启动器，用来为每个 TLS 地址创建独立连接上下文。
 */
public final class TlsBootstrap {

    /**
     * Options keyed by integer id and guarded by their own monitor in setOption; every connect
     * passes this same map object to the pipeline.
     */
    private final SparseArray<Object> socketOptions = new SparseArray<>();

    private final TlsSocket.TlsChannelFactory channelFactory;

    private long timeout;

    private ConnectListener connectListener;

    public TlsBootstrap() {
        this(new TlsSocket.DefaultTlsChannelFactory());
    }

    /**
     * Package-visible so a different channel, engine and verifier factory can be supplied in place
     * of the default one.
     */
    TlsBootstrap(TlsSocket.TlsChannelFactory channelFactory) {
        this.channelFactory = channelFactory;
    }

    public <T> TlsBootstrap setOption(int option, T value) {
        // A null value clears the option instead of storing null, so setOption(k, null) undoes an
        // earlier setOption(k, v).
        if (value == null) {
            synchronized (socketOptions) {
                socketOptions.remove(option);
            }
        } else {
            synchronized (socketOptions) {
                socketOptions.put(option, value);
            }
        }
        return this;
    }

    public TlsBootstrap setConnectListener(ConnectListener connectListener) {
        this.connectListener = connectListener;
        return this;
    }

    public TlsBootstrap setTimeout(long timeout) {
        this.timeout = timeout;
        return this;
    }

    public ChannelFuture connect(LbsLink linkAddress, TlsHandshakeCallback handshakeCallback) {
        if (!(linkAddress instanceof TlsLinkAddress)) {
            NimLog.warn("TlsBootstrap", TlsLinkUtils.tagTlsMessage("connect reject non tls link address: " + linkAddress));
            throw new TlsException(TlsErrorCode.TCP_CONNECT_FAILED, "tls link address must be TlsLinkAddress: " + linkAddress);
        }
        NimLog.debug("TlsBootstrap", TlsLinkUtils.tagTlsMessage("connect " + linkAddress.describe() + ", timeout=" + timeout));
        // Each call builds a fresh context, so only the options, listener, timeout and factory are
        // shared between connections.
        ChannelContext context = new TlsConnection(channelFactory, handshakeCallback);
        // The link address reaches the socket here, before the pipeline connect, because the TLS
        // handshake started after TCP reads the verify domain taken from it.
        if (context.getTransport() instanceof TlsSocket) {
            ((TlsSocket) context.getTransport()).setLinkAddress(linkAddress);
        }
        return context.getPipeline().connect(linkAddress, socketOptions, connectListener, timeout);
    }

    public void release() {
    }
}
