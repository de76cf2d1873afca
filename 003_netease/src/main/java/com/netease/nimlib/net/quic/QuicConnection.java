/*
 * Wraps a QuicClient as a Transport, keeping the native connection ID and a lifecycle of NEW,
 * CONNECTING, ACTIVE and CLOSED under the object's monitor. doConnect moves NEW to CONNECTING and
 * stores the ID returned by the client. markActive, called from the channel's onOpen callback,
 * moves it to ACTIVE, and close moves any state to CLOSED and clears the ID. isConnIdValid is the
 * gate QuicChannel uses to drop callbacks for any ID other than the current one. Writes send the
 * buffer's remaining bytes under the stored ID.
 */
package com.netease.nimlib.net.quic;

import android.util.SparseArray;

import com.netease.nimlib.abtest.AbTestManager;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.net.channel.Transport;
import com.netease.nimlib.net.channel.pipeline.ChannelFuture;
import com.netease.nimlib.push.net.lbs.LbsLink;
import com.netease.nimlib.quic.QuicClient;
import com.netease.nimlib.quic.QuicConnectParam;
import com.netease.nimlib.quic.QuicResumeStore;
import com.netease.nimlib.quic.QuicSecurityConfig;
import com.netease.nimlib.quic.QuicSecurityResolver;
import com.netease.nimlib.quic.QuicSink;
import com.netease.nimlib.report.QuicPathReporter;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.ByteBuffer;

/**
 * QUIC 连接传输层封装：负责把 {@link QuicClient} 包装成统一 {@link Transport}。
 * <p>
 * 该类承接握手参数、发送能力判断和会话资源回收，并保留 QUIC 协议层面的网络路径通知能力。
 */
public class QuicConnection implements Transport {

    /**
     * 连接阶段；与连接 ID 一起决定回调是否属于当前连接。
     */
    private enum ConnectionState {
        NEW,
        CONNECTING,
        ACTIVE,
        CLOSED
    }

    private final QuicChannel channel;
    private final QuicClient quicClient;
    private final QuicSink sink;
    private final LbsLink linkConfig;
    private final QuicSecurityResolver securityResolver;
    private final QuicResumeStore connectParamsFactory;
    /**
     * -1 means no connection, and only positive values are ever accepted as IDs. It is volatile
     * because write reads it without taking the lock.
     */
    private volatile int connId = -1;
    private volatile ConnectionState state = ConnectionState.NEW;

    /**
     * 连接建立回调到达时，仅当仍处于连接中且连接 ID 匹配才切换为活动状态。
     */
    public synchronized boolean markActive(int connId) {
        // Accepts when no ID is stored yet or the IDs match. For example, stored 5 with callback 5
        // becomes ACTIVE, while stored 5 with callback 6 returns false and leaves the state
        // unchanged.
        if (state == ConnectionState.CONNECTING && connId > 0 && (this.connId <= 0 || this.connId == connId)) {
            this.connId = connId;
            state = ConnectionState.ACTIVE;
            return true;
        }
        return false;
    }

    QuicConnection(QuicChannel channel, QuicSink sink, QuicClient quicClient, LbsLink linkConfig,
                   QuicSecurityResolver securityResolver, QuicResumeStore connectParamsFactory) {
        this.channel = channel;
        this.quicClient = quicClient;
        this.sink = sink;
        this.linkConfig = linkConfig;
        this.securityResolver = securityResolver;
        this.connectParamsFactory = connectParamsFactory;
    }

    @Override
    public boolean connect(SocketAddress socketAddress) throws Exception {
        return doConnect(socketAddress);
    }

    public void initialize(SparseArray<Object> options, long timeout) throws Exception {
        // Passes the sink, the timeout and the A/B test settings to the client.
        quicClient.initialize(sink, timeout, AbTestManager.quicTestGroup(), AbTestManager.quicTestVariant(),
                AbTestManager.quicTestMode(), 1);
    }

    public synchronized boolean isActive() {
        // Requires both the ACTIVE state and a positive ID.
        return state == ConnectionState.ACTIVE && connId > 0;
    }

    @Override
    public boolean isWritable() {
        return isActive();
    }

    public void close() throws IOException {
        int connId;
        // 先在同步块里断开连接映射，保证后续异步回调不会再命中当前对象。
        synchronized (this) {
            connId = this.connId;
            this.connId = -1;
            state = ConnectionState.CLOSED;
        }
        try {
            // With no ID, close only logs. cleanUp runs in finally, so it happens even if the
            // native close throws.
            if (connId <= 0) {
                NimLog.e("NimQuic", "close when quicConnId: " + connId);
            } else {
                quicClient.close(connId);
            }
        } finally {
            quicClient.cleanUp();
        }
    }

