/*
 * Adapts a native QUIC client to the channel pipeline. The constructor builds a ChannelPipeline on
 * the given event loop and a QuicConnection that holds an inner QuicSink. Most native callbacks,
 * such as open, fail, close, handshake, message, resume info and path state, are posted to the
 * event loop. There they are checked against the connection's current ID and then passed to the
 * pipeline, the connect listener, the path reporter or the resume store. Metrics callbacks go
 * straight to the metrics reporter on the calling thread. Teardown runs through flush, which
 * closes the pipeline, and register, which closes the connection, completes closeFuture and fires
 * channel-inactive if the connection was writable.
 */
package com.netease.nimlib.net.quic;

import android.util.SparseArray;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.net.channel.EventLoop;
import com.netease.nimlib.net.channel.Transport;
import com.netease.nimlib.net.channel.executor.ExecutorHelper;
import com.netease.nimlib.net.channel.pipeline.ChannelContext;
import com.netease.nimlib.net.channel.pipeline.ChannelException;
import com.netease.nimlib.net.channel.pipeline.ChannelFuture;
import com.netease.nimlib.net.channel.pipeline.ChannelPipeline;
import com.netease.nimlib.push.PushManager;
import com.netease.nimlib.push.net.lbs.LbsLink;
import com.netease.nimlib.quic.LinkMetricsEventContext;
import com.netease.nimlib.quic.QuicClient;
import com.netease.nimlib.quic.QuicError;
import com.netease.nimlib.quic.QuicPathStateInfo;
import com.netease.nimlib.quic.QuicResumeStore;
import com.netease.nimlib.quic.QuicSecurityResolver;
import com.netease.nimlib.quic.QuicSessionResumeInfo;
import com.netease.nimlib.quic.QuicSink;
import com.netease.nimlib.report.QuicMetricsReporter;
import com.netease.nimlib.report.QuicPathReporter;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;

/**
 * QUIC 通道抽象，封装 QUIC 连接生命周期管理。
 * <p>
 * 负责处理底层连接事件：
 * <ul>
 *     <li>连接建立: {@link QuicSink#onOpen(int)}</li>
 *     <li>连接失败: {@link QuicSink#onFail(int, QuicError)}</li>
 *     <li>连接关闭: {@link QuicSink#onClose(int, QuicError)}</li>
 *     <li>数据接收: {@link QuicSink#onMessage(int, byte[])}</li>
 * </ul>
 * <p>
 * 底层回调统一切换到 EventLoop 线程执行。
 *
 * @see QuicConnection QUIC 传输层实现
 * @see ChannelFuture 异步操作 Future
 * @see EventLoop 事件循环抽象
 * @see QuicSink Quic 底层回调数据接口
 */
public class QuicChannel implements ChannelContext {

    /**
     * Owns the handler chain and the event loop. getEventLoop reads the loop from here, so every
     * task posted by runOnEventLoop runs on this pipeline's loop.
     */
    private final ChannelPipeline pipeline;

    /**
     * Completed by the first register call, with either success or failure. Once it is done, later
     * register calls only log and return, so register closes the connection at most once.
     */
    private final ChannelFuture closeFuture;

    /**
     * Holds the native connection ID and lifecycle state. Every ID-bearing callback asks it
     * whether its ID is still current before doing any work.
     */
    private final QuicConnection connection;

    /**
     * Receives path, handshake and session events. The tokens it gets come from getReporterToken
     * and are null for stale IDs.
     */
    private final QuicPathReporter reporter;

    /**
     * Receives the four metrics events, always on the native callback thread.
     */
    private final QuicMetricsReporter statsReporter;

    /**
     * The link's IP, or null when no link config was given. A null or empty value makes
     * provideMetricsContext return null.
     */
    private final String hostName;

    /**
     * Read each time a metrics context is built, so the context reflects the foreground state at
     * that moment.
     */
    private final AppStateProvider appState;

    /**
     * 创建 QUIC 通道实例
     *
     * @param eventLoop    事件循环
     * @param linkConfig   Quic 链路配置
     * @param securityResolver QUIC 安全配置解析器
     * @param connectParamsFactory QUIC 会话恢复信息存储
     */
    public QuicChannel(EventLoop eventLoop, QuicConnectListener eventListener, LbsLink linkConfig,
                       QuicSecurityResolver securityResolver, QuicResumeStore connectParamsFactory) {
        // Uses a fresh QuicClient and the shared reporter singletons.
        this(eventLoop, eventListener, linkConfig, securityResolver, connectParamsFactory, new QuicClient(),
                QuicPathReporter.getInstance(), QuicMetricsReporter.getInstance());
    }

