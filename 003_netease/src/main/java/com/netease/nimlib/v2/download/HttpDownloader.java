/*
 * Downloads one remote file over HTTP GET to a local path on the calling thread, resuming from an
 * existing partial file with a Range header. The listener hears about start, progress, total size,
 * finish, failure or expiry, and every attempt is also reported through ReportManager under a
 * report ID. The public download call checks its input and may resolve the URL, then runs a fixed
 * number of attempts through performDownload. On the first network failure of an attempt,
 * performDownload can resolve the host itself and call itself again against the resolved IPv4 or
 * IPv6 address.
 */
package com.netease.nimlib.v2.download;

import android.os.SystemClock;
import android.text.TextUtils;

import com.netease.nim.highavailable.HighAvailableProtocolResult;
import com.netease.nim.highavailable.HighAvailableTool;
import com.netease.nimlib.NimConfig;
import com.netease.nimlib.abtest.AbTestManager;
import com.netease.nimlib.abtest.model.AbTestConfig;
import com.netease.nimlib.highavailable.HighAvailableToolHelper;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.log.desensitization.LogConfig;
import com.netease.nimlib.net.http.dns.cache.DnsCacheManager;
import com.netease.nimlib.net.upload.util.UrlUtil;
import com.netease.nimlib.net.http.util.FileHelper;
import com.netease.nimlib.net.metrics.HttpUtils;
import com.netease.nimlib.net.http.util.ResourceUrlResolver;
import com.netease.nimlib.network.NetworkErrorChecker;
import com.netease.nimlib.util.NetworkUtils;
import com.netease.nimlib.plugin.interact.IV2ChatRoomInteract;
import com.netease.nimlib.plugin.interact.InteractPluginRegistry;
import com.netease.nimlib.report.ReportManager;
import com.netease.nimlib.report.ReportUtils;
import com.netease.nimlib.report.model.DownloadWay;
import com.netease.nimlib.report.model.HttpMethod;
import com.netease.nimlib.report.model.ReportDownloadWay;
import com.netease.nimlib.report.model.ReportStatus;
import com.netease.nimlib.sdk.misc.model.LogDesensitizationConfig;
import com.netease.nimlib.util.IdUtils;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.TimeoutException;

import org.json.JSONObject;

public class HttpDownloader {

    /**
     * Set only by cancel and checked after each buffer is written in performDownload; nothing
     * resets it, so once set, every later download on this instance stops after its first written
     * chunk.
     */
    private volatile boolean cancelled = false;

    /**
     * When nonzero, performDownload reports under the account that the chat room plugin maps to
     * this ID instead of NimConfig.getAccount(); if the plugin is absent the default account
     * stays.
     */
    private int roomClientId;

    private HttpDownloader(int roomClientId) {
        this.roomClientId = roomClientId;
    }

    /**
     * Each downloader keeps its own cancel flag, so one instance is needed per download that must
     * be cancelled on its own.
     */
    public static final HttpDownloader create(int roomClientId) {
        return new HttpDownloader(roomClientId);
    }

    /**
     * Takes effect only between buffer writes, so a blocked connect or read is not interrupted by
     * this call.
     */
    public final void cancel() {
        this.cancelled = true;
    }

    /**
     * Carries the arguments for download; the Builder sets only URL, target path, listener,
     * expected size and file name, so every other field keeps the Builder default.
     */
    public static class DownloadRequest {

        public enum ResourceType {
            UNKNOWN,
            IMAGE,
            AUDIO,
            VIDEO
        }

        private String url;
        private String targetPath;
        private DownloadListener listener;
        private long expectedSize;
        private ResourceType type;
        private String fileName;
        /**
         * When true, downloadChecked first passes the URL through ResourceUrlResolver, and the
         * Builder always leaves it true.
         */
        private final boolean encrypted;
        private final Map<String, String> headers;
        private final int retryCount;
        private final int retryIntervalMs;
        private final DownloadWay source;

        private DownloadRequest(String url, String fileName, String targetPath, boolean encrypted,
                                long expectSize, ResourceType type, Map<String, String> headers,
                                int retryCount, int retryIntervalMs, DownloadListener listener,
                                DownloadWay source) {
            this.url = url;
            this.targetPath = targetPath;
            this.listener = listener;
            this.expectedSize = expectSize;
            this.type = type;
            this.fileName = fileName;
            this.encrypted = encrypted;
            this.headers = headers;
            this.retryCount = retryCount;
            this.retryIntervalMs = retryIntervalMs;
            this.source = source;
        }


