/*
 * Downloads one URL over HTTP GET into a local file path, resuming from whatever is already on
 * disk and retrying failed attempts. A caller builds a DownloadRequest with its Builder, makes a
 * task with create and calls download. downloadFile checks the input and may rewrite the URL
 * through PathResolver, then downloadWithRetry repeats executeDownload until one attempt returns
 * true. Each attempt streams the body into a RandomAccessFile, notifies the listener and reports
 * its outcome to DownloadReporter and ResourceEventTracker. The task's shared state is the aborted
 * flag, which abort may set from another thread while a download runs, and the fixed roomClientId.
 */
package com.netease.nimlib.v2.download;

import android.os.SystemClock;
import android.text.TextUtils;

import com.netease.nim.highavailable.HighAvailableTool;
import com.netease.nimlib.NimConfig;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.log.desensitize.LogDesensitizer;
import com.netease.nimlib.net.http.transfer.cache.DownloadHostCache;
import com.netease.nimlib.net.http.util.FileUtils;
import com.netease.nimlib.net.http.util.HttpUtils;
import com.netease.nimlib.net.http.util.PathResolver;
import com.netease.nimlib.plugin.interact.IV2ChatRoomInteract;
import com.netease.nimlib.plugin.interact.InteractRegistry;
import com.netease.nimlib.report.DownloadReporter;
import com.netease.nimlib.report.ResourceEventTracker;
import com.netease.nimlib.report.model.DownloadChannel;
import com.netease.nimlib.report.model.HttpMethod;
import com.netease.nimlib.report.model.RequestResult;
import com.netease.nimlib.report.model.ResourceDownloadWay;
import com.netease.nimlib.util.StringUtils;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.util.Date;
import java.util.Map;

import org.json.JSONObject;

public class DownloadTask {

    /**
     * Volatile so that a call to abort on another thread is seen by the read loop in
     * executeDownload, which checks it after writing each buffer; nothing in this class clears it
     * once set.
     */
    private volatile boolean aborted;

    /**
     * A nonzero value makes executeDownload look up the reporting account through the chat room
     * interact instead of using the global account.
     */
    private int roomClientId;// 聊天室请求时为房间的clientId，否则为0

    private DownloadTask(int roomClientId) {
        this.roomClientId = roomClientId;
    }

    public static final DownloadTask create(int roomClientId) {
        return new DownloadTask(roomClientId);
    }


    /**
     * 中断下载过程
     */
    public final void abort() {
        // The running attempt stops after its current buffer is written, is reported as aborted
        // with code 600 and returns true, so the retry loop ends and the listener gets neither
        // onOK nor onFail.
        this.aborted = true;
    }

    /**
     * Request settings read directly by download; instances come only from Builder, so fields
     * without a setter keep the Builder defaults.
     */
    public static class DownloadRequest {
        private String url;
        private String fileName;
        private String path;
        private final boolean checkExpire;
        private final Map<String, String> headers;
        private DownloadListener listener;
        private long expectedSize;
        private FileType type;

        private final DownloadChannel channel;


        private final int retryCount;
        private final int retryInterval;

        public enum FileType {
            UNKNOWN,
            IMAGE,
            AUDIO,
            VIDEO,
        }

        private DownloadRequest(String url, String fileName, String path, boolean checkExpire,
                                long expectedSize, FileType type,
                                Map<String, String> headers, int retryCount,
                                int retryInterval, DownloadListener listener, DownloadChannel channel) {
            this.url = url;
            this.path = path;
            this.listener = listener;
            this.expectedSize = expectedSize;
            this.type = type;
            this.fileName = fileName;
            this.checkExpire = checkExpire;
            this.headers = headers;
            this.retryCount = retryCount;
            this.retryInterval = retryInterval;
            this.channel = channel;
        }


        /**
         * Defaults are kept for every field without a setter: no headers, CDN channel, UNKNOWN
         * type, expiry check on, 3 retries and a 5000 ms interval.
         */
        public static class Builder {
            private String url;
            private String fileName;
            private String path;
            private DownloadListener listener = null;
            /**
             * -1 means size unknown; executeDownload compares the existing file length against it
             * only when it is greater than zero.
             */
            private long expectedSize = -1;
            private FileType type = FileType.UNKNOWN;
            private boolean checkExpire = true;
            private Map<String, String> headers;
            private DownloadChannel channel = DownloadChannel.CDN;
            /**
             * Retries after the first attempt, so 3 gives downloadWithRetry 4 attempts in all.
             */
            private int retryCount = 3;
            /**
             * Milliseconds, passed straight to SystemClock.sleep between attempts.
             */
            private int retryInterval = 5 * 1000;