    /**
     * 可注入底层 QUIC 客户端和上报器的构造方法。
     */
    QuicChannel(EventLoop eventLoop, QuicConnectListener eventListener, LbsLink linkConfig,
                QuicSecurityResolver securityResolver, QuicResumeStore connectParamsFactory,
                QuicClient quicClient, QuicPathReporter reporter, QuicMetricsReporter statsReporter) {
        // By default the app counts as in the background whenever PushManager reports that it is
        // not in the foreground.
        this(eventLoop, eventListener, linkConfig, securityResolver, connectParamsFactory, quicClient,
                reporter, statsReporter, () -> !PushManager.getInstance().isAppForeground());
    }

    /**
     * 额外注入前后台状态读取器，供 QUIC 指标上下文使用。
     */
    QuicChannel(EventLoop eventLoop, QuicConnectListener eventListener, LbsLink linkConfig,
                QuicSecurityResolver securityResolver, QuicResumeStore connectParamsFactory,
                QuicClient quicClient, QuicPathReporter reporter, QuicMetricsReporter statsReporter,
                AppStateProvider appState) {
        this.reporter = reporter;
        this.statsReporter = statsReporter;
        this.hostName = linkConfig == null ? null : linkConfig.getIp();
        this.appState = appState;

        // The pipeline is created before the connection. The connection receives this channel and
        // the sink below, and the sink reaches the pipeline and the connection through the
        // enclosing instance.
        pipeline = new ChannelPipeline(this, eventLoop);
        connection = new QuicConnection(this, new QuicSink() {

            /**
             * 提供指标上下文：主机名为空时返回 null，否则附带当前前后台状态。
             */
            @Override
            public LinkMetricsEventContext provideMetricsContext(long connSeq, String networkType,
                                                                  int connectAttemptNo, long handoverSeq) {
                // Any throwable, including one from the app state provider, is turned into a null
                // context, so it never propagates into the native caller.
                try {
                    String host = hostName;
                    if (host == null || host.isEmpty()) {
                        return null;
                    }
                    return new LinkMetricsEventContext(host, QuicChannel.this.appState.isAppInBackground());
                } catch (Throwable ignore) {
                    return null;
                }
            }

            @Override
            public void onConnectReadyMetrics(long appSessionId, LinkMetricsEventContext metricsContext, int networkKind,
                                              long connSeq, long connectStartMonoMs, boolean authReady, String effectiveNetworkType,
                                              int appForegroundState, String terminalState, String terminalReason) {
                // Only the log call is guarded. The report below runs unguarded on the callback
                // thread.
                try {
                    NimLog.d("QuicChannel", "onMetrics eventType=connect_ready");
                } catch (Throwable ignore) {
                }
                // Forwarded with no connection-ID check and no event-loop hop, so metrics are
                // reported even for connections the channel no longer treats as current. The other
                // metrics callbacks follow the same pattern.
                QuicChannel.this.statsReporter.reportConnectReady(metricsContext, networkKind, connSeq, connectStartMonoMs,
                        authReady, effectiveNetworkType, appForegroundState, terminalState, terminalReason);
            }

            @Override
            public void onConnectOutcomeMetrics(long appSessionId, LinkMetricsEventContext metricsContext, int networkKind,
                                                long connSeq, long connectStartMonoMs, boolean authSuccess, int authErrorCode,
                                                int connectResult, boolean earlyHandoverPrevented, boolean tlsFallback, long connectRttMs,
                                                String effectiveNetworkType, int appForegroundState, String terminalState, String terminalReason) {
                try {
                    NimLog.d("QuicChannel", "onMetrics eventType=connect_outcome");
                } catch (Throwable ignore) {
                }
                QuicChannel.this.statsReporter.reportConnectOutcome(metricsContext, networkKind, connSeq, connectStartMonoMs,
                        authSuccess, authErrorCode, connectResult, earlyHandoverPrevented, tlsFallback, connectRttMs,
                        effectiveNetworkType, appForegroundState, terminalState, terminalReason);
            }

            @Override
            public void onPathMigrationMetrics(long appSessionId, LinkMetricsEventContext metricsContext, int networkKind,
                                               long connSeq, long connectStartMonoMs, boolean connActiveBeforeHandover,
                                               int pathMigrationCount, int mobileHandoverCount, long mobileHandoverDurationMs,
                                               int netChangedCount, String effectiveNetworkType, int appForegroundState) {
                try {
                    NimLog.d("QuicChannel", "onMetrics eventType=path_migration");
                } catch (Throwable ignore) {
                }
                QuicChannel.this.statsReporter.reportPathMigration(metricsContext, networkKind, connSeq, connectStartMonoMs,
                        connActiveBeforeHandover, pathMigrationCount, mobileHandoverCount, mobileHandoverDurationMs,
                        netChangedCount, effectiveNetworkType, appForegroundState);
            }

            @Override
            public void onConnectionEndMetrics(long appSessionId, LinkMetricsEventContext metricsContext, int networkKind,
                                               long connSeq, long connectStartMonoMs, boolean connActive, int closeCode,
                                               String effectiveNetworkType, int appForegroundState) {
                try {
                    NimLog.d("QuicChannel", "onMetrics eventType=connection_end");
                } catch (Throwable ignore) {
                }
                QuicChannel.this.statsReporter.reportConnectionEnd(metricsContext, networkKind, connSeq, connectStartMonoMs,
                        connActive, closeCode, effectiveNetworkType, appForegroundState);
            }

            @Override
            public void onOpen(int res) {
                // markActive both validates and switches state. For example, with CONNECTING and
                // stored ID 7, a callback for 7 becomes active, while a callback for 9 returns
                // false and is ignored. Channel-active is fired before the listener's onConnected.
                runOnEventLoop(() -> {
                    boolean connected = connection.markActive(res);
                    if (!connected) {
                        NimLog.e("QuicChannel", "ignore stale onOpen, connId=" + res);
                        return;
                    }
                    NimLog.d("QuicChannel", "onOpen " + res);
                    getPipeline().fireChannelActive();
                    if (eventListener != null) {
                        eventListener.onConnected(res);
                    }
                });
            }

            @Override
            public void onFail(int res, QuicError errorCodeEx) {
                runOnEventLoop(() -> {
                    // Stale IDs are dropped silently. A current ID is reported with the "fail"
                    // tag, and failAndClose then raises a QUIC NimChannelException before closing
                    // the pipeline.
                    if (!isConnIdValid(res)) {
                        return;
                    }
                    reporter.reportPathClosed(getReporterToken(res), errorCodeEx, "fail");
                    NimLog.e("QuicChannel", "onFail " + res + " " + describeError(errorCodeEx));
                    failAndClose(describeError(errorCodeEx));
                });
            }

            @Override
            public void onHandshake(int res, int errorCode) {
                runOnEventLoop(() -> {
                    if (!isConnIdValid(res)) {
                        return;
                    }
                    // The handshake result code is only reported and logged. It does not change
                    // connection state.
                    reporter.reportSessionResumeResult(getReporterToken(res), errorCode);
                    NimLog.d("QuicChannel", "onHandshake " + res + " " + errorCode);
                });
            }

            @Override
            public void onClose(int res, QuicError errorCodeEx) {
                runOnEventLoop(() -> {
                    if (!isConnIdValid(res)) {
                        return;
                    }
                    // Unlike onFail, a close is reported with the "close" tag and tears down the
                    // pipeline without raising an exception.
                    reporter.reportPathClosed(getReporterToken(res), errorCodeEx, "close");
                    NimLog.d("QuicChannel", "onClose " + res + " " + describeError(errorCodeEx));
                    flush();
                });
            }

            @Override
            public void onMessage(int senderConnId, byte[] bytes) {
                runOnEventLoop(() -> {
                    // Messages with a stale ID or null bytes are dropped.
                    if (!isConnIdValid(senderConnId) || bytes == null) {
                        return;
                    }
                    try {
                        NimLog.detail("QuicChannel", "onMessage " + senderConnId + " " + bytes.length);
                        // Each message gets its own buffer sized exactly to it. Read and
                        // read-complete are fired in that order.
                        ByteBuffer byteBuffer = ByteBuffer.allocate(bytes.length);
                        byteBuffer.put(bytes);
                        pipeline.fireChannelRead(byteBuffer);
                        pipeline.fireChannelReadComplete();
                    } catch (Exception e) {
                        // Handler exceptions go to handleError with read set to false. The channel
                        // is then closed only if the exception is an IOException.
                        handleError(e, false);
                    }
                });
            }

            /**
             * 只有当前连接 ID 的回调才会保存会话恢复信息，过期回调只做上报。
             */
            @Override
            public void onSessionResumeInfoEx(int connId, QuicSessionResumeInfo sessionResumeInfo) {
                runOnEventLoop(() -> {
                    // A null payload is reported as empty and not saved.
                    if (sessionResumeInfo == null) {
                        reporter.reportSessionReceived(null, true, false, "missing_resume_info");
                        return;
                    }
                    // A stale ID is reported without a token and nothing is saved. Only the
                    // current connection stores resume info, which doConnect reads back from the
                    // store for the next connection attempt.
                    if (!isConnIdValid(connId)) {
                        reporter.reportSessionReceived(null, sessionResumeInfo.isEmpty(), false, "stale_conn_id");
                        return;
                    }
                    connectParamsFactory.saveResumeInfo(sessionResumeInfo);
                    reporter.reportSessionReceived(getReporterToken(connId), sessionResumeInfo.isEmpty(), true, "none");
                    NimLog.d("QuicChannel", "onSessionResumeInfoEx " + connId + ", empty=" + sessionResumeInfo.isEmpty());
                });
            }

            /**
             * 把原生层的路径状态回调桥接到 reporter。
             */
            @Override
            public void onPathState(int connId, QuicPathStateInfo pathStateInfo) {
                runOnEventLoop(() -> {
                    // Same gating as session resume: a missing state or a stale ID is reported
                    // with a reason and a null token, and only the current ID is reported as
                    // accepted.
                    if (pathStateInfo == null) {
                        reporter.reportPathState(null, (QuicPathStateInfo) null, false, "missing_state_info");
                        return;
                    }
                    if (!isConnIdValid(connId)) {
                        reporter.reportPathState(null, pathStateInfo, false, "stale_conn_id");
                        return;
                    }
                    reporter.reportPathState(getReporterToken(connId), pathStateInfo, true, "native_callback");
                    NimLog.d(
                            "QuicChannel",
                            "onPathState " + connId + ", state=" + pathStateInfo.getState()
                                    + ", reason=" + pathStateInfo.getReason()
                                    + ", probeCount=" + pathStateInfo.getProbeCount()
                                    + ", timeoutMs=" + pathStateInfo.getTimeoutMs()
                    );
                });
            }

            /**
             * 路径探测回调：上报后在 EventLoop 上转交给连接监听器。
             */
            @Override
            public void onPathProbe(int connId) {
                // Marks the migration request on the callback thread before the hop. The token is
                // null if the ID is already stale.
                reporter.markMigrationRequested(getReporterToken(connId));
                try {
                    // Posts directly to the loop instead of using runOnEventLoop, so a rejection
                    // or other submit failure is caught below and reported as a skipped probe.
                    getEventLoop().execute(() -> {
                        // The ID is checked again on the loop because the connection may have
                        // closed or changed between the native callback and this task.
                        if (!isConnIdValid(connId)) {
                            reporter.reportPathSkipped(null, "stale_conn_id");
                            return;
                        }
                        if (eventListener == null) {
                            reporter.reportPathSkipped(getReporterToken(connId), "missing_callback");
                            return;
                        }
                        // Listener exceptions are reported and logged, and are not propagated into
                        // the event loop.
                        try {
                            eventListener.onPathProbe(QuicChannel.this, connId);
                        } catch (Throwable ex) {
                            reporter.reportPathSkipped(getReporterToken(connId), "callback_exception");
                            NimLog.e("QuicChannel",
                                    "path probe callback failed, cause=" + ex.getClass().getSimpleName());
                        }
                    });
                } catch (java.util.concurrent.RejectedExecutionException ex) {
                    reporter.reportPathSkipped(getReporterToken(connId), "event_loop_rejected");
                    NimLog.e("QuicChannel", "path probe event loop rejected");
                } catch (Throwable throwable) {
                    reporter.reportPathSkipped(getReporterToken(connId), "event_loop_error");
                    NimLog.e("QuicChannel", "path probe event loop failed, cause=" + throwable.getClass().getSimpleName());
                }
            }

            @Override
            public void onLogs(String logs) {
                // Runs on the calling thread with no event-loop hop. A logging failure is itself
                // logged and swallowed.
                try {
                    // 仅记录日志，不做任何其他操作
                    NimLog.d("QuicChannel", logs);
                } catch (Throwable t) {
                    // 记录异常日志但不中断流程
                    NimLog.e("QuicChannel", "onLogs Exception", t);
                }
            }

        }, quicClient, linkConfig, securityResolver, connectParamsFactory);

        // Created last. register checks it to make closing a one-time operation.
        closeFuture = new ChannelFuture(this);
    }

