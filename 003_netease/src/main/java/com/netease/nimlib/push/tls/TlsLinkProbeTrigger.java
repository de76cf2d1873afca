/*
 * Gatekeeps a TLS probe request: trigger runs a fixed chain of checks and hands the context and
 * config to TlsLinkManager only when all of them pass. The checks are a non-null context, an
 * enabled AB test config, a connected network, a TCP link, a foreground app and a probe-ready
 * TlsLinkCache. Each failed check logs its reason and returns, and any throwable is logged and
 * swallowed, so the caller is never interrupted by the probe.
 */
package com.netease.nimlib.push.tls;

import com.netease.nimlib.abtest.AbTestManager;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.util.NetworkUtils;
import com.netease.nimlib.push.PushManager;
import com.netease.nimlib.push.net.lbs.LbsLink;

public class TlsLinkProbeTrigger {

    /**
     * The order of checks decides which reason is logged, because only the first failing condition
     * is reported. A null PushManager is treated as foreground, so the probe still proceeds.
     */
    public static void trigger(TlsProbeContext context, LbsLink tcpLink) {
        try {
            if (context == null) {
                NimLog.d("TlsLinkProbeTrigger", TlsProbeLog.format("skip TLS probe as context is null"));
                return;
            }
            ProbeConfig config = AbTestManager.getTlsProbeConfig();
            if (config == null || !config.isEnabled()) {
                NimLog.d("TlsLinkProbeTrigger", TlsProbeLog.format("skip TLS probe as AB disabled, context=" + context + ", config=" + config));
                return;
            }
            if (!NetworkUtils.isNetworkConnected()) {
                NimLog.e("TlsLinkProbeTrigger", TlsProbeLog.format("skip TLS probe as isNetworkConnected false, context=" + context));
                return;
            }
            if (!isTcpLink(tcpLink)) {
                NimLog.d("TlsLinkProbeTrigger", TlsProbeLog.format("skip TLS probe as current link is not TCP, context=" + context + ", link=" + tcpLink + ", linkType=" + (tcpLink == null ? null : tcpLink.getLinkType())));
                return;
            }
            PushManager push = PushManager.getInstance();
            if (push != null && !push.isAppForeground()) {
                NimLog.d("TlsLinkProbeTrigger", TlsProbeLog.format("skip TLS probe as app is background, context=" + context));
                return;
            }
            if (!TlsLinkCache.getInstance().canProbe()) {
                NimLog.d("TlsLinkProbeTrigger", TlsProbeLog.format("skip TLS probe as no available tlslink in memory, context=" + context));
                return;
            }
            NimLog.d("TlsLinkProbeTrigger", TlsProbeLog.format("trigger TLS probe, context=" + context + ", config=" + config));
            TlsLinkManager.getInstance().submitProbe(context, config);
        } catch (Throwable e) {
            NimLog.e("TlsLinkProbeTrigger", TlsProbeLog.format("ignore TLS probe trigger exception, context=" + context), e);
        }
    }

    /**
     * False for a null link as well as for any non-TCP link type, so trigger never submits a probe
     * without a TCP link.
     */
    private static boolean isTcpLink(LbsLink lbsLink) {
        return lbsLink != null && lbsLink.getLinkType() == LbsLink.LbsLinkType.TCP;
    }
}
