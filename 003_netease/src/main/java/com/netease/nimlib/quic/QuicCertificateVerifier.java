/*
 * Decides whether a peer's DER-encoded certificate chain is acceptable and reports each decision,
 * with a short reason string, through an optional reporter. Both public verify overloads lead into
 * verifyInternal, which runs fixed gates in order: a usable security config, a non-empty chain, a
 * hostname equal to the configured one, a parseable chain, a non-blank auth type, acceptance by
 * the trust manager and, for a non-empty hostname, a name match on the leaf certificate. Every
 * exit goes through finish, so each call makes exactly one report, and a thrown error becomes a
 * false result instead of propagating.
 */
package com.netease.nimlib.quic;

import com.netease.nimlib.report.QuicPathReporter;

import java.io.ByteArrayInputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

import okhttp3.internal.tls.OkHostnameVerifier;

public final class QuicCertificateVerifier {
    /**
     * Name check applied to the leaf certificate; the public constructor binds OkHttp's hostname
     * verifier, while package-private constructors accept any matcher, including null.
     */
    interface CertificateNameVerifier {
        boolean verify(String hostname, X509Certificate certificate);
    }

    private final QuicSecurityConfig securityConfig;
    private final CertificateNameVerifier certificateNameVerifier;
    /**
     * Both reporter fields may be null; finish reports only when migrationReporter is set and
     * passes reporterConnection through unchanged.
     */
    private final QuicPathReporter migrationReporter;
    private final QuicPathReporter.ConnectionHandle reporterConnection;

    /**
     * Uses OkHttp hostname matching and reports nothing, because both reporter fields are null.
     */
    public QuicCertificateVerifier(QuicSecurityConfig securityConfig) {
        this(securityConfig, OkHostnameVerifier.INSTANCE::verify, null, null);
    }

    QuicCertificateVerifier(QuicSecurityConfig securityConfig,
                            QuicPathReporter migrationReporter,
                            QuicPathReporter.ConnectionHandle reporterConnection) {
        this(securityConfig, OkHostnameVerifier.INSTANCE::verify, migrationReporter, reporterConnection);
    }

    QuicCertificateVerifier(QuicSecurityConfig securityConfig, CertificateNameVerifier certificateNameVerifier) {
        this(securityConfig, certificateNameVerifier, null, null);
    }

    QuicCertificateVerifier(QuicSecurityConfig securityConfig,
                            CertificateNameVerifier certificateNameVerifier,
                            QuicPathReporter migrationReporter,
                            QuicPathReporter.ConnectionHandle reporterConnection) {
        this.securityConfig = securityConfig;
        this.certificateNameVerifier = certificateNameVerifier;
        this.migrationReporter = migrationReporter;
        this.reporterConnection = reporterConnection;
    }

    /**
     * Verifies the X.509 chain against the peer configuration held by {@code QuicSecurityConfig}.
     * Trust decisions are delegated to the configured trust manager.
     *
     * @return {@code true} only when the chain is trusted and, for non-empty hostnames, matches
     *     the exact hostname configured in the security config.
     */
    public boolean verify(byte[][] certificateChain, String authType, String hostname) {
        // A null or blank authType fails with missing_auth_type after the trust-manager step is
        // skipped.
        return verifyInternal(certificateChain, authType, hostname, false);
    }

    public boolean verify(byte[][] certificateChain, String hostname) {
        // Used when no auth type is known: it is taken from the leaf certificate's public-key
        // algorithm, so an RSA key yields "RSA".
        return verifyInternal(certificateChain, null, hostname, true);
    }