    @Override
    public ChannelPipeline getPipeline() {
        return pipeline;
    }

    /**
     * 获取 QUIC 连接
     */
    public QuicConnection getConnection() {
        return connection;
    }

    @Override
    public EventLoop getEventLoop() {
        return pipeline.eventLoop();
    }

    @Override
    public boolean isActive() {
        return connection.isActive();
    }

    @Override
    public void close() {
    }

    /**
     * The options array is handed on to the connection's initialize together with the send
     * timeout.
     */
    @Override
    public void init(SparseArray<Object> options, long socketSndTimeoutMs) throws Exception {
        getConnection().initialize(options, socketSndTimeoutMs);
    }

    /**
     * Closing the pipeline is the shared teardown step. onClose, failAndClose and handleError all
     * come through here.
     */
    @Override
    public void flush() {
        pipeline.close();
    }

    /**
     * 把失败原因作为异常交给 pipeline，然后关闭通道。
     */
    private void failAndClose(String reason) {
        // The exception is fired before the close so that handlers see the reason while the
        // pipeline is still open.
        pipeline.fireExceptionCaught(new NimChannelException(LbsLink.LbsLinkType.QUIC, reason));
        flush();
    }

    /**
     * 获取当前底层 QUIC 连接 ID。
     */
    public int getConnId() {
        return connection.getConnId();
    }