            public Builder(String url, String path) {
                this.url = url;
                this.path = path;
            }

            public Builder setListener(DownloadListener listener) {
                this.listener = listener;
                return this;
            }

            public Builder setExpectedSize(long size) {
                this.expectedSize = size;
                return this;
            }

            /**
             * When set, the file name is passed to PathResolver and replaces the URL as the key
             * given to every listener callback.
             */
            public Builder setFileName(String fileName) {
                this.fileName = fileName;
                return this;
            }

            public DownloadRequest build() {
                return new DownloadRequest(url, fileName, path, checkExpire, expectedSize, type,
                        headers, retryCount, retryInterval, listener, channel);
            }
        }
    }

    /**
     * Returns true when an attempt finished or was aborted, false on bad input or when every
     * attempt failed.
     */
    public final boolean download(DownloadRequest request) {
        return downloadFile(request.url, request.fileName, request.path, request.listener,
                request.expectedSize, request.type, request.checkExpire,
                request.headers, request.retryCount, request.retryInterval, request.channel);

    }


    private boolean downloadFile(String url, String fileName, String path, DownloadListener listener,
                                 long expectedSize, DownloadRequest.FileType type,
                                 boolean checkExpire, Map<String, String> headers,
                                 int retryCount, int retryInterval, DownloadChannel downloadWay) {
        // Here the listener is keyed by the raw URL, not by the file name as in later callbacks.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(path)) {
            if (listener != null) {
                listener.onFail(url, "url or file path is empty");
            }
            return false;
        }

        boolean fileExpire = false;
        String orginUrl = url;
        // When PathResolver returns a different URL, that URL is downloaded and fileExpire records
        // the rewrite, so a final failure invalidates the host cache unless the original URL
        // counts as expired.
        if (checkExpire) {
            String newUrl = PathResolver.resolve(url, fileName);
            fileExpire = !newUrl.equals(url);
            url = newUrl;
        }

        // Identifier for listener callbacks: the file name when given, otherwise the URL before
        // any rewrite.
        String shortUrl = TextUtils.isEmpty(fileName) ? orginUrl : fileName;

        boolean downloaded = downloadWithRetry(url, shortUrl, path, listener, expectedSize, type,
                headers, retryCount, retryInterval, downloadWay);

        if (downloaded) {
            return true;
        }

        // Reached only after every attempt failed: an expired original URL gets onExpire,
        // otherwise onFail with an empty message; the host cache is invalidated in the
        // non-expired, rewritten case whether or not a listener is set.
        if (listener != null) {
            if (DownloadUrlHelper.isExpired(orginUrl)) {
                listener.onExpire(shortUrl, "file is expire");
            } else {
                listener.onFail(shortUrl, "");
                if (fileExpire) {
                    DownloadHostCache.getInstance().invalidate();
                }
            }
        } else if (fileExpire && !DownloadUrlHelper.isExpired(orginUrl)) {
            DownloadHostCache.getInstance().invalidate();
        }

