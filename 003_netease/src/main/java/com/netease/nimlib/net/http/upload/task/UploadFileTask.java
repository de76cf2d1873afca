/*
 * Uploads one file in chunks, trying one address after another. upload() builds the address list
 * and the LBS config, opens the file as a ChunkFile, and calls uploadTo for each address in turn.
 * uploadTo sends the chunks one by one through post. It sorts each reply with ResponseClassifier
 * and lets RetryPolicy decide what to do when a chunk fails. The cancelled flag is set from
 * outside and read before each chunk. The running flag is true only while upload() runs. The
 * listener must be set before upload() is called, because every way out of upload() calls it.
 */
package com.netease.nimlib.net.http.upload.task;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.net.http.util.HttpUtils;
import com.netease.nimlib.net.nos.lbs.AddressSelector;
import com.netease.nimlib.net.nos.lbs.ChunkPlanner;
import com.netease.nimlib.net.nos.lbs.FailureKind;
import com.netease.nimlib.net.nos.lbs.LbsConfig;
import com.netease.nimlib.net.nos.lbs.LbsRefreshScheduler;
import com.netease.nimlib.net.nos.lbs.NosLbsManager;
import com.netease.nimlib.net.nos.lbs.ResponseCategory;
import com.netease.nimlib.net.nos.lbs.ResponseClassifier;
import com.netease.nimlib.net.nos.lbs.RetryDecision;
import com.netease.nimlib.net.nos.lbs.RetryPolicy;
import com.netease.nimlib.net.nos.lbs.UploadAddress;
import com.netease.nimlib.net.nos.lbs.UploadContext;
import com.netease.nimlib.net.nos.lbs.UploadContextFactory;
import com.netease.nimlib.net.nos.lbs.UploadSource;
import com.netease.nimlib.net.upload.RequestResult;
import com.netease.nimlib.net.upload.UploadListener;
import com.netease.nimlib.net.upload.UploadParams;
import com.netease.nimlib.net.upload.util.ChunkFile;
import com.netease.nimlib.net.upload.util.LogTag;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Uploads one file to the file server, in chunks. The addresses come from the IM NOS LBS (or the
 * one address given), tried in turn. Each chunk is a POST to {address}/{bucket}/{object} with its
 * offset, whether it is the last, and the context the server gave for the chunk before, the NOS
 * token in the header x-nos-token; the server answers 200 with the next offset and the context.
 * A failed request is retried, or the next address tried, as RetryPolicy decides, and a failed
 * LBS address is put last and the LBS asked again. The listener hears the progress and, with the
 * tag it was given, the file's URL (the address, bucket and object), the failure or the cancel.
 */
public class UploadFileTask {

    /**
     * Log tag for every line this task writes to NimLog.
     */
    private static final String TAG = LogTag.getTag(UploadFileTask.class);

    /**
     * Chunk size passed to ChunkPlanner, both as the size to start from and as the largest size;
     * ChunkPlanner may pick another size for the address.
     */
    private static final int CHUNK_SIZE = 4 * 1024 * 1024;

    /**
     * Smallest chunk size ChunkPlanner may pick.
     */
    private static final int MIN_CHUNK_SIZE = 16 * 1024;

    private final Context context;

    private final String bucketName;

    private final String objectName;

    private final String uploadToken;

    private final File file;

    private final Object tag;

    private final String uploadUrl;

    private final UploadParams params;

    private final ResponseClassifier classifier = new ResponseClassifier();

    private final RetryPolicy retryPolicy = new RetryPolicy();

    private UploadListener listener;

    /**
     * Only read between chunks, so a request already sent runs to its end before the cancel is
     * seen.
     */
    private volatile boolean cancelled;

    private volatile boolean running;

    /**
     * With an uploadUrl the file goes to that address only; without one, to the LBS's addresses.
     */
    public UploadFileTask(Context context, String bucketName, String objectName, String uploadToken, File file, Object tag,
                          String uploadUrl, String accessToken, UploadParams params, String userId) {
        this.context = context;
        this.bucketName = bucketName;
        this.objectName = objectName;
        // A non-empty accessToken takes the place of uploadToken as the value of the x-nos-token
        // header.
        this.uploadToken = TextUtils.isEmpty(accessToken) ? uploadToken : accessToken;
        this.file = file;
        this.tag = tag;
        this.uploadUrl = uploadUrl;
        this.params = params;
    }