        /**
         * Defaults: expectedSize -1 turns off the stale-file size check because that check needs
         * size > 0, and retryCount 3 with 5000 ms gives up to four attempts with a sleep after
         * each failure.
         */
        public static class Builder {
            private String url;
            private String targetPath;
            private DownloadListener listener = null;
            private long expectedSize = -1;
            private ResourceType type = ResourceType.UNKNOWN;
            private String fileName;
            private boolean encrypted = true;
            private Map<String, String> headers;
            private DownloadWay source = DownloadWay.CDN;
            private int retryCount = 3;
            private int retryIntervalMs = 5000;

            public Builder(String url, String targetPath) {
                this.url = url;
                this.targetPath = targetPath;
            }

            public Builder setListener(DownloadListener listener) {
                this.listener = listener;
                return this;
            }

            public Builder setExpectedSize(long expectSize) {
                this.expectedSize = expectSize;
                return this;
            }

            public Builder setFileName(String fileName) {
                this.fileName = fileName;
                return this;
            }

            public DownloadRequest build() {
                return new DownloadRequest(url, fileName, targetPath, encrypted, expectedSize, type, headers,
                        retryCount, retryIntervalMs, listener, source);
            }
        }
    }

    /**
     * Blocks until success, cancellation or all attempts fail, including the retry sleeps, so it
     * must not run on the main thread.
     */
    public final boolean download(DownloadRequest request) {
        return this.downloadChecked(request.url, request.fileName, request.targetPath, request.listener,
                request.expectedSize, request.type, request.encrypted, request.headers, request.retryCount,
                request.retryIntervalMs, request.source);
    }

    private boolean downloadChecked(String url, String fileName, String targetPath, DownloadListener listener, long size,
                             DownloadRequest.ResourceType type, boolean decryptUrlFirst, Map<String, String> headers,
                             int retryCount, int retryInterval, DownloadWay source) {
        // An empty URL or path fails at once with one onFailed call and starts no report.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(targetPath)) {
            if (listener != null) {
                listener.onFailed(url, "url or file path is empty");
            }
            return false;
        }

        boolean urlChanged = false;
        String urlToDownload = url;
        // urlChanged records whether resolution replaced the URL, so a later failure knows to
        // clear the DNS cache.
        if (decryptUrlFirst) {
            // 解析实际下载地址
            urlToDownload = ResourceUrlResolver.resolve(url, fileName);
            urlChanged = !urlToDownload.equals(url);
        }

        // Listener callbacks and logs use the caller's file name, or the original unresolved URL
        // when no name was given.
        String displayedFileName = !TextUtils.isEmpty(fileName) ? fileName : url;

        boolean success = this.downloadWithRetry(urlToDownload, displayedFileName, targetPath, listener, size, type, headers, retryCount, retryInterval, source);
        if (success) {
            return true;
        }

