/*
 * Downloads a URL to a local file over HttpURLConnection, with resume, retries and result
 * reporting. download unpacks a DownloadRequest into downloadWithFallback, which may rewrite the
 * URL through PathResolver. downloadWithRetry then makes up to retryCount + 1 attempts with a
 * sleep after each failure, and each attempt runs executeRequest. executeRequest resumes an
 * existing partial file with a Range header and streams the body in 4096-byte chunks while driving
 * the DownloadCallback. Each attempt's outcome is reported under one stat id to ResourceReporter
 * and HttpEventReporter.
 */
package com.netease.nimlib.net.download.cache;

import android.os.SystemClock;
import android.text.TextUtils;

import com.netease.nim.highavailable.HighAvailableTool;
import com.netease.nimlib.NimConfig;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.log.desensitize.LogDesensitizer;
import com.netease.nimlib.net.download.upload.manager.UploadManager;
import com.netease.nimlib.net.download.util.FileUtils;
import com.netease.nimlib.net.http.util.HttpUtils;
import com.netease.nimlib.net.download.util.PathResolver;
import com.netease.nimlib.report.HttpEventReporter;
import com.netease.nimlib.report.ResourceReporter;
import com.netease.nimlib.report.model.DownloadSource;
import com.netease.nimlib.report.model.RequestMethod;
import com.netease.nimlib.report.model.ResourceDownloadWay;
import com.netease.nimlib.report.model.TransferResult;
import com.netease.nimlib.sdk.misc.model.LogDesensitizationConfig;
import com.netease.nimlib.util.StringUtils;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.util.Date;
import java.util.Map;

import org.json.JSONObject;

/**
 * Http file download implementation
 */
public class HttpDownloader {

    /**
     * Written by cancel from any thread and read after each chunk is written. It is never reset,
     * so later downloads on the same instance also stop after their first chunk.
     */
    private volatile boolean cancelled;

    private HttpDownloader() {
    }

    /**
     * Each call returns a new instance, so cancel affects only downloads run through that
     * instance.
     */
    public static final HttpDownloader create() {
        return new HttpDownloader();
    }

    public final void cancel() {
        this.cancelled = true;
    }

    /**
     * Parameters for one download; the constructor is private, so requests come only from Builder.
     */
    public static class DownloadRequest {
        public enum ResourceType {
            UNKNOWN,
            IMAGE,
            AUDIO,
            VIDEO
        }

        private String url;
        private String fileName;
        private String path;
        private boolean hashed;
        private long expectedSize;
        private ResourceType type;
        private DownloadCallback callback;

        /**
         * Null when the builder never set headers; executeRequest then adds none.
         */
        private final Map<String, String> headers;
        private final int retryCount;
        private final int timeout;
        private final DownloadSource source;

        private DownloadRequest(String url, String fileName, String path, boolean hashed, long expectedSize, ResourceType type, Map<String, String> headers, int retryCount, int timeout, DownloadCallback callback, DownloadSource source) {
            this.url = url;
            this.path = path;
            this.callback = callback;
            this.expectedSize = expectedSize;
            this.type = type;
            this.fileName = fileName;
            this.hashed = hashed;
            this.headers = headers;
            this.retryCount = retryCount;
            this.timeout = timeout;
            this.source = source;
        }

        /**
         * Defaults: hashed true, expectedSize -1 (which disables the size check), UNKNOWN type, no
         * callback, CDN source, 3 retries and a 5000 ms pause between attempts.
         */
        public static class Builder {
            private String url;
            private String fileName;
            private String path;
            private boolean hashed = true;
            private long expectedSize = -1;
            private ResourceType type = ResourceType.UNKNOWN;
            private DownloadCallback callback = null;
            private Map<String, String> headers;
            private DownloadSource source = DownloadSource.CDN;
            private int retryCount = 3;
            private int timeout = 5000;

            public Builder(String url, String path) {
                this.url = url;
                this.path = path;
            }

            public Builder setCallback(DownloadCallback callback) {
                this.callback = callback;
                return this;
            }

            public Builder setExpectedSize(long expectedSize) {
                this.expectedSize = expectedSize;
                return this;
            }

            public Builder setFileName(String fileName) {
                this.fileName = fileName;
                return this;
            }

