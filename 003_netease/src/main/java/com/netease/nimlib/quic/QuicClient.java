/*
 * Java side of a native QUIC client: a static block loads the JNI library, initialize creates a
 * native instance whose handle gates every later call, and cleanUp destroys it. Each connect
 * attempt also opens a reporter connection handle, which replaces and closes any earlier one. That
 * handle is bound to the returned connection ID only when the native connect yields a positive ID,
 * and getReporterConnectionToken looks it up by that ID. The reporter handle and its ID are always
 * read and changed together under reporterConnectionLock.
 */
package com.netease.nimlib.quic;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.report.QuicPathReporter;

public class QuicClient {

    private static final String TAG = "QuicClient";

    /**
     * Set once by the static initializer; when it is false, calling any native method throws
     * UnsatisfiedLinkError.
     */
    private static boolean libraryLoaded = false;

    public static boolean isLibraryLoaded() {
        return libraryLoaded;
    }

    static {
        try {
            System.loadLibrary("quicclient-jni");
            libraryLoaded = true;
        } catch (UnsatisfiedLinkError e) {
            libraryLoaded = false;
        }
    }

    /**
     * Zero means there is no native instance; initialize sets it, cleanUp clears it, and every
     * public call checks it before entering native code.
     */
    private long nativeHandle;
    private final QuicPathReporter migrationReporter;
    private final Object reporterConnectionLock = new Object();
    /**
     * Reporter handle for the latest connect attempt; reporterConnectionId stays -1 until that
     * attempt returns a positive ID.
     */
    private QuicPathReporter.ConnectionHandle reporterConnection;
    private int reporterConnectionId = -1;

    public QuicClient() {
        this(QuicPathReporter.getInstance());
    }

    /**
     * The reporter must be non-null, because connect and cleanUp call it unconditionally.
     */
    QuicClient(QuicPathReporter migrationReporter) {
        this.migrationReporter = migrationReporter;
    }

    /**
     * 初始化client
     *
     * @param quicSink               事件回调接收器
     * @param handshakeTimeoutMillis 握手超时时间
     * @param idleTimeoutMillis      空闲超时时间
     * @param maxStreamCount         最大流数量
     * @param sendWindow             发送窗口大小
     * @param receiveWindow          接收窗口大小
     * @return 初始化结果
     */
    public boolean initialize(QuicSink quicSink,
                              long handshakeTimeoutMillis,
                              long idleTimeoutMillis,
                              int maxStreamCount,
                              int sendWindow,
                              int receiveWindow) {
        NimLog.d(TAG, "initialize " + handshakeTimeoutMillis + " " + idleTimeoutMillis + " " + maxStreamCount + " " + sendWindow + " " + receiveWindow);
        // The previous handle is simply overwritten, so call cleanUp before calling initialize
        // again.
        nativeHandle = nativeCreate(quicSink,
                handshakeTimeoutMillis,
                idleTimeoutMillis,
                maxStreamCount,
                sendWindow,
                receiveWindow);
        return nativeHandle != 0L;
    }

    /**
     * 退出清理client
     */
    public void cleanUp() {
        try {
            if (nativeHandle != 0L) {
                nativeDestroy(nativeHandle);
                nativeHandle = 0L;
            }
        } finally {
            // Runs even if nativeDestroy throws; the handle is taken and cleared under the lock,
            // then closed outside it.
            QuicPathReporter.ConnectionHandle previous;
            synchronized (reporterConnectionLock) {
                previous = reporterConnection;
                reporterConnection = null;
                reporterConnectionId = -1;
            }
            migrationReporter.closeConnection(previous);
        }
    }

