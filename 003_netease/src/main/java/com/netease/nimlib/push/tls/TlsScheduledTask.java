/*
 * One queued TLS probe, which records the time and network type at creation so TlsTaskController
 * can later discard it if it has gone stale. execute reserves an address from TlsLinkCache and
 * runs a TlsClient probe against it, using timeouts taken from the config. It then reports the
 * result through TlsProbeReporter and tells the cache how the probe ended. A fresh diagnostics
 * object is created for each run, passed to the client, and then serialized into the report.
 */
package com.netease.nimlib.push.tls;

import android.os.SystemClock;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.net.lbs.LbsLink;
import com.netease.nimlib.report.TlsProbeReporter;
import com.netease.nimlib.util.NetworkUtils;

public class TlsScheduledTask {

    private final long scheduledTime;
    private final int networkType;
    private final ProbeConfig probeConfig;
    private final TlsProbeContext probeContext;
    private final String tcpLink;
    private final String protocolInfo;

    /**
     * Uses elapsedRealtime rather than wall-clock time, so the staleness check in
     * TlsTaskController compares readings from the same monotonic clock.
     */
    public TlsScheduledTask(TlsProbeContext context, ProbeConfig probeConfig) {
        this(context, probeConfig, SystemClock.elapsedRealtime(), NetworkUtils.getNetworkClass(NimConfig.getContext()));
    }

    /**
     * A null config is replaced by the default, so the adapter always has a config to read. A null
     * context is allowed here and makes execute a no-op.
     */
    TlsScheduledTask(TlsProbeContext context, ProbeConfig probeConfig, long scheduledTime, int networkType) {
        this.scheduledTime = scheduledTime;
        this.networkType = networkType;
        this.probeContext = context;
        this.probeConfig = probeConfig == null ? defaultConfig() : probeConfig;
        this.tcpLink = context == null ? "" : context.getTcpLink();
        this.protocolInfo = context == null ? "" : context.getProtocolInfo();
    }

    public long getScheduledTime() {
        return scheduledTime;
    }

    public int getNetworkType() {
        return networkType;
    }

    public void execute() {
        if (probeContext == null) {
            NimLog.d("TlsScheduledTask", TlsProbeLog.format("skip tls probe as no probeContext"));
            return;
        }
        NimLog.d("TlsScheduledTask", TlsProbeLog.format("execute tls probe task: " + this));

        TlsProbeDiagnostics diagnostics = new TlsProbeDiagnostics();
        diagnostics.setLoginTaskId(probeContext.getLoginTaskId());
        diagnostics.setTcpResult(tcpLink, protocolInfo);

        // The reservation is taken before the checks. An empty cache gives a null link and ends
        // the run, and a link that is present but not reserved means another probe already holds
        // the same host and port.
        TlsLinkCache.TlsLinkReservation reservation = TlsLinkCache.getInstance().reserveLink();
        TlsLinkAddress address = reservation.getLink();
        TlsProbeResult linkResult = fetchAddress(address);
        NimLog.d("TlsScheduledTask", TlsProbeLog.format("tls probe address fetch result: " + linkResult
                + ", address=" + (address == null ? null : address.describe())));
        if (!linkResult.getSuccess() || address == null) {
            NimLog.d("TlsScheduledTask", TlsProbeLog.format("skip tls socket probe as address fetch failed"));
            return;
        }
        if (!reservation.isReserved()) {
            NimLog.d("TlsScheduledTask", TlsProbeLog.format("skip tls socket probe as same host and port is probing"));
            return;
        }

        LbsLink lbsLink = createLinkAddress(address);
        TlsProbeResult result = null;
        try {
            NimLog.d("TlsScheduledTask", TlsProbeLog.format("tls probe start with address: " + address.describe()));
            TlsProbeReporter.onProbeStart(lbsLink);
            TlsClient client = new TlsClient(new ProbeConfigAdapter(probeConfig));
            result = client.probe(address, diagnostics);
            NimLog.d("TlsScheduledTask", TlsProbeLog.format("tls probe socket result: " + result));
            // Reporting sits inside the try, so the finally releases the reservation even if the
            // probe or the report throws. Success is passed to the cache only when a non-null
            // result reports success.
            reportResult(lbsLink, address.getRawLink(), result, diagnostics);
        } finally {
            TlsLinkCache.getInstance().onTlsProbeFinished(reservation, result != null && result.getSuccess());
        }
    }

    private TlsProbeResult fetchAddress(TlsLinkAddress address) {
        if (address == null) {
            return TlsProbeResult.failure(-103, "tlslink cache has no available address");
        }
        return TlsProbeResult.success(0, "fetch tls address success from tlslink cache", null);
    }

    /**
     * A null result is reported as failure code -999. Successful results are always reported with
     * code 0, whatever code they carry.
     */
    private void reportResult(LbsLink lbsLink, String rawLink, TlsProbeResult result, TlsProbeDiagnostics diagnostics) {
        if (result == null) {
            result = TlsProbeResult.failure(-999, "tls probe result is null");
        }
        String description = diagnostics.toJson(result);
        boolean success = result.getSuccess();
        int code = success ? 0 : result.getCode();
        NimLog.d("TlsScheduledTask", TlsProbeLog.format("report tls probe result: target=" + lbsLink
                + ", code=" + code
                + ", success=" + success
                + ", descriptionLength=" + (description == null ? 0 : description.length())));
        TlsProbeReporter.report(lbsLink, rawLink, code, description, success);
    }

    /**
     * Rebuilds an LbsLink from the reserved address so the reporter sees its host, port and link
     * type, together with this probe's login task id.
     */
    private LbsLink createLinkAddress(TlsLinkAddress address) {
        LbsLink link = new LbsLink(address.ip, address.port, address.getLinkType());
        link.setLoginTaskId(probeContext.getLoginTaskId());
        return link;
    }

    @Override
    public String toString() {
        return "TlsScheduledTask{" +
                "scheduledTime=" + scheduledTime +
                ", networkType=" + networkType +
                ", probeConfig=" + probeConfig +
                ", probeContext=" + probeContext +
                '}';
    }

    /**
     * Fallback config: enabled, with both numeric arguments set to 60000L.
     */
    private static ProbeConfig defaultConfig() {
        return new ProbeConfig(true, 60000L, 60000L);
    }

    /**
     * Exposes ProbeConfig's connect and read timeouts through the interface that TlsClient
     * expects.
     */
    private static class ProbeConfigAdapter implements TlsClient.TimeoutConfig {

        private final ProbeConfig config;

        private ProbeConfigAdapter(ProbeConfig config) {
            this.config = config;
        }

        @Override
        public long getConnectTimeout() {
            return config.getConnectTimeout();
        }

        @Override
        public long getReadTimeout() {
            return config.getReadTimeout();
        }
    }
}