        return false;
    }

    private boolean downloadWithRetry(String u, String shortUrl, String path, DownloadListener listener,
                                      long expectedSize,
                                      DownloadRequest.FileType type, Map<String, String> headers,
                                      int retryCount, int retryInterval, DownloadChannel channel) {
        boolean downloaded = false;

        // Runs retryCount + 1 attempts: with 3, retry takes 0, 1, 2 and 3. The sleep follows every
        // failed attempt, including the last, so a total failure returns only after a final wait
        // of retryInterval.
        for (int retry = 0; retry < retryCount + 1; retry++) {
            if (downloadAttempt(retry, shortUrl, u, path, listener, expectedSize, "", headers, channel)) {
                downloaded = true;
                break;
            }
            SystemClock.sleep(retryInterval);

            NimLog.warn("V2 HTTPDownload USUAL RETRY " + retry);

        }
        return downloaded;
    }


    private boolean downloadAttempt(int retry, String shortUrl, String u, String path,
                                    DownloadListener listener,
                                    long expectedSize, String timestamp,
                                    Map<String, String> headers, DownloadChannel channel) {

        // The timestamp argument is not forwarded; an empty string, no exception, no DNS result,
        // code 0 and a null report id go on, so executeDownload opens a new report for each
        // attempt made here.
        return executeDownload(retry, shortUrl, u, path, listener, expectedSize, "",
                headers, channel, null, null, 0, "", null);
    }

    /**
     * One HTTP attempt. Returns true on success or abort and false on any failure; exception,
     * lastDnsResult and lastCode are only logged and forwarded to the report calls.
     */
    private boolean executeDownload(int retry, String shortUrl, String u, String path,
                                    DownloadListener listener,
                                    long expectedSize, String timestamp,
                                    Map<String, String> headers, DownloadChannel channel,
                                    Throwable exception, HighAvailableTool.DnsResult lastDnsResult,
                                    int lastCode, String lastResponseHeaders, String reportId) {

        // The URL is desensitized with the configured rules before it reaches the log.
        String log_u = LogDesensitizer.desensitizeDownloadUrl(u,
                NimConfig.getOptions().logDesensitizationConfig);
        NimLog.info(String.format("V2 HTTPDownload GET URL %s %s %s %s %s %s %s", log_u, shortUrl,
                path, expectedSize, timestamp, exception, lastDnsResult));

        // Falls back to the global account when the chat room interact is not registered.
        String accountId = NimConfig.getAccount();
        if (this.roomClientId != 0) {
            IV2ChatRoomInteract chatRoomInteract =
                    (IV2ChatRoomInteract) InteractRegistry.getInstance().get(IV2ChatRoomInteract.class);
            if (chatRoomInteract != null) {
                accountId = chatRoomInteract.getAccountByRoomClientId(this.roomClientId);
            }
        }

        // Only FCS_NEXT maps to the FCS-next way; every other channel, including the default CDN,
        // is reported as NOS.
        ResourceDownloadWay resourceDownloadWay =
                DownloadChannel.FCS_NEXT == channel ? ResourceDownloadWay.kResourceDownlaodWayFCSNext :
                        ResourceDownloadWay.kResourceDownlaodWayNOS;
        // Without a DNS result a new report id is made and the report started; with one, an
        // existing id is reused and lastResponseHeaders is recorded as the DNS IP.
        if (lastDnsResult == null) {
            reportId = "download_" + StringUtils.generateUuid();
            DownloadReporter.getInstance().start(accountId, reportId, u, resourceDownloadWay.getValue(), path, lastResponseHeaders);
            if (!TextUtils.isEmpty(lastResponseHeaders)) {
                NimLog.e("V2HTTPDownload", "lastDnsResult == null, but has dnsIp:" + lastResponseHeaders);
            }
        } else {
            if (reportId == null) {
                reportId = "download_" + StringUtils.generateUuid();
                DownloadReporter.getInstance().start(accountId, reportId, u, resourceDownloadWay.getValue(), path, lastResponseHeaders);
            }

            if (!TextUtils.isEmpty(lastResponseHeaders)) {
                DownloadReporter.getInstance().setDnsIp(reportId, lastResponseHeaders);
            } else {
                NimLog.e("V2HTTPDownload", "lastDnsResult != null, but no dnsIp:" + lastDnsResult);
            }
        }

        // Records which attempt this is, 0 for the first.
        DownloadReporter.getInstance().setRetryCount(reportId, retry);

        long tm = now();
        NimLog.info("V2 HTTPDownload STAT START " + tm);

        if (listener != null) {
            listener.onStart(shortUrl);
        }

        InputStream inputStream = null;
        RandomAccessFile file = null;
        HttpURLConnection conn;
        long receivedSize = 0;
        long totalSize = 0;
        ResourceEventTracker.begin(reportId, channel);
        String headers_json_str = null;
        String responseHeadersJSONStr = null;
        conn = null;
        try {
            // The processed URL is the one requested and the one recorded in error reports.
            u = DownloadUrlHelper.processUrl(u);
            conn = HttpUtils.openConnection(u, "GET");
            if (headers != null) {
                HttpUtils.setHeaders(conn, headers);
            }
            // Passes 30000 ms twice, plus the timestamp, which is empty on the retry path, twice.
            HttpUtils.configure(conn, 30 * 1000, 30 * 1000, timestamp, timestamp);

            int responseCode;

            String lastError;
            //检测到文件存在时，获取已下载的大小
            long offset = 0;
            // An existing file is treated as a partial download to resume.
            File f = new File(path);
            JSONObject headers_json = HttpUtils.getRequestHeaders(conn);
            if (f.exists()) {
                offset = f.length();
                // A file already at or past the expected size is deleted and the attempt fails
                // with code 699. For example, expectedSize 1000 and a 1000 byte file gives a
                // failure here, and the next retry starts from an empty file.
                if (expectedSize > 0 && offset >= expectedSize) {
                    lastError = "V2 HTTPDownload FAILED MISMATCH OFFSET " + offset + " SIZE " + expectedSize;
                    NimLog.warn(lastError);
                    f.delete();

                    headers_json_str = (null == headers_json ? "" : headers_json.toString());
                    ResourceEventTracker.recordError(reportId, HttpMethod.kGet, u, 0, headers_json_str, "downloadTargetPath = " + path, lastError);
                    DownloadReporter.getInstance().finish(reportId, RequestResult.kFailed.getValue(), lastError, 0, 699, null,
                            headers_json_str, null, exception, lastDnsResult, lastCode);


                    return false;
                }
                // Resumes with an open-ended range: a 2048 byte file sends "bytes=2048-". The
                // header is also put into the request-headers JSON so reports show it.
                DownloadReporter.getInstance().setOffset(reportId, offset);
                // 设置range断点续传
                String rangeKey = "Range";
                String headers_json_value = String.format("bytes=%d-", offset);
                conn.setRequestProperty(rangeKey, headers_json_value);
                if (null != headers_json) {
                    headers_json.put(rangeKey, headers_json_value);
                }
                headers_json_str = (null == headers_json ? "" : headers_json.toString());
                NimLog.warn("HTTPDownload RANGE OFFSET " + offset);
            } else {
                headers_json_str = (null == headers_json ? "" : headers_json.toString());

                // With no file yet, the target path must be created first; a failure has already
                // been reported by ensureTargetPath.
                if (!ensureTargetPath(reportId, u, headers_json_str, path)) {
                    return false;
                }
            }

            // getResponseCode sends the request and blocks for the status line.
            responseCode = conn.getResponseCode();
            responseHeadersJSONStr = HttpUtils.getResponseHeaders(conn);
            if (responseCode == HttpURLConnection.HTTP_OK
                    || responseCode == HttpURLConnection.HTTP_PARTIAL) {
                inputStream = conn.getInputStream();

                // 200 means the server ignored the Range header and sent the whole body, so
                // writing restarts at position 0.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    offset = 0;       // re-download the whole file
                }
                if (listener != null) {
                    listener.onProgress(shortUrl, offset);
                }
                try {
                    // Content-Length counts only the bytes in this response, so the resumed offset
                    // is added: offset 2048 and length 3000 give 5048. A missing or unparsable
                    // header leaves 0.
                    totalSize = Long.parseLong(conn.getHeaderField("Content-Length")) + offset;
                } catch (Exception e) {
                    totalSize = 0; // 单位byte
                }

                if (listener != null) {
                    listener.onGetLength(shortUrl, totalSize);
                }

                // Mode "rws" writes content and metadata to storage synchronously on each write.
                file = new RandomAccessFile(path, "rws");

                byte[] buf = new byte[1024 * 4];

                int len = 0;
                // Reads 4 KB chunks until read returns no bytes, writing each at offset. offset
                // includes resumed bytes and drives progress, while receivedSize counts only this
                // attempt's bytes for the report.
                while ((len = inputStream.read(buf, 0, buf.length)) > 0) {
                    // 对传过来的数据进行处理...
                    file.seek(offset);
                    file.write(buf, 0, len);

                    // The check follows the write, so the last chunk read is kept on disk but not
                    // added to offset or receivedSize.
                    if (aborted) {
                        file.close();
                        file = null;

                        ResourceEventTracker.end(reportId);
                        DownloadReporter.getInstance().setSize(reportId, receivedSize, totalSize);
                        DownloadReporter.getInstance().finish(reportId, RequestResult.kAborted.getValue(), null,
                                0, 600, null, null, null, exception, lastDnsResult, lastCode);
                        return true;
                    }

                    offset += len;
                    receivedSize += len;

                    if (listener != null) {
                        listener.onProgress(shortUrl, offset);
                    }
                }
                // Nulled after closing so the finally block does not close it again.
                file.close();
                file = null;

                if (listener != null) {
                    listener.onOK(shortUrl);
                }

                // stat
                DownloadReporter.getInstance().setSize(reportId, receivedSize, totalSize);
                ResourceEventTracker.end(reportId);
                DownloadReporter.getInstance().finish(reportId, RequestResult.kSucceed.getValue(), null,
                        responseCode, 0, null, headers_json_str, responseHeadersJSONStr, exception, lastDnsResult, lastCode);
                return true;
            }

            // 416 means the stored offset is past the end of the remote file; the local file is
            // deleted so the next attempt sends no Range header.
            if (responseCode == 416) {
                lastError = "V2 HTTPDownload FAILED REASON REQUESTED_RANGE_NOT_SATISFIABLE:"
                        + HttpUtils.readStream(conn.getErrorStream());
                NimLog.warn(lastError);
                FileUtils.deleteFile(path);

                ResourceEventTracker.recordError(reportId, HttpMethod.kGet, u, responseCode, headers_json_str, "downloadTargetPath = " + path, "HTTPDownload failed reason requested_range_not_satisfiable");
                DownloadReporter.getInstance().setSize(reportId, receivedSize, totalSize);
                DownloadReporter.getInstance().finish(reportId, RequestResult.kFailed.getValue(), null,
                        responseCode, 0, null, headers_json_str, responseHeadersJSONStr, exception, lastDnsResult, lastCode);
                return false;
            } else {
                // Any other status reads the error body into the report; extra code 799 is used
                // only when the status is 0, otherwise 0.
                String error = HttpUtils.readStream(conn.getErrorStream());
                Exception exp = new IllegalStateException(error);
                String lastError_ex = exp.toString();
                int lastError_code = 0;
                if (responseCode == 0) {
                    lastError_code = 799;
                }
                lastError = "V2 HTTPDownload FAILED REASON: " + error;
                NimLog.warn(lastError);

                DownloadReporter.getInstance().setSize(reportId, receivedSize, totalSize);
                ResourceEventTracker.recordError(reportId, HttpMethod.kGet, u, responseCode, headers_json_str, "downloadTargetPath = " + path, "HTTPDownload failed");
                DownloadReporter.getInstance().finish(reportId, RequestResult.kFailed.getValue(), error,
                        responseCode, lastError_code, lastError_ex, headers_json_str, responseHeadersJSONStr, exception, lastDnsResult, lastCode);
                return false;
            }
        } catch (Exception e) {
            // Network and file errors land here, are reported with code 799, and the method then
            // returns false from the end.
            NimLog.warn("V2 HTTPDownload FAILED URL " + LogDesensitizer.desensitizeDownloadUrl(u,
                    NimConfig.getOptions().logDesensitizationConfig) + " EX " + e.getMessage());
            ResourceEventTracker.recordError(reportId, HttpMethod.kGet, u, 0, headers_json_str, "downloadTargetPath = " + path, "HTTPDownload exception = " + e);

            DownloadReporter.getInstance().setSize(reportId, receivedSize, totalSize);
            DownloadReporter.getInstance().finish(reportId, RequestResult.kFailed.getValue(), null, 0, 799, e.toString(), headers_json_str, responseHeadersJSONStr, exception, lastDnsResult, lastCode);

        } finally {
            // Runs on every return from the try, including the early ones, so the stream, file and
            // connection are released in each case.
            long endTm = now();
            NimLog.info("V2 HTTPDownload STAT END " + endTm);
            NimLog.info("V2 HTTPDownload STAT COST " + (endTm - tm));

            HttpUtils.closeQuietly(inputStream);

            try {
                if (file != null) {
                    file.close();
                }
            } catch (Throwable th) {
                NimLog.warn("V2 HTTPDownload FAILED CLOSE EX " + th.toString());
            }

            if (conn != null) {
                conn.disconnect();
            }
        }

        return false;
    }

    /**
     * Returns true only when FileUtils.createFile yields a file; a null result or an exception
     * reports code 10001 through finishWithoutDns and returns false, and only the null case also
     * records a tracker error.
     */
    private boolean ensureTargetPath(String reportId, String u,
                                     String headers_json_str, String path) {
        try {
            File f = FileUtils.createFile(path);
            if (f != null) {
                return true;
            }
            String lastError = "V2HTTPDownload FAILED CREATE PATH " + path;
            NimLog.warn(lastError);
            ResourceEventTracker.recordError(reportId, HttpMethod.kGet, u, 0, headers_json_str, "downloadTargetPath = " + path, lastError);
            DownloadReporter.getInstance().finishWithoutDns(reportId, RequestResult.kFailed.getValue(), lastError,
                    0, 10001, null, headers_json_str, null);
        } catch (Throwable th) {
            String lastError = "V2HTTPDownload FAILED CREATE PATH " + path + " EX " + th;
            NimLog.e("V2HTTPDownload", lastError, th);
            DownloadReporter.getInstance().finishWithoutDns(reportId, RequestResult.kFailed.getValue(), lastError,
                    0, 10001, th.toString(), headers_json_str, null);
        }
        return false;
    }


    /**
     * Wall-clock milliseconds, used only for the start, end and cost log lines.
     */
    private static final long now() {
        Date date = new Date();
        return date.getTime();
    }
}
