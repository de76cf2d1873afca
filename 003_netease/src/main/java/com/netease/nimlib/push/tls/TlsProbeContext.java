/*
 * Immutable record of why, and on which TCP link, a probe was requested. The constructor maps
 * every null argument to an empty string, so the getters and toString never yield null. create
 * builds one from live objects, turning the link into its toString form and the protocol into its
 * business type and target. TlsScheduledTask later reads the link and protocol info to fill the
 * diagnostics.
 */
package com.netease.nimlib.push.tls;

import com.netease.nimlib.push.net.lbs.LbsLink;
import com.netease.nimlib.report.extension.LoginEventExtension;

public class TlsProbeContext {

    private final String loginTaskId;
    private final String tcpLink;
    private final String protocolInfo;
    private final String businessType;
    private final String protocolTarget;
    private final String triggerReason;

    public TlsProbeContext(String loginTaskId, String tcpLink, String protocolInfo,
                           String businessType, String protocolTarget, String triggerReason) {
        this.loginTaskId = loginTaskId == null ? "" : loginTaskId;
        this.tcpLink = tcpLink == null ? "" : tcpLink;
        this.protocolInfo = protocolInfo == null ? "" : protocolInfo;
        this.businessType = businessType == null ? "" : businessType;
        this.protocolTarget = protocolTarget == null ? "" : protocolTarget;
        this.triggerReason = triggerReason == null ? "" : triggerReason;
    }

    /**
     * protocolOrErrorCode and reason go into protocolInfo through
     * LoginEventExtension.buildTcpFailedReason, and that string later becomes the
     * tcp_failed_reason field of the diagnostics. A null probeProtocol yields an empty business
     * type and target rather than an exception.
     */
    public static TlsProbeContext create(String loginTaskId, LbsLink tcpLink, ProbeProtocol probeProtocol,
                                         String triggerReason, int protocolOrErrorCode, String reason) {
        String protocolInfo = LoginEventExtension.buildTcpFailedReason(
                ProbeProtocol.OPERATION_PROTOCOL, protocolOrErrorCode, reason);
        return new TlsProbeContext(loginTaskId, tcpLink == null ? "" : tcpLink.toString(), protocolInfo,
                probeProtocol == null ? "" : probeProtocol.getBusinessType(),
                probeProtocol == null ? "" : probeProtocol.getTarget(),
                triggerReason);
    }

    public String getLoginTaskId() {
        return loginTaskId;
    }

    public String getTcpLink() {
        return tcpLink;
    }

    public String getProtocolInfo() {
        return protocolInfo;
    }

    /**
     * protocolInfo is left out of this string.
     */
    @Override
    public String toString() {
        return "TlsProbeContext{" +
                "loginTaskId='" + loginTaskId + '\'' +
                ", tcpLink='" + tcpLink + '\'' +
                ", businessType='" + businessType + '\'' +
                ", protocolTarget='" + protocolTarget + '\'' +
                ", triggerReason='" + triggerReason + '\'' +
                '}';
    }
}