    @Override
    public void write(ByteBuffer msg, ChannelFuture future) {
        // A zero-length buffer still succeeds without sending anything. Otherwise the remaining
        // bytes are copied out, which advances the buffer position to its limit.
        if (connId <= 0) {
            NimLog.e("NimQuic", "writeAndFlush when quicConnId: " + connId);
            future.setFailure(new IOException("writeAndFlush when quicConnId: " + connId));
        } else {
            int length = msg.remaining();
            if (length > 0) {
                byte[] bytes = new byte[length];
                msg.get(bytes);
                quicClient.send(connId, bytes);
            }
            future.setSuccess(null);
        }
    }

    @Override
    public void flush() throws Exception {

    }

    protected boolean doConnect(SocketAddress socketAddress) throws Exception {
        // Checks run in order: address type, resolution, then security config, all before any
        // state change. A failure therefore throws and leaves the object in NEW.
        if (!(socketAddress instanceof InetSocketAddress)) {
            throw new NimChannelException(LbsLink.LbsLinkType.QUIC, "doConnect requires InetSocketAddress");
        }
        InetSocketAddress remoteAddress = (InetSocketAddress) socketAddress;
        if (remoteAddress.isUnresolved()) {
            throw new NimChannelException(LbsLink.LbsLinkType.QUIC, "doConnect unresolved remote address");
        }
        QuicSecurityConfig securityConfig = securityResolver.resolve(linkConfig);
        // For example, a config that requires verification but has no trust source is reported
        // with reason "missing_trust_source" and rejected.
        if (securityConfig == null || (securityConfig.requiresVerification() && !securityConfig.hasTrustSource())) {
            String reason = securityConfig == null ? "missing_security_config" : "missing_trust_source";
            QuicPathReporter.getInstance().reportCertificateFailure(securityConfig, reason);
            throw new NimChannelException(LbsLink.LbsLinkType.QUIC,
                    "missing QUIC security configuration");
        }
        // Resume info saved by the channel from an earlier connection is read here for this
        // connection attempt.
        QuicConnectParam connParam = new QuicConnectParam(remoteAddress.getAddress().getHostAddress(),
                remoteAddress.getPort(), securityConfig, connectParamsFactory.getResumeInfo());

        // 同一对象同一时刻只允许一次真实建链尝试。
        if (!tryStartConnecting()) {
            return false;
        }
        int connId = quicClient.connect(connParam);
        // A non-positive ID returned by the client moves CONNECTING to CLOSED, so this object
        // cannot connect again. If close ran during the native call, the state is already CLOSED
        // and a positive ID is closed right away.
        boolean connected = markConnected(connId);
        if (!connected && connId > 0) {
            // 底层已经拿到 connId 但本对象状态机已关闭时，
            // 仍要回收该连接，避免底层连接泄漏。
            quicClient.close(connId);
        }
        return connected;
    }

    /**
     * 获取 QUIC 连接 ID
     */
    public synchronized int getConnId() {
        return connId;
    }

    /**
     * 获取可发给 QUIC reporter 的不透明连接句柄。
     */
    public QuicPathReporter.ConnectionHandle getReporterToken(int connId) {
        // Returns null unless the ID is the current one.
        if (!isConnIdValid(connId)) {
            return null;
        }
        return quicClient.getReporterConnectionToken(connId);
    }

    /**
     * 仅允许当前连接 ID 继续驱动 QUIC 回调和状态机。
     */
    public synchronized boolean isConnIdValid(int connId) {
        // CONNECTING counts as valid, so fail, handshake and resume callbacks are handled before
        // the connection opens.
        return state != ConnectionState.NEW
                && state != ConnectionState.CLOSED
                && connId > 0
                && this.connId == connId;
    }

    /**
     * 主动通知 Native QUIC 网络路径发生变化。
     */
    public synchronized int notifyNetworkChanged(int connId) {
        // Unlike the callback gate, this requires ACTIVE, so a path change is never sent while a
        // connection is still being set up.
        if (!isActive() || !isConnIdValid(connId)) {
            return -1;
        }
        return quicClient.notifyNetworkChanged(connId);
    }

    private synchronized boolean markConnected(int connId) {
        if (state == ConnectionState.CONNECTING && connId > 0 && (this.connId <= 0 || this.connId == connId)) {
            this.connId = connId;
            return true;
        }
        if (state == ConnectionState.CONNECTING) {
            state = ConnectionState.CLOSED;
            this.connId = -1;
        }
        return false;
    }

    /**
     * A one-shot transition. After CONNECTING, ACTIVE or CLOSED, this always returns false.
     */
    private synchronized boolean tryStartConnecting() {
        if (state != ConnectionState.NEW) {
            return false;
        }
        state = ConnectionState.CONNECTING;
        return true;
    }

}
