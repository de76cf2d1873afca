/*
 * Builds the AppServiceConfig for a region by decoding each endpoint row from EncodedTables,
 * assembling the config and rejecting it if any field is malformed. build maps the request to CN
 * or SG, decodes that region's rows with the region key and shared rows with fixed keys, then runs
 * validateConfig. An SG config is also compared against a freshly built CN config so the two share
 * no endpoint string. Every failure, in decoding or checking, surfaces as an IllegalStateException
 * naming only the field.
 */
package com.netease.nimlib.appservice;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netease.nimlib.sdk.NIMAppServiceRegion;

import java.net.URI;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 构造并校验内部配置。
 */
public final class AppServiceConfigFactory {

    @NonNull
    public static AppServiceConfig forRegion(@Nullable NIMAppServiceRegion region) {
        // The only public path always logs; only defaultCnConfig builds with logging off.
        return build(region, true);
    }

    @NonNull
    private static AppServiceConfig build(@Nullable NIMAppServiceRegion requestedRegion, boolean logConfig) {
        // Only SG is kept; null or any other region yields CN, and regionKey then picks both the
        // table and the decoding salt.
        NIMAppServiceRegion region = requestedRegion == NIMAppServiceRegion.NIMAppServiceRegionSG
                ? NIMAppServiceRegion.NIMAppServiceRegionSG
                : NIMAppServiceRegion.NIMAppServiceRegionCN;
        String regionKey = region == NIMAppServiceRegion.NIMAppServiceRegionSG ? "SG" : "CN";
        String imLink = decodeRegionField(regionKey, 0, "imLink");
        String compassPrimaryUrl = decodeRegionField(regionKey, 6, "compassPrimaryUrl");
        List<String> compassBackupUrls;
        // CN gets the SG compass address then its own primary, in that order, and validateUrls
        // later requires the two to differ; SG gets no backups.
        if (region == NIMAppServiceRegion.NIMAppServiceRegionCN) {
            compassBackupUrls = Arrays.asList(
                    decodeRegionField("SG", 6, "compassBackupUrlSg"),
                    compassPrimaryUrl);
        } else {
            compassBackupUrls = Collections.emptyList();
        }

        XszLinkConfig xszConfig = new XszLinkConfig(
                decodeCustomField(0, "xszLink"),
                Arrays.asList(
                        decodeCustomField(1, "xszLinkBackup1"),
                        decodeCustomField(2, "xszLinkBackup2"),
                        decodeCustomField(3, "xszLinkBackup3"),
                        decodeCustomField(4, "xszLinkBackup4")),
                Collections.singletonList(decodeCustomField(5, "xszWebSocketLink")));

        // Row 4 is also passed as nosDownloadHost below, so the single host is the set's first
        // element; the LinkedHashSet keeps that order and folds a repeated value into one entry.
        LinkedHashSet<String> nosDownloadHosts = new LinkedHashSet<>(Arrays.asList(
                decodeCommonField(4, "nosDownloadHost"),
                decodeCommonField(5, "nosDownloadMatchHost1"),
                decodeCommonField(6, "nosDownloadMatchHost2")));

        // Arguments are positional and mostly String, so a swap still compiles: imLink fills both
        // imLink and imIpv6Link, both backup lists are empty and chatroomLbs holds one entry.
        AppServiceConfig config = new AppServiceConfig(
                region,
                imLink,
                Collections.<String>emptyList(),
                imLink,
                decodeRegionField(regionKey, 1, "imLbs"),
                Collections.<String>emptyList(),
                Collections.singletonList(decodeRegionField(regionKey, 2, "chatroomLbs")),
                decodeRegionField(regionKey, 3, "ipv4Probe"),
                decodeRegionField(regionKey, 4, "ipv6Probe"),
                decodeRegionField(regionKey, 5, "abTestUrl"),
                compassPrimaryUrl,
                compassBackupUrls,
                decodeRegionField(regionKey, 7, "networkTracePingIp"),
                decodeCommonField(7, "netPingHost"),
                decodeCommonField(0, "nosLbs"),
                decodeRegionField(regionKey, 8, "imNosLbs"),
                decodeCommonField(1, "nosUploadDefaultLink"),
                decodeCommonField(2, "nosUploadTlsHost"),
                decodeCommonField(3, "nosDownloadUrlTemplate"),
                decodeCommonField(4, "nosDownloadHost"),
                nosDownloadHosts,
                xszConfig);
        // Checks run on the finished config; the SG overlap check needs the whole config on each
        // side.
        validateConfig(config);
        if (region == NIMAppServiceRegion.NIMAppServiceRegionSG) {
            validateRegionFallback(config);
        }
        if (logConfig) {
            config.logConfig();
        }
        return config;
    }