    private boolean verifyInternal(byte[][] certificateChain,
                                   String authType,
                                   String hostname,
                                   boolean inferAuthType) {
        // The outer catch turns any unexpected Throwable, including one from the config getters,
        // into callback_exception, so callers always get a boolean.
        try {
            if (!hasUsablePeerConfiguration()) {
                return finish(false, "invalid_configuration");
            }
            if (certificateChain == null || certificateChain.length == 0) {
                return finish(false, "invalid_chain");
            }
            // A null hostname counts as empty and must still equal the configured hostname
            // exactly, so a configured non-empty hostname paired with a null argument fails as
            // verify_name_mismatch.
            String expectedHostname = emptyIfNull(hostname);
            if (!securityConfig.getHostname().equals(expectedHostname)) {
                return finish(false, "verify_name_mismatch");
            }

            final X509Certificate[] chain;
            try {
                chain = parseCertificateChain(certificateChain);
            } catch (CertificateException e) {
                // A malformed entry anywhere in the chain rejects the whole chain with the same
                // reason as an empty one.
                return finish(false, "invalid_chain");
            }

            // The chain is non-empty here because parsing keeps the input length, so chain[0]
            // always exists.
            String effectiveAuthType = inferAuthType ? chain[0].getPublicKey().getAlgorithm() : authType;
            if (isBlank(effectiveAuthType)) {
                return finish(false, "missing_auth_type");
            }

            X509TrustManager trustManager = securityConfig.getTrustManager();
            try {
                // A clone is passed so the trust manager cannot alter the array that is later used
                // for the name check; only CertificateException counts as a rejection, and any
                // other Throwable is reported as callback_exception.
                trustManager.checkServerTrusted(chain.clone(), effectiveAuthType);
            } catch (CertificateException e) {
                return finish(false, "trust_rejected");
            } catch (Throwable t) {
                return finish(false, "callback_exception");
            }

            // With an empty hostname, trust alone decides and name matching is skipped.
            if (expectedHostname.isEmpty()) {
                return finish(true, "none");
            }
            if (certificateNameVerifier == null) {
                // A non-empty hostname cannot be proven acceptable without a name matcher.
                return finish(false, "name_verifier_unavailable");
            }
            try {
                // Only the leaf certificate is matched against the hostname.
                if (certificateNameVerifier.verify(expectedHostname, chain[0])) {
                    return finish(true, "none");
                }
                return finish(false, "name_mismatch");
            } catch (Throwable t) {
                return finish(false, "callback_exception");
            }
        } catch (Throwable t) {
            return finish(false, "callback_exception");
        }
    }

    /**
     * Reports the outcome and reason, then returns trusted unchanged.
     */
    private boolean finish(boolean trusted, String reason) {
        try {
            if (migrationReporter != null) {
                migrationReporter.reportCertificateVerified(reporterConnection, securityConfig, trusted, reason);
            }
        } catch (Throwable ignored) {
            // Reporter failures never affect the verification result.
        }
        return trusted;
    }

    private boolean hasUsablePeerConfiguration() {
        // A missing config, disabled SSL or unconfigured peer fails before the chain is inspected.
        return securityConfig != null
                && securityConfig.isSslEnabled()
                && securityConfig.isPeerConfigured();
    }

    private static X509Certificate[] parseCertificateChain(byte[][] certificateChain)
            throws CertificateException {
        CertificateFactory factory = CertificateFactory.getInstance("X.509");
        X509Certificate[] chain = new X509Certificate[certificateChain.length];
        for (int index = 0; index < certificateChain.length; index++) {
            byte[] certificate = certificateChain[index];
            if (certificate == null || certificate.length == 0) {
                throw new CertificateException("empty certificate");
            }
            ByteArrayInputStream input = new ByteArrayInputStream(certificate);
            Certificate parsed = factory.generateCertificate(input);
            // Each entry must hold exactly one X.509 certificate; any bytes left unread after it,
            // such as a second concatenated certificate, reject the entry.
            if (!(parsed instanceof X509Certificate) || input.available() != 0) {
                throw new CertificateException("invalid DER certificate");
            }
            chain[index] = (X509Certificate) parsed;
        }
        return chain;
    }

    private static boolean isBlank(String value) {
        // Whitespace-only strings count as blank.
        return value == null || value.trim().isEmpty();
    }

    private static String emptyIfNull(String value) {
        return value == null ? "" : value;
    }
}
