/*
 * Builds QuicChannels that share one factory-owned QuicEventLoop, one options array, a pipeline
 * initializer and a connect timeout, then starts each connection through the pipeline's connect.
 * The setters return the factory so they can be chained before createChannel. resolveConfig is the
 * default security resolver: it picks a verify domain from the link and wraps the platform's
 * default X509 trust manager so that server certificates are checked against that domain. release
 * shuts the shared loop down.
 */
package com.netease.nimlib.net.quic;

import android.net.http.X509TrustManagerExtensions;
import android.util.SparseArray;

import com.netease.nimlib.net.channel.EventLoop;
import com.netease.nimlib.net.channel.pipeline.ChannelFuture;
import com.netease.nimlib.net.channel.pipeline.PipelineInitializer;
import com.netease.nimlib.push.quic.QuicLinkAddress;
import com.netease.nimlib.push.net.lbs.LbsLink;
import com.netease.nimlib.quic.QuicResumeStore;
import com.netease.nimlib.quic.QuicSecurityConfig;
import com.netease.nimlib.quic.QuicSecurityResolver;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * QUIC 通道工厂。
 */
public final class QuicChannelFactory {

    /**
     * One shared instance, returned whenever neither a verify domain nor a host is available.
     */
    private static final QuicSecurityConfig defaultConfig = new QuicSecurityConfig("", "", 1, null, "");

    /**
     * Guarded by its own monitor in putOption. createChannel passes this same array to every
     * connect.
     */
    private final SparseArray<Object> options = new SparseArray<>();
    /**
     * A single loop serves every channel this factory creates, and release shuts it down.
     */
    private final EventLoop resourceCloser = new QuicEventLoop();
    private PipelineInitializer pipelineConfig;
    private long connectTimeout;
    /**
     * Used for every channel the factory creates.
     */
    private QuicSecurityResolver configResolver = QuicChannelFactory::resolveConfig;

    // 延迟初始化 TrustManager，只在需要时创建一次，线程安全
    private static final class DefaultTrustManagerHolder {
        private static final X509TrustManager systemTrustManager = createDefaultTrustManager();
    }

    /**
     * 把 QUIC 链路转换成安全配置；没有校验域名时按链路主机名校验，二者都没有时返回默认配置。
     */
    static QuicSecurityConfig resolveConfig(LbsLink linkConfig) {
        // The QUIC verify domain wins. If it is missing or blank, the link's IP is used instead.
        // The chosen value is trimmed, so padding around a domain is dropped.
        String verifyDomain = linkConfig instanceof QuicLinkAddress
                ? ((QuicLinkAddress) linkConfig).getQuicVerifyDomain() : null;
        if (verifyDomain == null || verifyDomain.trim().isEmpty()) {
            verifyDomain = linkConfig == null ? null : linkConfig.getIp();
        }
        if (verifyDomain == null || verifyDomain.trim().isEmpty()) {
            return defaultConfig;
        }
        String normalizedDomain = verifyDomain.trim();
        // Without a system trust manager, both the trust manager and its label are empty.
        // doConnect then refuses any config that requires verification but has no trust source.
        HostAwareTrustManager trustManager = DefaultTrustManagerHolder.systemTrustManager == null ? null
                : new HostAwareTrustManager(DefaultTrustManagerHolder.systemTrustManager, normalizedDomain);
        return new QuicSecurityConfig(normalizedDomain, normalizedDomain, 1, trustManager,
                trustManager == null ? "" : "android-system");
    }

    /**
     * Initialising with a null KeyStore selects the platform's default trust store. The first
     * X509TrustManager found is returned, or null on failure or when none exists.
     */
    private static X509TrustManager createDefaultTrustManager() {
        try {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory
                    .getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            for (TrustManager trustManager : trustManagerFactory.getTrustManagers()) {
                if (trustManager instanceof X509TrustManager) {
                    return (X509TrustManager) trustManager;
                }
            }
        } catch (GeneralSecurityException e) {
            return null;
        }
        return null;
    }

    /**
     * Delegates client checks and issuer lists unchanged, and adds the stored host name only to
     * server checks.
     */
    private static final class HostAwareTrustManager implements X509TrustManager {
        private final X509TrustManager delegate;
        private final String hostName;

        private HostAwareTrustManager(X509TrustManager delegate, String hostName) {
            this.delegate = delegate;
            this.hostName = hostName;
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            delegate.checkClientTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            try {
                // 复用系统信任链，并按校验域名验证证书。
                new X509TrustManagerExtensions(delegate).checkServerTrusted(chain, authType, hostName);
            } catch (IllegalArgumentException | SecurityException e) {
                // Argument and security errors from the extension are converted so that callers
                // only ever see a CertificateException.
                throw new CertificateException("Android system trust manager does not support host-aware verification", e);
            }
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return delegate.getAcceptedIssuers();
        }
    }

    /**
     * A null value removes the key, so an option can be cleared through the same call that sets
     * it.
     */
    public <T> QuicChannelFactory putOption(int key, T o) {
        if (o == null) {
            synchronized (options) {
                options.remove(key);
            }
        } else {
            synchronized (options) {
                options.put(key, o);
            }
        }
        return this;
    }

    public QuicChannelFactory setPipelineConfig(PipelineInitializer pipelineConfig) {
        this.pipelineConfig = pipelineConfig;
        return this;
    }

    public QuicChannelFactory setTimeout(long timeout) {
        this.connectTimeout = timeout;
        return this;
    }


    /**
     * Each call creates a new channel with the shared loop, resolver and resume store, then
     * returns the future from the pipeline's connect using the current options, initializer and
     * timeout.
     */
    public ChannelFuture createChannel(LbsLink linkConfig, QuicConnectListener connectionEventListener) {
        QuicChannel channel = new QuicChannel(resourceCloser, connectionEventListener, linkConfig,
                configResolver, QuicResumeStore.getInstance());
        return channel.getPipeline().connect(linkConfig, options, pipelineConfig, connectTimeout);
    }


    
    /**
     * 释放工厂持有的底层资源。
     */
    public void release() {
        if (resourceCloser != null) {
            resourceCloser.shutdown();
        }
    }
}