    /**
     * Wraps any RuntimeException from the lookup (unknown key, index past the end) or the decoder
     * (value outside 0..255) in a field-named error; the original exception is not kept as cause.
     */
    private static String decodeRegionField(String regionKey, int index, String fieldName) {
        try {
            return ConfigDecoder.decodeBytes(regionKey, index, EncodedTables.getRegionProfile(regionKey, index));
        } catch (RuntimeException e) {
            throw invalidFieldException(fieldName);
        }
    }

    /**
     * Same wrapping; the fixed salt COMMON seeds every key byte, so changing it changes every
     * decoded value from this table.
     */
    private static String decodeCommonField(int index, String fieldName) {
        try {
            return ConfigDecoder.decodeBytes("COMMON", index, EncodedTables.getCommonProfile(index));
        } catch (RuntimeException e) {
            throw invalidFieldException(fieldName);
        }
    }

    private static String decodeCustomField(int index, String fieldName) {
        try {
            return ConfigDecoder.decodeBytes("CUSTOM_STATIC", index, EncodedTables.getCustomProfile(index));
        } catch (RuntimeException e) {
            throw invalidFieldException(fieldName);
        }
    }

    /**
     * Stops at the first failing field, in this order. Each value gets the check for its form:
     * host with optional port, https URL, bare host name, dotted IPv4, or a template containing
     * both {bucket} and {object}.
     */
    private static void validateConfig(AppServiceConfig config) {
        validatePortAddress("imLink", config.getImLink());
        validatePortAddress("imIpv6Link", config.getImIpv6Link());
        validateHttpsUrl("imLbs", config.getImLbs());
        validateUrls("chatroomLbs", config.getChatroomLbs());
        validateHttpsUrl("ipv4Probe", config.getIpv4Probe());
        validateHttpsUrl("ipv6Probe", config.getIpv6Probe());
        validateHttpsUrl("abTestUrl", config.getAbTestUrl());
        validateHttpsUrl("compassPrimaryUrl", config.getCompassPrimaryUrl());
        validateUrls("compassBackupUrls", config.getCompassBackupUrls());
        validateIpv4Address("networkTracePingIp", config.getNetworkTracePingIp());
        validateHostName("netPingHost", config.getNetPingHost());
        validateHttpsUrl("nosLbs", config.getNosLbs());
        validateHttpsUrl("imNosLbs", config.getImNosLbs());
        validateHttpsUrl("nosUploadDefaultLink", config.getNosUploadDefaultLink());
        validateHostName("nosUploadTlsHost", config.getNosUploadTlsHost());
        validateHostName("nosDownloadHost", config.getNosDownloadHost());
        validateUrlCollection("nosDownloadHosts", config.getNosDownloadHosts());
        if (!config.getNosDownloadUrlTemplate().contains("{bucket}") || !config.getNosDownloadUrlTemplate().contains("{object}")) {
            throw invalidFieldException("nosDownloadUrlTemplate");
        }
        validatePortAddress("xszLink", config.getXszConfig().getXszLink());
        validateHosts("xszLinkBackup", config.getXszConfig().getXszLinkBackups());
        validateHosts("xszWebSocketLinks", config.getXszConfig().getXszWebSocketLinks());
    }