    /**
     * 仅当连接 ID 属于当前活动连接时才通知网络路径变化，否则返回 -1。
     */
    public int notifyNetworkChanged(int connId) {
        // Returns -1 for a stale ID. The connection also returns -1 when it is not ACTIVE.
        if (!isConnIdValid(connId)) {
            return -1;
        }
        return connection.notifyNetworkChanged(connId);
    }

    /**
     * 获取指定当前连接对应的 reporter 连接令牌；连接 ID 不匹配时返回 null。
     */
    public QuicPathReporter.ConnectionHandle getReporterToken(int connId) {
        // Returns null when the ID is not the current one.
        return connection.getReporterToken(connId);
    }

    /**
     * Logs the rejected ID next to the current one so stale callbacks can be traced.
     */
    private boolean isConnIdValid(int connId) {
        boolean valid = connection.isConnIdValid(connId);
        if (!valid) {
            NimLog.e("QuicChannel", "ignore stale QUIC callback, connId=" + connId + ", currentConnId=" + getConnId());
        }
        return valid;
    }

    /**
     * A null error gives "UNKNOWN(-1)". Otherwise the result is the error name followed by its
     * native code in parentheses.
     */
    private static String describeError(QuicError errorCodeEx) {
        if (errorCodeEx == null) {
            return "UNKNOWN(-1)";
        }
        return errorCodeEx.getName() + "(" + errorCodeEx.getNativeCode() + ")";
    }