    public void setListener(UploadListener listener) {
        this.listener = listener;
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isRunning() {
        return running;
    }

    @SuppressWarnings("unchecked")
    public void upload() {
        running = true;
        ChunkFile chunkFile = null;
        try {
            UploadContext uploadContext = UploadContextFactory.create(null, bucketName);
            List<UploadAddress> addresses;
            LbsConfig config;
            if (uploadUrl != null) {
                // The one given address, with the default config; the default config's timeout and
                // retry limit apply to it.
                addresses = Collections.singletonList(new UploadAddress(uploadUrl, null, UploadSource.IM_NOS_LBS, true));
                config = LbsConfig.defaults();
            } else {
                // A copy of the LBS list in the LBS's order, so the loop below is not affected if
                // the manager lowers an address's priority while the upload runs.
                addresses = new ArrayList<>(NosLbsManager.getInstance().getUploadAddresses(context, uploadContext));
                config = NosLbsManager.getInstance().getRuntimeConfig(context, uploadContext);
            }
            chunkFile = new ChunkFile(file, objectName);
            // Starts as code 600 with the message "no upload address", so an empty address list
            // ends in onError and not in silence.
            RequestResult last = new RequestResult(600, null, new IOException("no upload address"));
            for (UploadAddress address : addresses) {
                last = uploadTo(address, chunkFile, config, uploadContext);
                // Null means the task was cancelled; uploadTo has already called onCancel, so
                // nothing else is reported.
                if (last == null) {
                    return;
                }
                // The success URL is the same path that post uses, without the query string.
                if (last.getCode() == 200) {
                    String url = address.getUrl() + "/" + Uri.encode(bucketName) + "/" + Uri.encode(objectName);
                    NimLog.i(TAG, "upload done " + url);
                    listener.onSuccess(tag, url);
                    return;
                }
                // uploadTo sets -1 when RetryPolicy said not to try another address, so the loop
                // ends and the error below uses this result.
                if (last.getRetryCount() < 0) {
                    break;
                }
            }
            NimLog.w(TAG, "upload failed " + last.getCode() + " " + last.getException());
            listener.onError(tag, last.getCode(), null, String.valueOf(last.getException()), last.getException());
        } catch (IOException e) {
            NimLog.e(TAG, "upload error", e);
            // An IOException from the LBS manager or from the chunk file is reported with code
            // 10000. A failed HTTP request never reaches this catch, because post turns it into a
            // result.
            listener.onError(tag, 10000, null, e.toString(), e);
        } finally {
            running = false;
            // The chunk file is closed on every way out: success, error, cancel or exception.
            if (chunkFile != null) {
                chunkFile.close();
            }
        }
    }

    /**
     * The file's chunks to one address. Null when cancelled (the listener is told); else the last
     * request's result: 200 when all went, otherwise its failure, with retry count -1 when no other
     * address is to be tried.
     */
    @SuppressWarnings("unchecked")
    private RequestResult uploadTo(UploadAddress address, ChunkFile chunkFile, LbsConfig config, UploadContext uploadContext)
            throws IOException {
        // Each address starts again at offset 0 with no context, so the whole file is sent again
        // to the next address.
        long length = chunkFile.getLength();
        ChunkPlanner.ChunkPlan plan = ChunkPlanner.plan(address, CHUNK_SIZE, MIN_CHUNK_SIZE, CHUNK_SIZE, length);
        long offset = 0;
        String uploadContextId = null;
        int retry = 0;
        while (true) {
            if (cancelled) {
                listener.onCancel(tag);
                return null;
            }
            // Example: a 10 MiB file with 4 MiB chunks gives chunks at 0, 4 and 8 MiB, of 4, 4 and
            // 2 MiB. The cast is safe because the chunk size is an int.
            int size = (int) Math.min(plan.getChunkSize(), length - offset);
            byte[] chunk = chunkFile.readChunk(offset, size);
            // An empty file gives size 0 and complete true on the first pass, so a single POST
            // with an empty body is sent.
            boolean complete = offset + size >= length;
            RequestResult result = post(address, offset, complete, uploadContextId, chunk == null ? new byte[0] : chunk,
                    (int) config.getUploadTimeoutMillis());
            ResponseCategory category = classifier.classify(result.getCode());
            if (category == ResponseCategory.SUCCESS) {
                retry = 0;
                // The next offset is the one the server returns, and offset plus size only when
                // the body has none. The reported progress follows the server's count.
                offset = result.getBody().optLong("offset", offset + size);
                uploadContextId = result.getBody().optString("context", null);
                listener.onProgress(tag, offset, length);
                if (complete) {
                    return result;
                }
                continue;
            }
            // Only 5xx replies and transport failures are handed to RetryPolicy; any other failed
            // reply is not retried at all.
            FailureKind kind = category == ResponseCategory.HTTP_5XX ? FailureKind.HTTP_5XX
                    : category == ResponseCategory.HTTP_TRANSPORT_FAILURE ? FailureKind.HTTP_TRANSPORT_FAILURE : null;
            RetryDecision decision = kind == null ? RetryDecision.noRetry()
                    : retryPolicy.decide(kind, address, retry, config.getMaxRetry());
            // A retry sends the same chunk again, because offset and context have not moved.
            if (decision.isRetrySameAddress()) {
                retry++;
                continue;
            }
            if (decision.isLowerPriority()) {
                NosLbsManager.getInstance().lowerAddressPriority(context, uploadContext, address);
            }
            if (decision.isRefreshLbs()) {
                LbsRefreshScheduler.getInstance().scheduleLbsRefresh(context, uploadContext, address);
            }
            // A retry count of -1 tells upload() to stop and not try the next address.
            result.setRetryCount(decision.isTryNextAddress() ? retry : -1);
            return result;
        }
    }

    private RequestResult post(UploadAddress address, long offset, boolean complete, String uploadContextId, byte[] chunk,
                               int timeout) {
        // Example: offset 4194304 that is not the last chunk gives
        // ".../bucket/object?offset=4194304&complete=false&context=...". The context part is left
        // out on the first chunk.
        String url = address.getUrl() + "/" + Uri.encode(bucketName) + "/" + Uri.encode(objectName)
                + "?offset=" + offset + "&complete=" + complete
                + (uploadContextId == null ? "" : "&context=" + Uri.encode(uploadContextId));
        HttpURLConnection connection = null;
        try {
            connection = HttpUtils.openConnection(url, "POST");
            // The address's host is passed with the timeouts, so connections are configured for
            // that host.
            HttpUtils.configure(connection, timeout, timeout, address.getHost());
            connection.setDoOutput(true);
            connection.setRequestProperty("x-nos-token", uploadToken);
            if (params.getContentType() != null) {
                connection.setRequestProperty("Content-Type", params.getContentType());
            }
            // With a fixed length set, the chunk is streamed without being buffered again, and the
            // server is told its exact size.
            connection.setFixedLengthStreamingMode(chunk.length);
            OutputStream out = connection.getOutputStream();
            out.write(chunk);
            out.close();
            int code = connection.getResponseCode();
            // A reply other than 200 reads its body from the error stream, and that body becomes
            // the exception's message.
            String body = HttpUtils.readStream(code == 200 ? connection.getInputStream() : connection.getErrorStream());
            // A 200 body that is not JSON throws here, and the catch below turns that into code
            // 799.
            return new RequestResult(code, code == 200 ? new JSONObject(body) : null,
                    code == 200 ? null : new IOException(body), address.getHost(), null);
        } catch (Exception e) {
            NimLog.w(TAG, "upload request failed " + url + " " + e);
            // Every exception, whether from the network, the streams or the JSON, becomes code 799
            // with no body.
            return new RequestResult(799, null, e);
        } finally {
            if (connection != null) {
                // Disconnects on every way out, including after an exception.
                connection.disconnect();
            }
        }
    }
}