            public Builder setHashed(boolean hashed) {
                this.hashed = hashed;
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

            public DownloadRequest build() {
                return new DownloadRequest(this.url, this.fileName, this.path, this.hashed, this.expectedSize, this.type, this.headers, this.retryCount, this.timeout, this.callback, this.source);
            }
        }
    }

    public final boolean download(DownloadRequest request) {
        return this.downloadWithFallback(request.url, request.fileName, request.path, request.callback, request.expectedSize, request.type, request.hashed, request.headers, request.retryCount, request.timeout, request.source);
    }

    private boolean downloadWithFallback(final String url, final String fileName, final String path, DownloadCallback callback, final long expectedSize, DownloadRequest.ResourceType type, boolean hashed, Map<String, String> headers, int retryCount, int timeout, DownloadSource source) {
        // This check fails before any attempt and uses the raw url as the key, not the
        // fileName-based key built below.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(path)) {
            if (callback != null) {
                callback.onFail2(url, "url or file path is empty");
            }

            return false;
        }
        boolean needFallback = false;
        String downloadUrl = url;
        // needFallback is true only when resolution changed the URL; that decides whether a final
        // failure is reported to UploadManager.
        if (hashed) {
            downloadUrl = PathResolver.resolve(url, fileName);
            needFallback = !downloadUrl.equals(url);
        }

        // Key passed to every callback: fileName if non-empty, else the url. Listeners that route
        // by key, such as DownloadDispatcher, see this value.
        String key = TextUtils.isEmpty(fileName) ? url : fileName;
        boolean result = downloadWithRetry(downloadUrl, key, path, callback, expectedSize, type, headers, retryCount, timeout, source);
        if (!result) {
            if (callback != null) {
                // Expiry is checked on the original url, not the resolved one; an expired url gets
                // onExpire2 and no UploadManager notice.
                if (DownloadTaskManager.isExpired(url)) {
                    callback.onExpire2(key, "file is expire");
                } else {
                    callback.onFail2(key, "");
                    if (needFallback) {
                        UploadManager.getInstance().onHashedUrlFailed();
                    }
                }
            }

            return false;
        }

        return true;
    }

    /**
     * Runs retryCount + 1 attempts, so the default of 3 gives 4 attempts; a retryCount of -1 or
     * less makes no attempt and returns false. The loop blocks the calling thread.
     */
    private boolean downloadWithRetry(final String url, final String key, final String path, DownloadCallback callback, long expectedSize, DownloadRequest.ResourceType type, Map<String, String> headers, int retryCount, int timeout, DownloadSource source) {
        for (int i = 0; i < retryCount + 1; i++) {
            // The loop index goes to the reporter as the retry count, so the first attempt reports
            // 0.
            boolean succeed = attemptDownload(i, key, url, path, callback, expectedSize, "", headers, source);
            if (succeed) {
                return true;
            }

            // The sleep also follows the last failed attempt, so the failure callback comes
            // timeout ms later; with the defaults a full failure blocks for 4 × 5000 ms plus
            // request time.
            SystemClock.sleep(timeout);
            NimLog.logHttp("HTTPDownload USUAL RETRY " + i);
        }

        return false;
    }

    /**
     * Starts a fresh attempt with no earlier throwable, DNS result, timing or DNS IP, and a null
     * statId, so executeRequest opens a new stat record.
     */
    private boolean attemptDownload(int retryCount, String key, String urlSpec, String path, DownloadCallback callback, long expectedSize, String method, Map<String, String> headers, DownloadSource source) {
        return executeRequest(retryCount, key, urlSpec, path, callback, expectedSize, "", headers, source, null, null, 0, "", null);
    }

