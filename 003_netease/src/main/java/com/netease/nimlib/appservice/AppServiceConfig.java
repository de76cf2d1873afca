/*
 * Holds one region's resolved service endpoints as an immutable value: the package-private
 * constructor is called by AppServiceConfigFactory, which validates the result afterwards, so
 * nothing here checks the strings themselves. List and set arguments are copied into fresh
 * collections and wrapped read-only. Getters therefore hand out the stored views directly, and
 * neither the builder's collections nor a caller can change them later. logConfig prints every
 * field, grouped by area, and never lets a logging failure escape.
 */
package com.netease.nimlib.appservice;

import androidx.annotation.NonNull;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.sdk.NIMAppServiceRegion;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 内部 APP 服务配置。
 */
public final class AppServiceConfig {

    private final NIMAppServiceRegion region;
    /**
     * The IM connection address; the factory checks it as a host with an optional port and passes
     * the same value for imIpv6Link.
     */
    private final String imLink;
    private final List<String> imLinkBackups;
    private final String imIpv6Link;
    private final String imLbs;
    private final List<String> imLbsBackups;
    private final List<String> chatroomLbs;
    private final String ipv4Probe;
    private final String ipv6Probe;
    private final String abTestUrl;
    private final String compassPrimaryUrl;
    private final List<String> compassBackupUrls;
    private final String networkTracePingIp;
    private final String netPingHost;
    private final String nosLbs;
    private final String imNosLbs;
    private final String nosUploadDefaultLink;
    private final String nosUploadTlsHost;
    private final String nosDownloadUrlTemplate;
    private final String nosDownloadHost;
    /**
     * Every accepted download host, in insertion order; the factory puts nosDownloadHost first, so
     * the single default host is also a member of this set.
     */
    private final Set<String> nosDownloadHosts;
    private final XszLinkConfig xszConfig;

    AppServiceConfig(@NonNull NIMAppServiceRegion region,
                     @NonNull String imLink,
                     @NonNull List<String> imLinkBackups,
                     @NonNull String imIpv6Link,
                     @NonNull String imLbs,
                     @NonNull List<String> imLbsBackups,
                     @NonNull List<String> chatroomLbs,
                     @NonNull String ipv4Probe,
                     @NonNull String ipv6Probe,
                     @NonNull String abTestUrl,
                     @NonNull String compassPrimaryUrl,
                     @NonNull List<String> compassBackupUrls,
                     @NonNull String networkTracePingIp,
                     @NonNull String netPingHost,
                     @NonNull String nosLbs,
                     @NonNull String imNosLbs,
                     @NonNull String nosUploadDefaultLink,
                     @NonNull String nosUploadTlsHost,
                     @NonNull String nosDownloadUrlTemplate,
                     @NonNull String nosDownloadHost,
                     @NonNull Set<String> nosDownloadHosts,
                     @NonNull XszLinkConfig xszConfig) {
        this.region = region;
        this.imLink = imLink;
        // Copy first, then wrap: a bare unmodifiable view would still show later changes to the
        // caller's list, such as a set call on the Arrays.asList the factory passes for compass
        // backups.
        this.imLinkBackups = unmodifiableCopy(imLinkBackups);
        this.imIpv6Link = imIpv6Link;
        this.imLbs = imLbs;
        this.imLbsBackups = unmodifiableCopy(imLbsBackups);
        this.chatroomLbs = unmodifiableCopy(chatroomLbs);
        this.ipv4Probe = ipv4Probe;
        this.ipv6Probe = ipv6Probe;
        this.abTestUrl = abTestUrl;
        this.compassPrimaryUrl = compassPrimaryUrl;
        this.compassBackupUrls = unmodifiableCopy(compassBackupUrls);
        this.networkTracePingIp = networkTracePingIp;
        this.netPingHost = netPingHost;
        this.nosLbs = nosLbs;
        this.imNosLbs = imNosLbs;
        this.nosUploadDefaultLink = nosUploadDefaultLink;
        this.nosUploadTlsHost = nosUploadTlsHost;
        this.nosDownloadUrlTemplate = nosDownloadUrlTemplate;
        this.nosDownloadHost = nosDownloadHost;
        // The LinkedHashSet copy keeps the source's iteration order, so the first host stays first
        // when iterated or logged.
        this.nosDownloadHosts = Collections.unmodifiableSet(new LinkedHashSet<>(nosDownloadHosts));
        this.xszConfig = xszConfig;
    }

