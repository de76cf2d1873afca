/*
 * Callback interface through which the client reports to its owner: lifecycle events keyed by
 * connection ID (open, fail, handshake, close, message), session resume data, path state and
 * probes, metrics hooks that take a LinkMetricsEventContext, and raw log text. An implementation
 * is passed to QuicClient.initialize, which hands it to native code unchanged.
 */
package com.netease.nimlib.quic;

public interface QuicSink {

    LinkMetricsEventContext provideMetricsContext(long handle, String serverName, int failureCode, long connectStartTime);

    void onConnectReadyMetrics(
            long serverFlag,
            LinkMetricsEventContext context,
            int connectStage,
            long connectCost,
            long connectSeq,
            boolean connectionReused,
            String serverHost,
            int serverPort,
            String destinationIp,
            String negotiatedProtocol
    );

    void onConnectOutcomeMetrics(
            long serverFlag,
            LinkMetricsEventContext context,
            int connectStage,
            long connectCost,
            long connectSeq,
            boolean connectionReused,
            int failureCode,
            int sslVerifyMode,
            boolean sessionReuseFlag,
            boolean earlyDataFlag,
            long earlyDataSize,
            String negotiatedProtocol,
            int alpnProtocol,
            String targetPrefix,
            String failureMessage
    );

    void onPathMigrationMetrics(
            long handle,
            LinkMetricsEventContext context,
            int migrationType,
            long migrationFlag,
            long probeId,
            boolean protocolVersion,
            int recoveryProbeId,
            int recoveryFlag,
            long migrationStartTime,
            int fallbackTarget,
            String inputKey,
            int errorCode
    );

    void onConnectionEndMetrics(
            long handle,
            LinkMetricsEventContext context,
            int connectCostFlag,
            long roundTripTime,
            long packetSize,
            boolean alpnValid,
            int alpnVersion,
            String pathState,
            int reason
    );

    void onOpen(int connectId);

    void onFail(int connectId, QuicError error);

    void onHandshake(int connectId, int status);

    /**
     * onFail and onClose both carry a QuicError; isPathMigrationTimeout checks its raw code, and
     * getName gives a readable label.
     */
    void onClose(int connectId, QuicError error);

    void onMessage(int connectId, byte[] content);

    /**
     * QuicClient.connect reads this same type back from QuicConnectParam.getSessionResumeInfo, and
     * on the Java side it reports only whether the data is empty.
     */
    void onSessionResumeInfoEx(int connectId, QuicSessionResumeInfo resumeInfo);

    /**
     * The QuicPathStateInfo fields are plain ints, to be compared against its STATE_ and REASON_
     * constants.
     */
    void onPathState(int connectId, QuicPathStateInfo pathState);

    void onPathProbe(int connectId);

    void onLogs(String logs);

}