    /**
     * 连接服务器
     *
     * @param connectParam 连接参数
     * @return 连接ID
     */
    public int connect(QuicConnectParam connectParam) {
        // -1 means no attempt was made, because there is no native instance or no parameters.
        if (nativeHandle == 0 || connectParam == null) {
            return -1;
        }
        // A fresh reporter handle replaces the current one under the lock, and the old one is
        // closed outside it, so an earlier connection's ID stops resolving as soon as a new
        // attempt starts.
        QuicPathReporter.ConnectionHandle connectionToken = migrationReporter.createConnection();
        final QuicPathReporter.ConnectionHandle previous;
        synchronized (reporterConnectionLock) {
            previous = reporterConnection;
            reporterConnection = connectionToken;
            reporterConnectionId = -1;
        }
        migrationReporter.closeConnection(previous);

        QuicSessionResumeInfo resumeInfo = connectParam.getSessionResumeInfo();
        if (resumeInfo != null) {
            migrationReporter.reportSessionSupplied(connectionToken, resumeInfo.isEmpty());
        }

        // Only sslVerifyMode 1 builds a verifier; any other mode passes null to native code and
        // records the skip up front.
        QuicCertificateVerifier verifier = connectParam.getSslVerifyMode() == 1
                ? new QuicCertificateVerifier(connectParam.getSecurityConfig(), migrationReporter, connectionToken)
                : null;
        if (verifier == null) {
            migrationReporter.reportCertificateSkipped(connectionToken, connectParam.getSecurityConfig(),
                    "verification_disabled");
        }

        // Records whether this attempt's handle was bound to an ID; if it was not, the finally
        // block clears and closes the handle, so failed or superseded attempts never leave it
        // live.
        boolean published = false;
        try {
            int connectResult = connectNative(nativeHandle, connectParam, verifier);
            // A positive result is the connection ID; it is bound only if no later connect or
            // cleanUp has replaced the handle, so a result of 3 with the token still current sets
            // reporterConnectionId to 3 and passes 3 to setConnectionRetryLimit.
            if (connectResult > 0) {
                synchronized (reporterConnectionLock) {
                    if (reporterConnection == connectionToken) {
                        migrationReporter.setConnectionRetryLimit(connectionToken, connectResult);
                        reporterConnectionId = connectResult;
                        published = true;
                    }
                }
            }
            return connectResult;
        } finally {
            if (!published) {
                synchronized (reporterConnectionLock) {
                    // Clears state only while it still belongs to this attempt, so a newer
                    // attempt's handle is left untouched.
                    if (reporterConnection == connectionToken) {
                        reporterConnection = null;
                        reporterConnectionId = -1;
                    }
                }
                migrationReporter.closeConnection(connectionToken);
            }
        }
    }

    public QuicPathReporter.ConnectionHandle getReporterConnectionToken(int connectionId) {
        // IDs of zero or less, stale IDs and unpublished attempts all yield null.
        if (connectionId <= 0) {
            return null;
        }
        synchronized (reporterConnectionLock) {
            return reporterConnectionId == connectionId ? reporterConnection : null;
        }
    }

    /**
     * Package-private hook around the native call that a subclass can override to exercise the
     * connect bookkeeping.
     */
    int connectNative(long handle, QuicConnectParam connectParam, QuicCertificateVerifier verifier) {
        return nativeConnect(handle, connectParam, verifier);
    }

    /**
     * 通知网络变更
     *
     * @param networkId 网络ID
     * @return 通知结果
     */
    public int notifyNetworkChanged(int networkId) {
        // A missing instance or a non-positive network ID returns -1 without calling native code.
        if (nativeHandle != 0 && networkId > 0) {
            return nativeNotifyNetworkChanged(nativeHandle, networkId);
        }
        return -1;
    }

    /**
     * 发送数据
     *
     * @param connectId 连接ID
     * @param content   发送内容
     */
    public void send(int connectId, byte[] content) {
        // The data is dropped without notice when there is no native instance.
        if (nativeHandle == 0) {
            return;
        }
        nativeSend(nativeHandle, connectId, content);
    }

    /**
     * 关闭连接
     *
     * @param connectId 连接ID
     */
    public void close(int connectId) {
        if (nativeHandle == 0) {
            return;
        }
        nativeClose(nativeHandle, connectId);
    }

    /**
     * 获取QUIC统计信息
     *
     * @return QUIC统计信息
     */
    public QuicStats getQuicStats() {
        // Returns null when no native instance exists.
        if (nativeHandle == 0) {
            return null;
        }
        return nativeGetQuicStats(nativeHandle);
    }

    private native long nativeCreate(QuicSink quicSink,
                                     long handshakeTimeoutMillis,
                                     long idleTimeoutMillis,
                                     int maxStreamCount,
                                     int sendWindow,
                                     int receiveWindow);

    private native void nativeDestroy(long handle);

    private native int nativeConnect(long handle, QuicConnectParam connectParam, QuicCertificateVerifier verifier);

    private native int nativeNotifyNetworkChanged(long handle, int networkId);

    private native void nativeSend(long handle, int connectId, byte[] content);

    private native void nativeClose(long handle, int connectId);

    private native QuicStats nativeGetQuicStats(long handle);

    @Override
    protected void finalize() throws Throwable {
        try {
            cleanUp();
        } finally {
            super.finalize();
        }
    }
}