    @NonNull
    public NIMAppServiceRegion getRegion() {
        return region;
    }

    @NonNull
    public String getImLink() {
        return imLink;
    }

    /**
     * Returns the stored read-only view, empty for every config the factory builds; add or remove
     * on it throws UnsupportedOperationException.
     */
    @NonNull
    public List<String> getImLinkBackups() {
        return imLinkBackups;
    }

    @NonNull
    public String getImIpv6Link() {
        return imIpv6Link;
    }

    @NonNull
    public String getImLbs() {
        return imLbs;
    }

    @NonNull
    public List<String> getImLbsBackups() {
        return imLbsBackups;
    }

    @NonNull
    public List<String> getChatroomLbs() {
        return chatroomLbs;
    }

    @NonNull
    public String getIpv4Probe() {
        return ipv4Probe;
    }

    @NonNull
    public String getIpv6Probe() {
        return ipv6Probe;
    }

    @NonNull
    public String getAbTestUrl() {
        return abTestUrl;
    }

    @NonNull
    public String getCompassPrimaryUrl() {
        return compassPrimaryUrl;
    }

    /**
     * For CN this holds the SG compass address followed by the CN primary; for SG it is empty, so
     * callers must handle a list with no entries.
     */
    @NonNull
    public List<String> getCompassBackupUrls() {
        return compassBackupUrls;
    }

    @NonNull
    public String getNetworkTracePingIp() {
        return networkTracePingIp;
    }

    @NonNull
    public String getNetPingHost() {
        return netPingHost;
    }

    @NonNull
    public String getNosLbs() {
        return nosLbs;
    }

    @NonNull
    public String getImNosLbs() {
        return imNosLbs;
    }

    @NonNull
    public String getNosUploadDefaultLink() {
        return nosUploadDefaultLink;
    }

    @NonNull
    public String getNosUploadTlsHost() {
        return nosUploadTlsHost;
    }

    @NonNull
    public String getNosDownloadUrlTemplate() {
        return nosDownloadUrlTemplate;
    }

    @NonNull
    public String getNosDownloadHost() {
        return nosDownloadHost;
    }

    @NonNull
    public Set<String> getNosDownloadHosts() {
        return nosDownloadHosts;
    }

    @NonNull
    public XszLinkConfig getXszConfig() {
        return xszConfig;
    }

    /**
     * Writes every field under one tag in seven lines, with list and set values printed through
     * their toString, so the active region's full endpoint set appears together.
     */
    public void logConfig() {
        // Any Throwable, including one from Logger or from a null xszConfig, is swallowed so
        // logging cannot abort the factory's build, which calls this before returning.
        try {
            NimLog.log("AppServiceConfig", "region=" + region);
            NimLog.log("AppServiceConfig", "imLink=" + imLink + " imLinkBackup=" + imLinkBackups + " imIpv6Link=" + imIpv6Link);
            NimLog.log("AppServiceConfig", "imLbs=" + imLbs + " imLbsBackup=" + imLbsBackups + " chatroomLbs=" + chatroomLbs);
            NimLog.log("AppServiceConfig", "ipv4Probe=" + ipv4Probe + " ipv6Probe=" + ipv6Probe + " abTestUrl=" + abTestUrl + " networkTracePingIp=" + networkTracePingIp + " netPingHost=" + netPingHost);
            NimLog.log("AppServiceConfig", "compassPrimaryUrl=" + compassPrimaryUrl + " compassBackupUrls=" + compassBackupUrls);
            NimLog.log("AppServiceConfig", "nosLbs=" + nosLbs + " imNosLbs=" + imNosLbs + " nosUploadDefaultLink=" + nosUploadDefaultLink + " nosUploadTlsHost=" + nosUploadTlsHost + " nosDownloadUrlTemplate=" + nosDownloadUrlTemplate + " nosDownloadHost=" + nosDownloadHost + " nosDownloadHosts=" + nosDownloadHosts);
            NimLog.log("AppServiceConfig", "xszLink=" + xszConfig.getXszLink() + " xszLinkBackup=" + xszConfig.getXszLinkBackups() + " xszWebSocketLinks=" + xszConfig.getXszWebSocketLinks());
        } catch (Throwable ignored) {
        }
    }

    /**
     * Used for every list field; the result is a snapshot in source order that later changes to
     * the source do not affect.
     */
    @NonNull
    private static <T> List<T> unmodifiableCopy(@NonNull List<T> source) {
        return Collections.unmodifiableList(new ArrayList<>(source));
    }
}