    /**
     * Performs one GET and returns true when the body is fully written or the download is
     * cancelled, and false on any failure. The last six parameters carry state from an earlier
     * attempt into the reports.
     */
    private boolean executeRequest(int retryCount, final String key, String url, String path, DownloadCallback callback, long expectedSize, String method, Map<String, String> headers, DownloadSource source, Throwable throwable, HighAvailableTool.DnsResult lastDnsResult, int timeMillis, String dnsIp, String statId) {
        LogDesensitizationConfig desensitizationConfig = NimConfig.getOptions().logDesensitizationConfig;
        // The URL is desensitized only for the log line; the request itself uses the raw url.
        String urlString = LogDesensitizer.desensitizeDownloadUrl(url, desensitizationConfig);
        NimLog.logHttpDetail(String.format("HTTPDownload GET URL %s %s %s %s %s %s %s", urlString, key, path, expectedSize, method, throwable, lastDnsResult));

        int downloadWay = ResourceDownloadWay.kResourceDownlaodWayNOS.getValue();
        if (DownloadSource.FCS_NEXT == source) {
            downloadWay = ResourceDownloadWay.kResourceDownlaodWayFCSNext.getValue();
        }

        // Without an earlier DNS result a new stat record is always started, overwriting any
        // statId passed in. With one, a given statId is reused and only a null one starts a new
        // record.
        if (lastDnsResult == null) {
            statId = "download_" + StringUtils.generateUuid();
            ResourceReporter.getInstance().start(statId, url, downloadWay, path, dnsIp);

            if (!TextUtils.isEmpty(dnsIp)) {
                NimLog.e("HTTPDownload", "lastDnsResult == null, but has dnsIp:" + dnsIp);
            }
        } else {
            if (statId == null) {
                statId = "download_" + StringUtils.generateUuid();
                ResourceReporter.getInstance().start(statId, url, downloadWay, path, dnsIp);
            }
            if (!TextUtils.isEmpty(dnsIp)) {
                ResourceReporter.getInstance().setDnsIp(statId, dnsIp);
            } else {
                NimLog.e("HTTPDownload", "lastDnsResult != null, but no dnsIp:" + lastDnsResult);
            }
        }
        ResourceReporter.getInstance().setRetryCount(statId, retryCount);

        RandomAccessFile out = null;
        InputStream in = null;
        HttpURLConnection conn = null;
        String httpRequestHeaders = null;
        String httpResponseHeaders = null;
        int httpResponseCode = 0;
        long offset = 0L;
        long contentLength = 0L;
        long currentReadBytes = 0L;
        long currentTotalBytes = 0L;
        long beginTime = nowMillis();
        NimLog.logHttpDetail("HTTPDownload STAT START " + beginTime);

        // onStart2 fires before the connection opens, so listeners see a start even for an attempt
        // that fails at once, and again for every retry.
        if (callback != null) {
            callback.onStart2(key);
        }

        // Begins the HTTP event for statId; the success and cancel paths close it with
        // HttpEventReporter.end.
        HttpEventReporter.begin(statId, source);
        try {
            url = DownloadTaskManager.prepareUrl(url);
            conn = HttpUtils.openConnection(url, "GET");
            if (headers != null) {
                HttpUtils.setHeaders(conn, headers);
            }
            HttpUtils.configure(conn, 30000, 30000, method, method);
            File targetFile = new File(path);
            // The headers are captured before Range is set, so the Range entry is added to this
            // JSON copy by hand for reporting.
            JSONObject requestHeaders = HttpUtils.getRequestHeaders(conn);
            if (targetFile.exists()) {
                offset = targetFile.length(); //support break-point transfering
                // A partial file at or past expectedSize is treated as bad: it is deleted and the
                // attempt fails with reporter code 699, so the next retry starts from zero. With
                // expectedSize 1000, a 1000-byte file is deleted; with -1, a file of any length is
                // resumed.
                if (expectedSize > 0 && offset >= expectedSize) {
                    String reason = "HTTPDownload FAILED MISMATCH OFFSET " + offset + " SIZE " + expectedSize;
                    NimLog.logHttp(reason);
                    targetFile.delete();

                    httpRequestHeaders = requestHeaders == null ? "" : requestHeaders.toString();
                    HttpEventReporter.reportError(statId, RequestMethod.kGet, url, httpResponseCode, httpRequestHeaders, "downloadTargetPath = " + path, reason);
                    ResourceReporter.getInstance().reportResult(statId, TransferResult.kFailed.getValue(), reason, httpResponseCode, 699, null, httpRequestHeaders, null, throwable, lastDnsResult, timeMillis);

                    return false;
                }

                ResourceReporter.getInstance().setOffset(statId, offset);

                String headerFieldName = "Range";
                // Open-ended range from the current file length: a 2048-byte partial file asks for
                // bytes=2048-.
                String headerFieldValue = String.format("bytes=%d-", new Object[]{offset});
                conn.setRequestProperty(headerFieldName, headerFieldValue);
                if (requestHeaders != null) {
                    requestHeaders.put(headerFieldName, headerFieldValue);
                }
                httpRequestHeaders = requestHeaders == null ? "" : requestHeaders.toString();
                NimLog.logHttp("HTTPDownload RANGE OFFSET " + offset);
            } else {
                httpRequestHeaders = requestHeaders == null ? "" : requestHeaders.toString();
                // Parent directories are created only for a new file; ensureDirectory reports its
                // own failure, and the attempt ends.
                if (!ensureDirectory(statId, url, httpRequestHeaders, path)) {
                    return false;
                }
            }

            // getResponseCode sends the request; the steps before it only configure the
            // connection.
            httpResponseCode = conn.getResponseCode();
            httpResponseHeaders = HttpUtils.getResponseHeaders(conn);
            // A 200 means the server sent the whole body despite Range, so offset returns to 0 and
            // writing starts at the file's beginning; a 206 keeps the offset and appends.
            if (httpResponseCode == HttpURLConnection.HTTP_OK || httpResponseCode == HttpURLConnection.HTTP_PARTIAL) {
                in = conn.getInputStream();
                if (httpResponseCode == HttpURLConnection.HTTP_OK) {
                    offset = 0L;
                }
                if (callback != null) {
                    // The first progress event reports the bytes already on disk.
                    callback.onProgress2(key, offset);
                }

                try {
                    // Total length is the resume offset plus Content-Length: offset 2048 and
                    // Content-Length 3000 give 5048. A missing or unparsable header makes it 0,
                    // and onLength reports that 0.
                    contentLength = offset + Long.parseLong(conn.getHeaderField("Content-Length"));
                    currentTotalBytes = contentLength;
                } catch (Exception ignor) {
                    currentTotalBytes = contentLength = 0L;
                }
                if (callback != null) {
                    callback.onLength(key, contentLength);
                }
                byte[] buffer = new byte[4096];
                // In rws mode each write reaches storage before it returns; seeking to offset
                // before every write places each chunk right after the bytes already kept.
                out = new RandomAccessFile(path, "rws");
                int size;
                while (((size = in.read(buffer, 0, buffer.length)) > 0)) {
                    out.seek(offset);
                    out.write(buffer, 0, size);

                    // Checked after the chunk is written but before offset advances. The chunk
                    // stays on disk for a later resume, but neither progress nor the read-byte
                    // count includes it. The attempt returns true with an aborted result, so no
                    // retry, completion or failure callback follows.
                    if (cancelled) {
                        out.close();
                        out = null;

                        HttpEventReporter.end(statId);
                        ResourceReporter.getInstance().setBytes(statId, currentReadBytes, currentTotalBytes);
                        ResourceReporter.getInstance().reportResult(statId, TransferResult.kAborted.getValue(), null, 0, 600, null, null, null, throwable, lastDnsResult, timeMillis);
						return true;
					}

                    offset += size;
                    currentReadBytes += size;
                    if (callback != null) {
                        callback.onProgress2(key, offset);
                    }
                }
                out.close();
                out = null;

                // onComplete is called after the file is closed and before the success result is
                // reported.
                if (callback != null) {
                    callback.onComplete(key);
                }

                ResourceReporter.getInstance().setBytes(statId, currentReadBytes, currentTotalBytes);
                HttpEventReporter.end(statId);
                ResourceReporter.getInstance().reportResult(statId, TransferResult.kSucceed.getValue(), null, httpResponseCode, 0, null, httpRequestHeaders, httpResponseHeaders, throwable, lastDnsResult, timeMillis);

                return true;
            } else if (httpResponseCode == 416) {
                NimLog.logHttp("HTTPDownload FAILED REASON REQUESTED_RANGE_NOT_SATISFIABLE:" + HttpUtils.readStream(conn.getErrorStream()));
                FileUtils.deleteFile(path);
                HttpEventReporter.reportError(statId, RequestMethod.kGet, url, httpResponseCode, httpRequestHeaders, "downloadTargetPath = " + path, "HTTPDownload failed reason requested_range_not_satisfiable");
                ResourceReporter.getInstance().setBytes(statId, currentReadBytes, currentTotalBytes);
                ResourceReporter.getInstance().reportResult(statId, TransferResult.kFailed.getValue(), null, httpResponseCode, 0, null, httpRequestHeaders, httpResponseHeaders, throwable, lastDnsResult, timeMillis);
            } else {
                String reason = HttpUtils.readStream(conn.getErrorStream());

                IllegalStateException ex = new IllegalStateException(reason);
                int httpErrorCode = 0;
                // Only a response code of 0 maps to error code 799, the same code used for
                // exceptions below; other codes report 0.
                if (httpResponseCode == 0) {
                    httpErrorCode = 799;
                }
                NimLog.logHttp("HTTPDownload FAILED REASON: " + reason);

                ResourceReporter.getInstance().setBytes(statId, currentReadBytes, currentTotalBytes);
                HttpEventReporter.reportError(statId, RequestMethod.kGet, url, httpResponseCode, httpRequestHeaders, "downloadTargetPath = " + path, "HTTPDownload failed");
                ResourceReporter.getInstance().reportResult(statId, TransferResult.kFailed.getValue(), reason, httpResponseCode, httpErrorCode, ex.toString(), httpRequestHeaders, httpResponseHeaders, throwable, lastDnsResult, timeMillis);
            }

        } catch (Exception ex) {
            LogDesensitizationConfig desensitizationConfig2 = NimConfig.getOptions().logDesensitizationConfig;
            NimLog.e("HTTPDownload", "HTTPDownload FAILED URL " + LogDesensitizer.desensitizeDownloadUrl(url, desensitizationConfig2) + " EX " + ex.getMessage(), ex);

            HttpEventReporter.reportError(statId, RequestMethod.kGet, url, 0, httpRequestHeaders, "downloadTargetPath = " + path, "HTTPDownload exception = " + ex);
            ResourceReporter.getInstance().setBytes(statId, currentReadBytes, currentTotalBytes);
            ResourceReporter.getInstance().reportResult(statId, TransferResult.kFailed.getValue(), null, 0, 799, ex.toString(), httpRequestHeaders, httpResponseHeaders, throwable, lastDnsResult, timeMillis);

            return false;
        } finally {
            // Runs on every exit, including the early returns and the cancel path, and closes the
            // stream, file and connection; an error closing the file is only logged.
            long endTime = nowMillis();
            NimLog.logHttpDetail("HTTPDownload STAT END " + endTime);
            NimLog.logHttpDetail("HTTPDownload STAT COST " + (endTime - beginTime));

            HttpUtils.closeQuietly(in);
            try {
                if (out != null) {
                    out.close();
                }
            } catch (Throwable ex) {
                NimLog.logHttp("HTTPDownload FAILED CLOSE EX " + ex.toString());
            }
            if (conn != null) {
                conn.disconnect();
            }
        }

        // Reached only after a 416 or another non-success response.
        return false;
    }