    private void runOnEventLoop(Runnable runnable) {
        ExecutorHelper.execute(getEventLoop(), runnable);
    }

    @Override
    public ChannelFuture write(Object msg) {
        return pipeline.write(msg);
    }

    @Override
    public SelectionKey getSelectionKey() {
        // There is no selector behind a QUIC channel, so there is never a key.
        return null;
    }

    /**
     * Read-complete is fired first so handlers can end the current read batch before seeing the
     * exception. The channel is closed only while it is active, and only when read is true or the
     * error is an IOException.
     */
    private void handleError(Throwable e, boolean read) {
        pipeline.fireChannelReadComplete();
        pipeline.fireExceptionCaught(e);
        if (isActive() && (read || e instanceof IOException)) {
            flush();
        }
    }

    @Override
    public void register(ChannelFuture channelFuture) {
        if (closeFuture.isDone()) {
            NimLog.e("QuicChannel", "doClose when closeFuture isDone " + channelFuture);
            return;
        }
        // 记录关闭前的可写状态，关闭后据此决定是否通知 pipeline。
        boolean wasWritable = connection.isWritable();
        try {
            getConnection().close();
            // Success is set only if the connection closed without throwing. Otherwise the failure
            // is wrapped into closeFuture.
            closeFuture.setSuccess(null);
        } catch (Throwable e) {
            closeFuture.setFailure(new ChannelException("Throwable in NioSocketChannel doClose", e));
        } finally {
            // Channel-inactive is posted to the event loop, and only for a channel that had
            // opened. A channel that never became active closes without it.
            if (wasWritable && !getConnection().isWritable()) {
                ExecutorHelper.execute(getEventLoop(), new Runnable() {
                    @Override
                    public void run() {
                        pipeline.fireChannelInactive();
                    }
                });
            }
        }
    }

    @Override
    public Transport getTransport() {
        // The connection itself is the transport, so writes reach QuicConnection.write.
        return getConnection();
    }

    /**
     * 提供 App 前后台状态。
     */
    interface AppStateProvider {
        /**
         * Returns true when the app is in the background. That value goes into each metrics
         * context.
         */
        boolean isAppInBackground();
    }
}