        // The expiry check is made on the original URL, not the resolved one, and the listener
        // gets exactly one of onExpired or onFailed after all attempts have failed.
        if (listener != null) {
            if (DownloadHelper.isExpired(url)) {
                listener.onExpired(displayedFileName, "file is expire");
            } else {
                listener.onFailed(displayedFileName, "");
                // 下载地址经过解析替换时，清理dns缓存
                if (urlChanged) {
                    DnsCacheManager.getInstance().clear();
                }
            }
        }
        return false;
    }

    private boolean downloadWithRetry(String url, String fileName, String targetPath, DownloadListener listener, long size,
                               DownloadRequest.ResourceType type, Map<String, String> headers, int retryCount, int retryInterval, DownloadWay source) {
        // Runs retryCount + 1 attempts; with the default 3, attempts 0 to 3 run, and the interval
        // is slept after every failed attempt, the last one included.
        for (int attempt = 0; attempt < retryCount + 1; attempt++) {
            boolean success = this.downloadOnce(attempt, fileName, url, targetPath, listener, size, "", headers, source);
            if (success) {
                return true;
            }
            SystemClock.sleep(retryInterval);
            NimLog.warn("V2 HTTPDownload USUAL RETRY " + attempt);
        }
        return false;
    }

    /**
     * Starts a top-level attempt with no prior exception, DNS result, DNS IP or report ID, and
     * with retryCount 0, so performDownload opens a new report and may still try the DNS fallback.
     */
    private boolean downloadOnce(int attempt,
                                 String fileName,
                                 String urlStr,
                                 String downloadTargetPath,
                                 DownloadListener listener,
                                 long size,
                                 String targetIP,
                                 Map<String, String> headers, DownloadWay source
                              ) {

        return performDownload(attempt, fileName, urlStr, downloadTargetPath, listener, size, "", headers, source,
                null, null, 0, "", null);
    }

    /**
     * Runs a single HTTP transfer and finishes its report. Here retryCount is not the outer retry
     * count: 0 marks a top-level attempt that may fall back to DNS, and 1 marks the replay against
     * a resolved IP, which is never replayed again, so recursion is at most one level deep.
     * lastException, lastDnsResult, lastDNSIP and lastReportID carry the failed top-level attempt
     * into that replay.
     */
    private boolean performDownload(int attempt,
                                    String fileName,
                                    String urlStr,
                                    String downloadTargetPath,
                                    DownloadListener listener,
                                    long size,
                                    String targetIP,
                                    Map<String, String> headers, DownloadWay source, Throwable lastException,
                                    HighAvailableTool.DnsResult lastDnsResult, int retryCount,
                                    String lastDNSIP, String lastReportID
    ) {
        String urlStrLog = LogConfig.desensitize(urlStr, NimConfig.getConfig().logDesensitizationConfig);
        NimLog.debug("V2 HTTPDownload GET URL " + urlStrLog + " " + fileName + " " + downloadTargetPath + " " + size + " " + targetIP + " " + lastException + " " + lastDnsResult);
        // Fixed download-way value reported with the start of each report, chosen only by whether
        // the source is FCS_NEXT.
        int localLastNRStatus;

        String userKey = NimConfig.getAccount();
        if (roomClientId != 0) {
            IV2ChatRoomInteract chatRoomInteract = InteractPluginRegistry.getInstance().getPlugin(IV2ChatRoomInteract.class);
            if (chatRoomInteract != null) {
                userKey = chatRoomInteract.getAccountByRoomClientId(roomClientId);
            }
        }

        if (DownloadWay.FCS_NEXT == source) {
            localLastNRStatus = ReportDownloadWay.kResourceDownlaodWayFCSNext.getValue();
        } else {
            localLastNRStatus = ReportDownloadWay.kResourceDownlaodWayNOS.getValue();
        }
        String reportID;
        // A top-level attempt opens a new report; a DNS replay reuses the caller's report ID and
        // only adds the resolved IP, so both transfers land in one report record.
        if (lastDnsResult == null) {

            reportID = "download_" + IdUtils.generateId();
            ReportManager.getInstance().startDownload(userKey, reportID, urlStr, localLastNRStatus, downloadTargetPath, lastDNSIP);
            if (!TextUtils.isEmpty(lastDNSIP)) {
                NimLog.error("V2HTTPDownload", "lastDnsResult == null, but has dnsIp:" + lastDNSIP);
            }
        } else {
            reportID = lastReportID;
            if (reportID == null) {
                reportID = "download_" + IdUtils.generateId();
                ReportManager.getInstance().startDownload(userKey, reportID, urlStr, localLastNRStatus, downloadTargetPath, lastDNSIP);
            }
            if (!TextUtils.isEmpty(lastDNSIP)) {
                ReportManager.getInstance().setDnsIp(reportID, lastDNSIP);
            } else {
                NimLog.error("V2HTTPDownload", "lastDnsResult != null, but no dnsIp:" + lastDnsResult);
            }
        }

        // The outer attempt index is recorded; a DNS replay keeps the index of the attempt that
        // triggered it.
        ReportManager.getInstance().setAttempt(reportID, attempt);


        long start = currentTimeMillis();
        NimLog.debug("V2 HTTPDownload STAT START " + start);

        if (listener != null) {
            listener.onStart(fileName);
        }

        InputStream inputStream = null;
        HttpURLConnection connection = null;
        RandomAccessFile randomAccess = null;

        long downloadedSize = 0;
        long expectedBytes = 0;

        // Paired with ReportUtils.endReport on success or cancel, and with
        // ReportUtils.reportFailed on the failure paths.
        ReportUtils.startReport(reportID, source);

        String requestHeadersStr = null;
        String responseHeaders = null;

        try {
            // The URL is passed through DownloadHelper.resolveUrl before opening, and the
            // reassigned value is what the exception handler reports and uses for host
            // replacement.
            urlStr = DownloadHelper.resolveUrl(urlStr);
            connection = HttpUtils.openConnection(urlStr, "GET");
            if (headers != null) {
                HttpUtils.setHeaders(connection, headers);
            }

            // Connect and read timeouts are both 30 seconds; targetIP, empty except in a DNS
            // replay where it holds the original host, is passed as the last two arguments.
            HttpUtils.setTimeouts(connection, 30000, 30000, targetIP, targetIP);

            File targetFile = new File(downloadTargetPath);

            JSONObject requestHeaders = HttpUtils.getRequestHeaders(connection);

            long offset = 0;

            // An existing file counts as a partial download, and its length becomes the resume
            // offset.
            if (targetFile.exists()) {
                offset = targetFile.length();

                // A partial file at least as long as the expected size is treated as stale: for
                // example size 5000 and a 5000-byte file deletes the file and fails this attempt,
                // so the next attempt starts from zero without a Range header.
                if (size > 0 && offset >= size) {
                    String error = "V2 HTTPDownload FAILED MISMATCH OFFSET " + offset + " SIZE " + size;
                    NimLog.warn(error);
                    targetFile.delete();

                    requestHeadersStr = requestHeaders != null ? requestHeaders.toString() : "";

                    ReportUtils.reportFailed(reportID, HttpMethod.kGet, urlStr, 0, requestHeadersStr, "downloadTargetPath = " + downloadTargetPath, error);

                    ReportManager.getInstance().finishDownload(reportID, ReportStatus.kFailed.getValue(),
                            error, 0,
                            699, null, requestHeadersStr, null,
                            lastException, lastDnsResult, retryCount);

                    return false;
                }
                ReportManager.getInstance().setOffset(reportID, offset);

                // Asks only for the bytes after what is already on disk; for a 1000-byte file the
                // value is "bytes=1000-".
                String rangeKey = "Range";
                String rangeValue = "bytes=" + offset + "-";
                connection.setRequestProperty(rangeKey, rangeValue);

                // The header JSON was captured before Range was set, so Range is added by hand to
                // keep the reported request headers accurate.
                if (requestHeaders != null) {
                    requestHeaders.put(rangeKey, rangeValue);
                }
                requestHeadersStr = requestHeaders != null ? requestHeaders.toString() : "";

                NimLog.warn("HTTPDownload RANGE OFFSET " + offset);
            } else {
                requestHeadersStr = requestHeaders != null ? requestHeaders.toString() : "";

                // With no partial file, parent directories are created first; if that fails the
                // report is already finished inside ensureTargetDir and the attempt fails without
                // a request.
                if (!ensureTargetDir(reportID, urlStr, requestHeadersStr, downloadTargetPath)) {
                    return false;
                }
            }

            // getResponseCode is where the request is actually sent, so connection errors from
            // here on go to the catch block.
            int status = connection.getResponseCode();

            responseHeaders = HttpUtils.getResponseHeaders(connection);

            // Only 200 and 206 lead to a body read; every other status finishes the report as
            // failed and returns false, letting the outer loop retry.
            if (status != HttpURLConnection.HTTP_OK && status != HttpURLConnection.HTTP_PARTIAL) {
                // 416: Requested Range Not Satisfiable
                if (status == 416) {
                    NimLog.warn("V2 HTTPDownload FAILED REASON REQUESTED_RANGE_NOT_SATISFIABLE:"
                            + HttpUtils.readStream(connection.getErrorStream()));
                    // Deleting the partial file after 416 means the next attempt sends no Range
                    // and fetches the whole file.
                    FileHelper.delete(downloadTargetPath);
                    ReportUtils.reportFailed(reportID, HttpMethod.kGet, urlStr, status, requestHeadersStr, "downloadTargetPath = " + downloadTargetPath, "HTTPDownload failed reason requested_range_not_satisfiable");

                    ReportManager.getInstance().setTransferSize(reportID, downloadedSize, expectedBytes);
                    ReportManager.getInstance().finishDownload(reportID, ReportStatus.kFailed.getValue(), null,
                            status,
                            0, null, requestHeadersStr, responseHeaders,
                            lastException, lastDnsResult, retryCount);
                } else {
                    String reason = HttpUtils.readStream(connection.getErrorStream());
                    String exception = new IllegalStateException(reason).toString();

                    // A fixed error code is reported only when the status is 0; any other status
                    // keeps code 0.
                    int errorCode = 0;
                    if (status == 0) {
                        errorCode = 799;
                    }

                    NimLog.warn("V2 HTTPDownload FAILED REASON: " + reason);
                    ReportManager.getInstance().setTransferSize(reportID, downloadedSize, expectedBytes);
                    ReportUtils.reportFailed(reportID, HttpMethod.kGet, urlStr, status, requestHeadersStr, "downloadTargetPath = " + downloadTargetPath, "HTTPDownload failed");

                    ReportManager.getInstance().finishDownload(reportID, ReportStatus.kFailed.getValue(), reason,
                            status,
                            errorCode, exception, requestHeadersStr, responseHeaders,
                            lastException, lastDnsResult, retryCount);
                }

                return false;
            }

            inputStream = connection.getInputStream();

            // A 200 means the server sent the whole body and ignored Range, so writing restarts at
            // byte 0.
            if (status == HttpURLConnection.HTTP_OK) {
                offset = 0;
            }

            if (listener != null) {
                listener.onProgress(fileName, offset);
            }

            // The total is the resume offset plus Content-Length: a 1000-byte partial with a 206
            // and Content-Length 4000 gives 5000. A missing or unparsable header gives 0, which
            // the listener receives as the total.
            try {
                String clen = connection.getHeaderField("Content-Length");
                expectedBytes = offset + Long.parseLong(clen);
            } catch (Exception e) {
                expectedBytes = 0;
            }

            if (listener != null) {
                listener.onTotal(fileName, expectedBytes);
            }

            // The body is copied in 64 KiB chunks, with a progress callback after each read.
            byte[] buffer = new byte[65536];

            randomAccess = new RandomAccessFile(downloadTargetPath, "rw");

            // Truncating for a 200 keeps old bytes past the new end from staying in the file when
            // the full body is shorter than the partial file.
            if (status == HttpURLConnection.HTTP_OK) {
                randomAccess.setLength(0);
            }

            randomAccess.seek(offset);

            int n;
            // Any read returning 0 or less ends the loop, and the transfer then counts as complete
            // without comparing the bytes against expectedBytes.
            while ((n = inputStream.read(buffer, 0, buffer.length)) > 0) {
                randomAccess.write(buffer, 0, n);

                // Cancel is checked after the chunk is written, so that chunk stays on disk for a
                // later resume. The report is marked aborted and true is returned, so
                // downloadWithRetry makes no further attempts and downloadChecked calls neither
                // onFailed nor onExpired.
                if (this.cancelled) {
                    syncFile(randomAccess);

                    randomAccess.close();
                    randomAccess = null;

                    ReportUtils.endReport(reportID);

                    ReportManager.getInstance().setTransferSize(reportID, downloadedSize, expectedBytes);
                    ReportManager.getInstance().finishDownload(reportID, ReportStatus.kAborted.getValue(), null,
                            0,
                            600, null, null, null,
                            lastException, lastDnsResult, retryCount);

                    return true;
                }

                // downloadedSize counts bytes from this transfer only, while offset is the
                // absolute file position used for progress.
                downloadedSize += n;
                offset += n;

                if (listener != null) {
                    listener.onProgress(fileName, offset);
                }
            }

            // Flushing to the device before close keeps the written length durable, because the
            // next attempt resumes from the file length.
            syncFile(randomAccess);

            randomAccess.close();
            randomAccess = null;

            // onFinish comes before the report is closed, and the listener hears nothing more
            // after it.
            if (listener != null) {
                listener.onFinish(fileName);
            }

            ReportManager.getInstance().setTransferSize(reportID, downloadedSize, expectedBytes);
            ReportUtils.endReport(reportID);

            ReportManager.getInstance().finishDownload(reportID, ReportStatus.kSucceed.getValue(), null, status,
                    0, null, requestHeadersStr, responseHeaders, lastException, lastDnsResult, retryCount);

            return true;
        } catch (Exception e) {
            LogDesensitizationConfig desensitizationConfig = NimConfig.getConfig().logDesensitizationConfig;
            String requestUrl = LogConfig.desensitize(urlStr, desensitizationConfig);
            NimLog.warn("V2 HTTPDownload FAILED URL " + requestUrl + " EX " + e.getMessage());

            ReportUtils.reportFailed(reportID, HttpMethod.kGet, urlStr, 0, requestHeadersStr, "downloadTargetPath = " + downloadTargetPath, "HTTPDownload exception = " + e);
            ReportManager.getInstance().setTransferSize(reportID, downloadedSize, expectedBytes);

            // The DNS fallback runs only for a top-level attempt; replays pass retryCount 1 and go
            // straight to the final failure report.
            if (retryCount == 0) {
                AbTestConfig config = AbTestManager.getConfig();
                // The AB test config must be enabled, the exception must count as a network error,
                // and the device must report a usable network, so offline failures skip the extra
                // lookup.
                boolean isNeedDNS = config.isEnabled() && NetworkErrorChecker.isNetworkError(e) && NetworkUtils.isNetworkConnected(NimConfig.getContext());
                if (isNeedDNS) {
                    String host = UrlUtil.getHost2(urlStr);
                    int family = HighAvailableTool.getCustomDnsAddrFamily();
                    HighAvailableTool.DnsResult dnsResult = null;
                    try {
                        HighAvailableTool highAvailableTool = HighAvailableToolHelper.getTool();
                        if (highAvailableTool == null) {
                            throw new IllegalStateException("highAvailableTool is null");
                        }

                        // Resolves the host synchronously within the configured timeout and retry
                        // count, and the family value comes from
                        // HighAvailableTool.getCustomDnsAddrFamily.
                        dnsResult = highAvailableTool.queryHostIPSync(host, family, config.getDnsTimeout(), config.getDnsRetryCount());
                        boolean hasIPv4 = dnsResult.ipv4 != null && dnsResult.ipv4.isSuccess();
                        boolean hasIPv6 = dnsResult.ipv6 != null && dnsResult.ipv6.isSuccess();
                        if (!hasIPv4 && !hasIPv6) {
                            throw new IllegalStateException("No usable IP: " + dnsResult);
                        }

                        // IPv4 is tried before IPv6; if the IPv4 replay fails and an IPv6 address
                        // exists, a second replay runs with the same report ID.
                        if (hasIPv4) {
                            String dnsIpForReport = HighAvailableProtocolResult.getAddressFirst(dnsResult.ipv4);
                            String ipv4URL = UrlUtil.replaceHost(urlStr, dnsIpForReport);
                            NimLog.info("V2HTTPDownload", String.format("ipv4 replaced after dns: %s %s", ipv4URL, host));
                            // The original host name goes into targetIP so the replay passes it to
                            // setTimeouts even though the URL now holds a bare IP.
                            if (TextUtils.isEmpty(targetIP)) {
                                targetIP = host;
                            }
                            // 使用dns解析出的ip重新下载
                            boolean dnsSuccess = performDownload(attempt, fileName, ipv4URL, downloadTargetPath, listener,
                                    size, targetIP, headers, source, e, dnsResult, 1, dnsIpForReport, reportID);
                            // If the IPv4 replay fails and no IPv6 result exists, control falls
                            // through to the final failure report below.
                            if (dnsSuccess) {
                                return true;
                            }
                        }

                        // The IPv6 replay is the last chance in this attempt, so its result is
                        // returned as is.
                        if (hasIPv6) {
                            String dnsIpForReport = HighAvailableProtocolResult.getAddressFirst(dnsResult.ipv6);
                            String ipv6URL = UrlUtil.replaceHost(urlStr, dnsIpForReport);
                            NimLog.info("V2HTTPDownload", String.format("ipv6 replaced after dns: %s %s", ipv6URL, host));
                            if (TextUtils.isEmpty(targetIP)) {
                                targetIP = host;
                            }
                            // 使用dns解析出的ip重新下载
                            return performDownload(attempt, fileName,
                                    ipv6URL, downloadTargetPath, listener,
                                    size, targetIP, headers, source, e, dnsResult, 1, dnsIpForReport, reportID);
                        }

                    } catch (InterruptedException e1) {
                        // The interrupt flag is set again so the thread's caller can still see the
                        // interruption after this method returns.
                        Thread.currentThread().interrupt();
                        NimLog.error("V2HTTPDownload", "queryHostIPSync interrupted: " + host, e1);
                        ReportManager.getInstance().finishDownload(reportID, ReportStatus.kFailed.getValue(), null,
                                0,
                                799, e.toString(), requestHeadersStr, responseHeaders, e,
                                dnsResult, 1);
                        return false;
                    } catch (TimeoutException e1) {
                        NimLog.error("V2HTTPDownload", "queryHostIPSync timeout: " + host, e1);
                        ReportManager.getInstance().finishDownload(reportID, ReportStatus.kFailed.getValue(), null,
                                0,
                                799, e.toString(), requestHeadersStr, responseHeaders, e,
                                dnsResult, 1);
                        return false;
                    } catch (Throwable throwable) {
                        NimLog.error("V2HTTPDownload", "queryHostIPSync catch exception: " + throwable, throwable);
                        ReportManager.getInstance().finishDownload(reportID, ReportStatus.kFailed.getValue(), null,
                                0,
                                799, e.toString(), requestHeadersStr, responseHeaders, e,
                                dnsResult, 1);
                        return false;
                    }
                }
            }


            // Reached when the fallback does not apply, or when the IPv4 replay failed and there
            // was no IPv6 address.
            ReportManager.getInstance().finishDownload(reportID, ReportStatus.kFailed.getValue(), null,
                    0,
                    799, e.toString(), requestHeadersStr, responseHeaders, lastException,
                    lastDnsResult, retryCount);

            return false;
        } finally {

            // Runs on every exit, including the returns inside try and the DNS replays, so each
            // nested replay closes only its own stream, file and connection.
            long end = currentTimeMillis();
            NimLog.debug("V2 HTTPDownload STAT END " + end);
            NimLog.debug("V2 HTTPDownload STAT COST " + (end - start));

            // inputStream may still be null here when the failure happened before the body was
            // opened.
            HttpUtils.closeStream(inputStream);

            try {
                if (randomAccess != null) {
                    randomAccess.close();
                }
            } catch (Throwable e) {
                NimLog.warn("V2 HTTPDownload FAILED CLOSE EX " + e.toString());
            }

            // Disconnecting releases this connection, and each replay opens its own.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * A failed sync is logged and ignored, so the download still counts as successful.
     */
    private void syncFile(RandomAccessFile randomAccessFile) {
        try {
            randomAccessFile.getFD().sync();
        } catch (Exception e) {
            NimLog.warn("V2 HTTPDownload FAILED SYNC EX " + e.toString());
        }
    }

    /**
     * Takes the target file path, not a directory. A null result from FileHelper.mkdirs or a
     * thrown error finishes the report through finishDownloadBasic, so the caller must return
     * without finishing it again.
     */
    private boolean ensureTargetDir(String reportID, String url, String requestHeaders, String targetFile) {

        try {
            boolean exist = FileHelper.mkdirs(targetFile) != null;
            if (!exist) {
                String error = "V2HTTPDownload FAILED CREATE PATH " + targetFile;
                NimLog.warn(error);
                ReportUtils.reportFailed(reportID, HttpMethod.kGet, url, 0,
                        requestHeaders, "downloadTargetPath = " + targetFile,
                        error);
                ReportManager.getInstance().finishDownloadBasic(reportID, ReportStatus.kFailed.getValue(), error, 0, 10001, null, requestHeaders, null);
            }
            return exist;
        } catch (Throwable e) {
            String error = "V2HTTPDownload FAILED CREATE PATH " + targetFile + " EX " + e;
            NimLog.error("V2HTTPDownload", error, e);
            ReportManager.getInstance().finishDownloadBasic(reportID, ReportStatus.kFailed.getValue(), error, 0,
                    10001, e.toString(), requestHeaders, null);
            return false;
        }
    }

    /**
     * Wall-clock time used only for the STAT START, END and COST debug log lines.
     */
    private static final long currentTimeMillis() {
        return new Date().getTime();
    }
}