    /**
     * Creates the parent directories of path; a null result or any Throwable reports code 10001
     * and returns false. Only the null-result branch also sends an HttpEventReporter error.
     */
    private boolean ensureDirectory(String statId, String urlString, String httpRequestHeader, String path) {
        try {
            File parent = FileUtils.makeParentDirs(path);
            if (parent != null) {
                return true;
            }
            String reason = "HTTPDownload FAILED CREATE PATH " + path;
            NimLog.logHttp(reason);
            HttpEventReporter.reportError(statId, RequestMethod.kGet, urlString, 0, httpRequestHeader, "downloadTargetPath = " + path, reason);
            ResourceReporter.getInstance().reportSimpleResult(statId, TransferResult.kFailed.getValue(), reason, 0, 10001, null, httpRequestHeader, null);

            return false;
        } catch (Throwable ex) {
            String reason = "HTTPDownload FAILED CREATE PATH " + path + " EX " + ex;
            NimLog.e("HTTPDownload", reason, ex);
            ResourceReporter.getInstance().reportSimpleResult(statId, TransferResult.kFailed.getValue(), reason, 0, 10001, ex.toString(), httpRequestHeader, null);

            return false;
        }
    }

    /**
     * Wall-clock milliseconds, used only for the logged start, end and cost, so a clock change
     * during a download skews the cost.
     */
    private static final long nowMillis() {
        return new Date().getTime();
    }

}