    /**
     * Compares whole strings, not parsed hosts: an SG value equal to a CN value fails, while two
     * URLs on one host with different paths pass.
     */
    private static void validateRegionFallback(AppServiceConfig sgConfig) {
        Set<String> sgHosts = collectHostFields(sgConfig);
        Set<String> cnHosts = collectHostFields(defaultCnConfig());
        for (String sgHost : sgHosts) {
            if (cnHosts.contains(sgHost)) {
                throw invalidFieldException("sgRegionControlledFallback");
            }
        }
    }

    /**
     * Building CN never reaches validateRegionFallback, so this call cannot recurse.
     */
    private static AppServiceConfig defaultCnConfig() {
        return build(NIMAppServiceRegion.NIMAppServiceRegionCN, false);
    }

    /**
     * Common and custom rows decode identically for both regions, and CN's compass backups include
     * the SG compass address, so adding any of them would make every SG check fail.
     */
    private static Set<String> collectHostFields(AppServiceConfig config) {
        Set<String> values = new HashSet<>();
        values.add(config.getImLink());
        values.add(config.getImLbs());
        values.addAll(config.getChatroomLbs());
        values.add(config.getIpv4Probe());
        values.add(config.getIpv6Probe());
        values.add(config.getAbTestUrl());
        values.add(config.getCompassPrimaryUrl());
        values.add(config.getNetworkTracePingIp());
        values.add(config.getImNosLbs());
        return values;
    }

    private static void validateUrls(String field, List<String> urls) {
        validateDistinct(field, urls);
        for (String url : urls) {
            validateHttpsUrl(field, url);
        }
    }

    private static void validateHosts(String field, List<String> hosts) {
        validateDistinct(field, hosts);
        for (String host : hosts) {
            validatePortAddress(field, host);
        }
    }

    private static void validateUrlCollection(String field, Collection<String> hosts) {
        validateDistinct(field, hosts);
        for (String host : hosts) {
            validateHostName(field, host);
        }
    }

    /**
     * Compares set size to collection size: [a, b, a] gives 2 against 3 and fails; a null
     * collection fails too.
     */
    private static void validateDistinct(String field, Collection<String> values) {
        if (values == null || new HashSet<>(values).size() != values.size()) {
            throw invalidFieldException(field);
        }
    }

    private static void validateHttpsUrl(String field, String value) {
        try {
            URI uri = URI.create(value);
            if (!"https".equals(uri.getScheme()) || uri.getHost() == null || uri.getHost().isEmpty()) {
                throw invalidFieldException(field);
            }
        } catch (RuntimeException e) {
            throw invalidFieldException(field);
        }
    }

    /**
     * Accepts a host with an optional port and no scheme. The port is read after the last colon:
     * host:443 passes, host:0 and host:70000 fail, host: fails to parse, and a value with no colon
     * skips the port check.
     */
    private static void validatePortAddress(String field, String value) {
        if (value == null || value.isEmpty() || value.contains(" ") || value.contains("://")) {
            throw invalidFieldException(field);
        }
        int separator = value.lastIndexOf(':');
        if (separator >= 0) {
            try {
                int port = Integer.parseInt(value.substring(separator + 1));
                if (port <= 0 || port > 65535) {
                    throw invalidFieldException(field);
                }
            } catch (NumberFormatException e) {
                throw invalidFieldException(field);
            }
        }
    }

    private static void validateHostName(String field, String value) {
        // Rejecting colon, slash and space rules out ports, schemes, paths and IPv6 forms.
        if (value == null || value.isEmpty() || value.contains(" ") || value.contains("/") || value.contains(":")) {
            throw invalidFieldException(field);
        }
    }

    private static void validateIpv4Address(String field, String value) {
        if (value == null || !value.matches("(?:[0-9]{1,3}\\.){3}[0-9]{1,3}")) {
            throw invalidFieldException(field);
        }
        for (String part : value.split("\\.")) {
            if (Integer.parseInt(part) > 255) {
                throw invalidFieldException(field);
            }
        }
    }

    /**
     * Returned, not thrown, so each caller writes throw; the message holds the field name, never
     * the value.
     */
    private static IllegalStateException invalidFieldException(String field) {
        return new IllegalStateException("invalid app service config field: " + field);
    }
}
