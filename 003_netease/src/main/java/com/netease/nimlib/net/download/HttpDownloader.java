/*
 * Downloads one URL into a local file over HttpURLConnection, resuming from bytes already on disk
 * with a Range request and reporting each attempt to DownloadReporter and RequestTrace. A
 * DownloadRequest from its Builder enters through download, which may rewrite the URL and then
 * runs attempts in a loop with a fixed sleep between them. Each attempt opens its own report
 * record. On a network exception, an attempt may resolve the host once through HighAvailableTool
 * and repeat itself against the resolved IP under the same record. The instance-wide cancelled
 * flag is checked after every written chunk, and callbacks get onStart, onProgress and
 * onGetLength, then onSuccess, onFail or onExpire.
 */
package com.netease.nimlib.net.download;

import android.os.SystemClock;
import android.text.TextUtils;

import com.netease.nim.highavailable.HighAvailableProtocolResult;
import com.netease.nim.highavailable.HighAvailableTool;
import com.netease.nimlib.NimConfig;
import com.netease.nimlib.abtest.AbTestManager;
import com.netease.nimlib.abtest.config.HttpDnsConfig;
import com.netease.nimlib.highavailable.HighAvailableToolHelper;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.log.desensitize.LogConfig;
import com.netease.nimlib.net.transfer.metrics.FileUtil;
import com.netease.nimlib.net.metrics.HttpUtils;
import com.netease.nimlib.net.transfer.metrics.UrlReplacer;
import com.netease.nimlib.net.transfer.upload.route.RouteManager;
import com.netease.nimlib.net.upload.util.UrlUtil;
import com.netease.nimlib.network.NetworkExceptions;
import com.netease.nimlib.util.NetworkUtils;
import com.netease.nimlib.report.DownloadReporter;
import com.netease.nimlib.report.RequestTrace;
import com.netease.nimlib.report.model.DownloadSource;
import com.netease.nimlib.report.model.DownloadWay;
import com.netease.nimlib.report.model.RequestMethod;
import com.netease.nimlib.report.model.ResultState;
import com.netease.nimlib.sdk.misc.model.LogDesensitizationConfig;
import com.netease.nimlib.util.JsonUtils;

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
     * Set by cancel and read after each chunk that doHttpDownload writes. Nothing in this class
     * resets it, so once it is set, any later download on the same instance stops after its first
     * chunk.
     */
    private volatile boolean cancelled = false;

    private HttpDownloader() {
    }

    /**
     * Every call returns a new instance with cancelled false. That is the only way to get a
     * cleared flag.
     */
    public static final HttpDownloader create() {
        return new HttpDownloader();
    }

    public final void cancel() {
        this.cancelled = true;
    }

    /**
     * Carries the download parameters from Builder.build to download. Only the nested Builder can
     * construct it.
     */
    public static class DownloadRequest {
        private String url;
        private String filePath;
        private DownloadCallback callback;
        private long offset;
        private ResourceType type;
        private String fileName;
        private final boolean resolvePath;
        private final Map<String, String> headers;
        private final int retryCount;
        private final int timeout;
        private final DownloadSource source;

        public static enum ResourceType {
            UNKNOWN,
            IMAGE,
            AUDIO,
            VIDEO
        }

        private DownloadRequest(String url, String fileName, String filePath, boolean resolvePath, long offset, ResourceType type, Map<String, String> headers, int retryCount, int timeout, DownloadCallback callback, DownloadSource source) {
            this.url = url;
            this.filePath = filePath;
            this.callback = callback;
            this.offset = offset;
            this.type = type;
            this.fileName = fileName;
            this.resolvePath = resolvePath;
            this.headers = headers;
            this.retryCount = retryCount;
            this.timeout = timeout;
            this.source = source;
        }

        public static class Builder {
            private String url;
            private String filePath;
            private DownloadCallback callback = null;
            /**
             * The default -1 turns off the size check in doHttpDownload, which only acts when
             * offset is above zero. A positive value is treated as the expected full size, so an
             * existing file at or past that size is deleted as a mismatch.
             */
            private long offset = -1;
            private ResourceType type = ResourceType.UNKNOWN;
            private String fileName;
            /**
             * When true, downloadFile passes the URL through UrlReplacer before downloading, and
             * refreshes RouteManager if the rewritten URL fails.
             */
            private boolean resolvePath = true;
            private Map<String, String> headers;
            private DownloadSource source = DownloadSource.CDN;
            /**
             * Counts extra attempts after the first, so with the default 3, downloadWithRetry
             * makes up to 4 attempts.
             */
            private int retryCount = 3;
            /**
             * Milliseconds slept between attempts in downloadWithRetry. It is not a connection
             * timeout, since each connection is configured with 30000 in doHttpDownload.
             */
            private int timeout = 5000;

            public Builder(String url, String filePath) {
                this.url = url;
                this.filePath = filePath;
            }

            public Builder setCallback(DownloadCallback callback) {
                this.callback = callback;
                return this;
            }

            public Builder setOffset(long offset) {
                this.offset = offset;
                return this;
            }

            public Builder setFileName(String fileName) {
                this.fileName = fileName;
                return this;
            }

            public Builder setResolvePath(boolean resolvePath) {
                this.resolvePath = resolvePath;
                return this;
            }

            public Builder setHeaders(Map<String, String> headers) {
                this.headers = headers;
                return this;
            }

            public Builder setRetryCount(int retryCount) {
                this.retryCount = retryCount;
                return this;
            }

            public Builder setTimeout(int timeout) {
                this.timeout = timeout;
                return this;
            }

            public Builder setSource(DownloadSource source) {
                this.source = source;
                return this;
            }

            /**
             * There is no setter for type, so every built request carries ResourceType.UNKNOWN.
             */
            public DownloadRequest build() {
                return new DownloadRequest(this.url, this.fileName, this.filePath, this.resolvePath, this.offset, this.type, this.headers, this.retryCount, this.timeout, this.callback, this.source);
            }
        }
    }

    /**
     * Returns true when the file completed, and also when a cancel stopped it mid-transfer.
     * Returns false when the url or path is empty or every attempt failed; in those cases the
     * callback has already received onFail or onExpire.
     */
    public final boolean download(DownloadRequest downloadRequest) {
        return downloadFile(downloadRequest.url, downloadRequest.fileName, downloadRequest.filePath, downloadRequest.callback, downloadRequest.offset, downloadRequest.type, downloadRequest.resolvePath, downloadRequest.headers, downloadRequest.retryCount, downloadRequest.timeout, downloadRequest.source);
    }

    private boolean downloadFile(String requestUrl, String fileName, String downloadTargetPath, DownloadCallback downloadCallback, long offset, DownloadRequest.ResourceType type, boolean resolvePath, Map<String, String> headers, int retryCount, int timeoutMs, DownloadSource source) {
        // An empty URL or path never reaches the network. The callback gets onFail with the raw
        // requestUrl as its key, not the fileName label.
        if (TextUtils.isEmpty(requestUrl) || TextUtils.isEmpty(downloadTargetPath)) {
            if (downloadCallback != null) {
                downloadCallback.onFail(requestUrl, "url or file path is empty");
            }
            return false;
        }
        String host;
        String downloadUrl = requestUrl;
        boolean useFallbackBySrc = false;
        // UrlReplacer may swap the address. useFallbackBySrc records whether it did, so that only
        // a failure of a rewritten URL refreshes the routes.
        if (resolvePath) {
            downloadUrl = UrlReplacer.replace(requestUrl, fileName);
            useFallbackBySrc = !downloadUrl.equals(requestUrl);
        }
        // This label keys every callback. It is fileName when given, else the original URL, so
        // listeners can match events for one download.
        if (!TextUtils.isEmpty(fileName)) {
            host = fileName;
        } else {
            host = requestUrl;
        }
        // The rewritten URL travels in downloadWithRetry's host parameter and the label in its
        // fileName parameter. attemptDownload then places the URL in doHttpDownload's requestUrl
        // slot.
        if (downloadWithRetry(downloadUrl, host, downloadTargetPath, downloadCallback, offset, type, headers, retryCount, timeoutMs, source)) {
            return true;
        }
        if (downloadCallback != null) {
            // Expiry is judged on the original URL, not the rewritten one. An expired file gets
            // onExpire instead of onFail and skips the route refresh.
            if (DownloadHelper.isExpired(requestUrl)) {
                downloadCallback.onExpire(host, "file is expire");
            } else {
                downloadCallback.onFail(host, "");
                if (useFallbackBySrc) {
                    // The refresh only follows a failed rewritten URL, so a later download may get
                    // a different replacement.
                    RouteManager.getInstance().refresh();
                }
            }
        }
        return false;
    }

    private boolean downloadWithRetry(String host, String fileName, String downloadTargetPath, DownloadCallback downloadCallback, long offset, DownloadRequest.ResourceType type, Map<String, String> headers, int retryCount, int timeoutMs, DownloadSource source) {
        // Runs retryCount + 1 attempts and passes the loop index as the retried count recorded in
        // each report.
        for (int i2 = 0; i2 < retryCount + 1; i2++) {
            if (attemptDownload(i2, fileName, host, downloadTargetPath, downloadCallback, offset, "", headers, source)) {
                return true;
            }
            // Waits timeoutMs after every failed attempt, so with the defaults a fully failing
            // download sleeps 4 × 5000 ms in total.
            SystemClock.sleep(timeoutMs);
            NimLog.info("HTTPDownload USUAL RETRY " + i2);
        }
        return false;
    }

    /**
     * Starts each attempt with no DNS state (null result, zero DNS retries, empty IP, null record
     * id), so doHttpDownload opens a fresh report record.
     */
    private boolean attemptDownload(int retriedCount, String fileName, String host, String downloadTargetPath, DownloadCallback downloadCallback, long offset, String httpHostHeader, Map<String, String> headers, DownloadSource source) {
        return doHttpDownload(retriedCount, fileName, host, downloadTargetPath, downloadCallback, offset, "", headers, source, null, null, 0, "", null);
    }

    /**
     * Makes one HTTP GET and returns true on completion or cancel. The last* parameters are only
     * non-default in the single recursive call made after a DNS lookup; that call reuses
     * lastRecordId so both tries land in one report record.
     */
    private boolean doHttpDownload(int retriedCount, String fileName, String requestUrl, String downloadTargetPath, DownloadCallback downloadCallback, long offset, String httpHostHeader, Map<String, String> headers, DownloadSource source, Throwable lastThrowable, HighAvailableTool.DnsResult lastDnsResult, int lastDnsRetried, String lastDnsIp, String lastRecordId) {
        String preResolveHttpDnsUrl = LogConfig.desensitize(requestUrl, NimConfig.getOptions().logDesensitizationConfig);
        NimLog.verbose("HTTPDownload GET URL " + preResolveHttpDnsUrl + " " + fileName + " " + downloadTargetPath + " " + offset + " " + httpHostHeader + " " + lastThrowable + " " + lastDnsResult);
        // The report's download-way value depends only on whether the source is FCS_NEXT; every
        // other source is reported as NOS.
        boolean isFcsNext = DownloadSource.FCS_NEXT == source;
        int value = isFcsNext ? DownloadWay.kResourceDownlaodWayFCSNext.getValue() : DownloadWay.kResourceDownlaodWayNOS.getValue();
        String newRecord;
        // A null DNS result means a first pass, so a new record id is created. Logging a non-empty
        // lastDnsIp here flags a mismatched argument set.
        if (lastDnsResult == null) {
            newRecord = "download_" + JsonUtils.newId();
            DownloadReporter.getInstance().startRecord(newRecord, requestUrl, value, downloadTargetPath, lastDnsIp);
            if (!TextUtils.isEmpty(lastDnsIp)) {
                NimLog.e("HTTPDownload", "lastDnsResult == null, but has dnsIp:" + lastDnsIp);
            }
        } else {
            // A DNS pass keeps the caller's record and only adds the resolved IP to it. A new
            // record is started just in case no id was passed.
            newRecord = lastRecordId;
            if (newRecord == null) {
                newRecord = "download_" + JsonUtils.newId();
                DownloadReporter.getInstance().startRecord(newRecord, requestUrl, value, downloadTargetPath, lastDnsIp);
            }
            if (!TextUtils.isEmpty(lastDnsIp)) {
                DownloadReporter.getInstance().setDnsIp(newRecord, lastDnsIp);
            } else {
                NimLog.e("HTTPDownload", "lastDnsResult != null, but no dnsIp:" + lastDnsResult);
            }
        }
        DownloadReporter.getInstance().setRetriedCount(newRecord, retriedCount);
        long startTime = currentTime();
        NimLog.verbose("HTTPDownload STAT START " + startTime);
        if (downloadCallback != null) {
            downloadCallback.onStart(fileName);
        }
        InputStream inputStream = null;
        RandomAccessFile randomAccessFile = null;
        RequestTrace.start(newRecord, source);
        String requestHeaders = null;
        String responseHeaders = null;
        HttpURLConnection httpURLConnection = null;
        long downloadedBytes = 0;
        long contentLength = 0;
        try {
            // Reassigning requestUrl means the prepared URL is the one traced, reported and used
            // for the DNS host lookup below.
            requestUrl = DownloadHelper.prepareUrl(requestUrl);
            httpURLConnection = HttpUtils.openConnection(requestUrl, "GET");
            if (headers != null) {
                HttpUtils.addHeaders(httpURLConnection, headers);
            }
            // httpHostHeader is empty on a first pass. On a DNS pass it holds the original host
            // name while the URL carries the IP.
            HttpUtils.configure(httpURLConnection, 30000, 30000, httpHostHeader, httpHostHeader);
            File file = new File(downloadTargetPath);
            JSONObject requestHeaderJson = HttpUtils.getRequestHeaders(httpURLConnection);
            long fileOffset = 0;
            // Example: with offset 1000, a 1000-byte file hits the mismatch branch and is deleted.
            // A 400-byte file resumes from byte 400. With offset -1, any existing file resumes.
            if (file.exists()) {
                fileOffset = file.length();
                if (offset > 0 && fileOffset >= offset) {
                    String message = "HTTPDownload FAILED MISMATCH OFFSET " + fileOffset + " SIZE " + offset;
                    NimLog.info(message);
                    file.delete();
                    requestHeaders = requestHeaderJson != null ? requestHeaderJson.toString() : "";
                    RequestTrace.fail(newRecord, RequestMethod.kGet, requestUrl, 0, requestHeaders, "downloadTargetPath = " + downloadTargetPath, message);
                    // Error code 699 marks a size mismatch in the report. The file is already
                    // deleted, so the next attempt starts from byte 0.
                    DownloadReporter.getInstance().finishRecord(newRecord, ResultState.kFailed.getValue(), message, 0, 699, null, requestHeaders, null, lastThrowable, lastDnsResult, lastDnsRetried);
                    return false;
                }
                // resume from the bytes already on disk
                DownloadReporter.getInstance().setOffset(newRecord, fileOffset);
                String rangeKey = "Range";
                // With 400 bytes on disk this sends "bytes=400-", which asks for everything from
                // byte 400 to the end.
                String rangeValue = "bytes=" + fileOffset + "-";
                httpURLConnection.setRequestProperty(rangeKey, rangeValue);
                // The Range header is copied into the JSON snapshot so that reports show the
                // header actually sent.
                if (requestHeaderJson != null) {
                    requestHeaderJson.put(rangeKey, rangeValue);
                }
                requestHeaders = requestHeaderJson != null ? requestHeaderJson.toString() : "";
                NimLog.info("HTTPDownload RANGE OFFSET " + fileOffset);
            } else {
                requestHeaders = requestHeaderJson != null ? requestHeaderJson.toString() : "";
                // On failure, createTargetFile has already closed the report record, so this path
                // only returns false.
                if (!createTargetFile(newRecord, requestUrl, requestHeaders, downloadTargetPath)) {
                    return false;
                }
            }
            int responseCode = httpURLConnection.getResponseCode();
            responseHeaders = HttpUtils.getResponseHeaders(httpURLConnection);
            // 200 means a full body and 206 a partial body for the Range. Any other code ends the
            // attempt.
            if (responseCode != 200 && responseCode != 206) {
                // 416 means the server could not serve the requested range. The partial file is
                // deleted so the next attempt sees no file and requests from byte 0.
                if (responseCode == 416) {
                    NimLog.info("HTTPDownload FAILED REASON REQUESTED_RANGE_NOT_SATISFIABLE:" + HttpUtils.readStream(httpURLConnection.getErrorStream()));
                    FileUtil.deleteFile(downloadTargetPath);
                    RequestTrace.fail(newRecord, RequestMethod.kGet, requestUrl, responseCode, requestHeaders, "downloadTargetPath = " + downloadTargetPath, "HTTPDownload failed reason requested_range_not_satisfiable");
                    DownloadReporter.getInstance().setTransferSize(newRecord, downloadedBytes, contentLength);
                    DownloadReporter.getInstance().finishRecord(newRecord, ResultState.kFailed.getValue(), null, responseCode, 0, null, requestHeaders, responseHeaders, lastThrowable, lastDnsResult, lastDnsRetried);
                    return false;
                }
                String errorMessage = HttpUtils.readStream(httpURLConnection.getErrorStream());
                String exc = new IllegalStateException(errorMessage).toString();
                int errorCode = 0;
                // The extra error code is 799 only when no status code was read (0). Otherwise it
                // stays 0 and the HTTP code carries the failure.
                if (responseCode == 0) {
                    errorCode = 799;
                }
                NimLog.info("HTTPDownload FAILED REASON: " + errorMessage);
                DownloadReporter.getInstance().setTransferSize(newRecord, downloadedBytes, contentLength);
                RequestTrace.fail(newRecord, RequestMethod.kGet, requestUrl, responseCode, requestHeaders, "downloadTargetPath = " + downloadTargetPath, "HTTPDownload failed");
                DownloadReporter.getInstance().finishRecord(newRecord, ResultState.kFailed.getValue(), errorMessage, responseCode, errorCode, exc, requestHeaders, responseHeaders, lastThrowable, lastDnsResult, lastDnsRetried);
                return false;
            }
            inputStream = httpURLConnection.getInputStream();
            // A 200 reply to a Range request carries the whole body, so writing restarts at byte 0
            // and the file is truncated below.
            if (responseCode == 200) {
                fileOffset = 0;
            }
            if (downloadCallback != null) {
                downloadCallback.onProgress(fileName, fileOffset);
            }
            long totalLength;
            try {
                // Content-Length covers only this response, so the resume offset is added.
                // Example: 400 bytes on disk plus a 206 with length 600 gives 1000. A missing
                // header makes parseLong(null) throw, which leaves 0.
                totalLength = fileOffset + Long.parseLong(httpURLConnection.getHeaderField("Content-Length"));
                contentLength = totalLength;
            } catch (Exception ignored) {
                totalLength = 0;
            }
            if (downloadCallback != null) {
                downloadCallback.onGetLength(fileName, totalLength);
            }
            // Reads in 64 KiB chunks.
            byte[] bArr = new byte[65536];
            randomAccessFile = new RandomAccessFile(downloadTargetPath, "rw");
            if (responseCode == 200) {
                // Truncates old bytes so that a full body shorter than the stale file leaves no
                // leftover tail.
                randomAccessFile.setLength(0);
            }
            randomAccessFile.seek(fileOffset);
            int read;
            // Stops when read returns -1 at end of stream. Each chunk is written at the current
            // file position.
            while ((read = inputStream.read(bArr, 0, bArr.length)) > 0) {
                randomAccessFile.write(bArr, 0, read);
                // The chunk is written before the flag is checked, so cancelled data stays on disk
                // for a later resume. Returning true with state aborted and code 600 stops the
                // retry loop.
                if (this.cancelled) {
                    syncFile(randomAccessFile);
                    randomAccessFile.close();
                    randomAccessFile = null;
                    RequestTrace.end(newRecord);
                    DownloadReporter.getInstance().setTransferSize(newRecord, downloadedBytes, contentLength);
                    DownloadReporter.getInstance().finishRecord(newRecord, ResultState.kAborted.getValue(), null, 0, 600, null, null, null, lastThrowable, lastDnsResult, lastDnsRetried);
                    return true;
                }
                // fileOffset is the absolute position reported to onProgress, while
                // downloadedBytes counts only this response's bytes for the transfer-size report.
                fileOffset += (long) read;
                downloadedBytes += (long) read;
                if (downloadCallback != null) {
                    downloadCallback.onProgress(fileName, fileOffset);
                }
            }
            // Syncs and closes before onSuccess, so listeners see the complete file on disk.
            syncFile(randomAccessFile);
            randomAccessFile.close();
            randomAccessFile = null;
            if (downloadCallback != null) {
                downloadCallback.onSuccess(fileName);
            }
            DownloadReporter.getInstance().setTransferSize(newRecord, downloadedBytes, contentLength);
            RequestTrace.end(newRecord);
            DownloadReporter.getInstance().finishRecord(newRecord, ResultState.kSucceed.getValue(), null, responseCode, 0, null, requestHeaders, responseHeaders, lastThrowable, lastDnsResult, lastDnsRetried);
            return true;
        } catch (Exception e) {
            // Any exception from connecting, reading or writing lands here, including IOExceptions
            // from getResponseCode and read.
            LogDesensitizationConfig desensitizationConfig = NimConfig.getOptions().logDesensitizationConfig;
            NimLog.e("HTTPDownload", "HTTPDownload FAILED URL " + LogConfig.desensitize(requestUrl, desensitizationConfig) + " EX " + e.getMessage(), e);
            RequestTrace.fail(newRecord, RequestMethod.kGet, requestUrl, 0, requestHeaders, "downloadTargetPath = " + downloadTargetPath, "HTTPDownload exception = " + e);
            DownloadReporter.getInstance().setTransferSize(newRecord, downloadedBytes, contentLength);
            // on a network error, resolve the host via DNS once and retry against the resolved IP
            if (lastDnsRetried == 0) {
                // Recursive calls pass lastDnsRetried 1, so a DNS pass that throws again skips
                // this block and ends at the final report. The fallback also needs the HttpDns A/B
                // config enabled, a network-type exception and a connected device.
                HttpDnsConfig configTest = AbTestManager.getHttpDnsConfig();
                if (configTest.isEnabled() && NetworkExceptions.isNetworkError(e) && NetworkUtils.isNetworkConnected(NimConfig.getContext())) {
                    String hostName = UrlUtil.getHost(requestUrl);
                    int customDnsAddrFamily = HighAvailableTool.getCustomDnsAddrFamily();
                    HighAvailableTool.DnsResult dnsResult = null;
                    try {
                        HighAvailableTool highAvailableTool = HighAvailableToolHelper.getTool();
                        if (highAvailableTool == null) {
                            throw new IllegalStateException("highAvailableTool is null");
                        }
                        // This blocking query can throw InterruptedException or TimeoutException,
                        // which are caught below. A result with neither family successful is
                        // turned into an exception.
                        dnsResult = highAvailableTool.queryHostIPSync(hostName, customDnsAddrFamily, configTest.getDnsQueryTimeout(), configTest.getDnsQueryMode());
                        boolean ipv4Usable = dnsResult.ipv4 != null && dnsResult.ipv4.isSuccess();
                        boolean ipv6Usable = dnsResult.ipv6 != null && dnsResult.ipv6.isSuccess();
                        if (!ipv4Usable && !ipv6Usable) {
                            throw new IllegalStateException("No usable IP: " + dnsResult);
                        }
                        // IPv4 is tried first. If that pass fails, the IPv6 address is tried, and
                        // its result is returned as is.
                        if (ipv4Usable) {
                            String addressFirst = HighAvailableProtocolResult.getAddressFirst(dnsResult.ipv4);
                            String replacedUrl = UrlUtil.replaceHost(requestUrl, addressFirst);
                            NimLog.d("HTTPDownload", String.format("ipv4 replaced after dns: %s %s", replacedUrl, hostName));
                            // Keeps the original host name for HttpUtils.configure, since the URL
                            // now names an IP.
                            if (TextUtils.isEmpty(httpHostHeader)) {
                                httpHostHeader = hostName;
                            }
                            // Passes the original exception, the DNS result, retry count 1, the
                            // chosen IP and this record id, so the DNS pass reports into the same
                            // record.
                            if (doHttpDownload(retriedCount, fileName, replacedUrl, downloadTargetPath, downloadCallback, offset, httpHostHeader, headers, source, e, dnsResult, 1, addressFirst, newRecord)) {
                                return true;
                            }
                        }
                        if (ipv6Usable) {
                            String addressFirst = HighAvailableProtocolResult.getAddressFirst(dnsResult.ipv6);
                            String replacedUrl = UrlUtil.replaceHost(requestUrl, addressFirst);
                            NimLog.d("HTTPDownload", String.format("ipv6 replaced after dns: %s %s", replacedUrl, hostName));
                            if (TextUtils.isEmpty(httpHostHeader)) {
                                httpHostHeader = hostName;
                            }
                            return doHttpDownload(retriedCount, fileName, replacedUrl, downloadTargetPath, downloadCallback, offset, httpHostHeader, headers, source, e, dnsResult, 1, addressFirst, newRecord);
                        }
                    } catch (InterruptedException ex) {
                        // Restores the interrupt flag that catching InterruptedException cleared,
                        // so callers further up still see the interrupt.
                        Thread.currentThread().interrupt();
                        NimLog.e("HTTPDownload", "queryHostIPSync interrupted: " + hostName, ex);
                        // Every DNS failure closes the record with code 799 and the original
                        // network exception, with DNS retries reported as 1.
                        DownloadReporter.getInstance().finishRecord(newRecord, ResultState.kFailed.getValue(), null, 0, 799, e.toString(), requestHeaders, responseHeaders, e, dnsResult, 1);
                        return false;
                    } catch (TimeoutException ex) {
                        NimLog.e("HTTPDownload", "queryHostIPSync timeout: " + hostName, ex);
                        DownloadReporter.getInstance().finishRecord(newRecord, ResultState.kFailed.getValue(), null, 0, 799, e.toString(), requestHeaders, responseHeaders, e, dnsResult, 1);
                        return false;
                    } catch (Throwable th) {
                        NimLog.e("HTTPDownload", "queryHostIPSync catch exception: " + th, th);
                        DownloadReporter.getInstance().finishRecord(newRecord, ResultState.kFailed.getValue(), null, 0, 799, e.toString(), requestHeaders, responseHeaders, e, dnsResult, 1);
                        return false;
                    }
                }
            }
            // Reached when the DNS fallback does not apply or both address families returned false
            // without throwing. The record is closed with code 799.
            DownloadReporter.getInstance().finishRecord(newRecord, ResultState.kFailed.getValue(), null, 0, 799, e.toString(), requestHeaders, responseHeaders, lastThrowable, lastDnsResult, lastDnsRetried);
            return false;
        } finally {
            // Runs for every return in the try block, including early failures and cancel, so the
            // stream, file and connection are always released.
            long currentTime = currentTime();
            NimLog.verbose("HTTPDownload STAT END " + currentTime);
            NimLog.verbose("HTTPDownload STAT COST " + (currentTime - startTime));
            // randomAccessFile is null when it was already closed on the success or cancel path,
            // which prevents a second close here.
            HttpUtils.closeQuietly(inputStream);
            try {
                if (randomAccessFile != null) {
                    randomAccessFile.close();
                }
            } catch (Throwable th) {
                NimLog.info("HTTPDownload FAILED CLOSE EX " + th.toString());
            }
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
    }

    /**
     * Flushes the file to storage before closing. A failure is only logged, so the download result
     * does not depend on it.
     */
    private void syncFile(RandomAccessFile randomAccessFile) {
        try {
            randomAccessFile.getFD().sync();
        } catch (Exception e) {
            NimLog.info("HTTPDownload FAILED SYNC EX " + e.toString());
        }
    }

    /**
     * Returns true when FileUtil.createFile returns non-null. On either failure it closes the
     * report record itself with code 10001, so the caller just returns false.
     */
    private boolean createTargetFile(String recordId, String url, String requestHeaders, String targetPath) {
        try {
            if (FileUtil.createFile(targetPath) != null) {
                return true;
            }
            String message = "HTTPDownload FAILED CREATE PATH " + targetPath;
            NimLog.info(message);
            // Only the null-result branch records a RequestTrace failure. The exception branch
            // below reports to DownloadReporter alone.
            RequestTrace.fail(recordId, RequestMethod.kGet, url, 0, requestHeaders, "downloadTargetPath = " + targetPath, message);
            DownloadReporter.getInstance().finishRecordSimple(recordId, ResultState.kFailed.getValue(), message, 0, 10001, null, requestHeaders, null);
            return false;
        } catch (Throwable th) {
            String message = "HTTPDownload FAILED CREATE PATH " + targetPath + " EX " + th;
            NimLog.e("HTTPDownload", message, th);
            DownloadReporter.getInstance().finishRecordSimple(recordId, ResultState.kFailed.getValue(), message, 0, 10001, th.toString(), requestHeaders, null);
            return false;
        }
    }

    /**
     * Wall-clock milliseconds, used only for the STAT START, END and COST log lines.
     */
    private static final long currentTime() {
        return new Date().getTime();
    }
}
