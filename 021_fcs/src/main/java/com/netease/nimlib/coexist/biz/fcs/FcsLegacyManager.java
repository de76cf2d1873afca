/*
 * Bridges the SDK to a native high-availability file-transfer service and relays traffic both
 * ways. Initialization runs on a dedicated handler thread under a static semaphore and then pushes
 * app, account and download-auth settings into the service. The callback registered at init lets
 * the service ask the SDK for channel requests, which are sent through TaskDispatcher and answered
 * by sn, as well as custom auth tokens; it also hands over resource events, which are enriched and
 * reported. Downloads, uploads, cancellations and resource-info lookups all go to fcsService, and
 * download progress and results are posted to the main thread. download, upload and both cancels
 * use fcsService without checking it, while the thumbnail and video-cover lookups start init
 * themselves.
 */
package com.netease.nimlib.coexist.biz.fcs;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.coexist.apm.event.ApmEventReporter;
import com.netease.nimlib.coexist.apm.model.NetworkType;
import com.netease.nimlib.coexist.biz.TaskDispatcher;
import com.netease.nimlib.coexist.biz.request.fcs.BackSourceTokenRequest;
import com.netease.nimlib.coexist.biz.request.fcs.FcsAuthorizationRequest;
import com.netease.nimlib.coexist.biz.request.fcs.FcsPolicyRequest;
import com.netease.nimlib.coexist.biz.request.fcs.FileQuickTransferRequest;
import com.netease.nimlib.coexist.biz.request.fcs.GetSafeUrlRequest;
import com.netease.nimlib.coexist.biz.response.BizResponse;
import com.netease.nimlib.coexist.biz.response.fcs.BackSourceTokenResponse;
import com.netease.nimlib.coexist.biz.response.fcs.FcsAuthorizationResponse;
import com.netease.nimlib.coexist.biz.response.fcs.FcsPolicyResponse;
import com.netease.nimlib.coexist.biz.response.fcs.FileQuickTransferResponse;
import com.netease.nimlib.coexist.biz.response.fcs.GetSafeUrlResponse;
import com.netease.nimlib.coexist.biz.task.BizRequest;
import com.netease.nimlib.coexist.biz.task.RetryPolicy;
import com.netease.nimlib.coexist.common.Callback;
import com.netease.nimlib.coexist.common.thread.ThreadPoolManager;
import com.netease.nimlib.coexist.highavailable.FCSChannelResponseCallback;
import com.netease.nimlib.coexist.highavailable.FCSCustomAuthTokenCallback;
import com.netease.nimlib.coexist.highavailable.FCSDownloadCallback;
import com.netease.nimlib.coexist.highavailable.FCSUploadCallback;
import com.netease.nimlib.coexist.highavailable.FcsGetResourceInfoCallback;
import com.netease.nimlib.coexist.highavailable.HighAvailableFCSCallback;
import com.netease.nimlib.coexist.highavailable.HighAvailableFCSService;
import com.netease.nimlib.coexist.highavailable.HighAvailableObjectLegacy;
import com.netease.nimlib.coexist.highavailable.HighAvailableObjectManagerLegacy;
import com.netease.nimlib.coexist.highavailable.enums.HAvailableDownloadAuthType;
import com.netease.nimlib.coexist.highavailable.enums.HAvailableFCSChannelFunID;
import com.netease.nimlib.coexist.highavailable.enums.HAvailableFCSDownloadType;
import com.netease.nimlib.coexist.highavailable.enums.HAvailableFCSErrorCode;
import com.netease.nimlib.coexist.transaction.FileMessage;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.coexist.log.desensitize.DesensitizeHelper;
import com.netease.nimlib.coexist.time.ServerTimeRequests;
import com.netease.nimlib.coexist.net.transfer.download.DownloadListener;
import com.netease.nimlib.coexist.network.NetworkStatus;
import com.netease.nimlib.util.NetworkUtils;
import com.netease.nimlib.coexist.push.packet.time.ServerTimePacket;
import com.netease.nimlib.coexist.report.state.ReportState;
import com.netease.nimlib.coexist.report.filter.ReportManager;
import com.netease.nimlib.sdk.FcsDownloadAuthStrategy;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.coexist.v2.storage.model.resource.ResourceInfo;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Semaphore;

import org.json.JSONObject;

/**
 * fcs manager
 */
@SuppressLint("DefaultLocale")
public class FcsLegacyManager extends BaseManager {

    private static final String TAG = "FCSLegacyManager";

    public final static RetryPolicy retryPolicy = new RetryPolicy(2, 30);

    /**
     * All init results and download listener callbacks from this class are delivered on the main
     * looper through this handler.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A Handler runs its posted runnables one at a time in posting order, so init and unInit work
     * queued here runs off the caller's thread and in sequence.
     */
    private final Handler fcsHandler = ThreadPoolManager.getInstance().newHandler("fcs_handler");

    /**
     * Cached reference to the native service, re-read from the object manager on every init path.
     * It stays null until init has succeeded or found an existing service, and isInit also
     * requires it to be non-null.
     */
    private HighAvailableFCSService fcsService = null;

    /**
     * 初始化锁
     */
    private static Semaphore initLock = new Semaphore(1);

    /**
     * Pushes the app key and account, then the optional download-auth strategy, into the service.
     * It does nothing before init because fcsService may still be null. onInitCallback calls it
     * right after refreshing fcsService.
     */
    @Override
    public void refreshConfig() {
        if (!isInit()) {
            return;
        }
        fcsService.setAppInfo(NimConfig.getAppKey(), NimConfig.getAccount());
        // If no strategy is configured, neither the auth type nor the refer/UA pair is touched, so
        // the service keeps whatever it had.
        FcsDownloadAuthStrategy fcsDownloadAuthStrategy = NimConfig.getFcsDownloadAuthStrategy();

        if (fcsDownloadAuthStrategy != null) {
            HAvailableDownloadAuthType authType = fcsDownloadAuthStrategy.getDownloadAuthType();
            if (authType != null) {
                NimLog.info(TAG, "FCS_INIT refreshConfig download auth type = " + authType.getValue());
            } else {
                NimLog.info(TAG, "FCS_INIT refreshConfig download auth type = null");
            }

            // A null auth type is still passed through; the null case differs from the others only
            // in the log line.
            fcsService.setAuthType(authType);

            Pair<String, String> authRefer = fcsDownloadAuthStrategy.getAuthRefer();
            if (authRefer != null) {
                NimLog.info(TAG, "FCS_INIT refreshConfig refer = " + authRefer.first + " ,ua = " + authRefer.second);
                // The Pair's first element is used as the refer and the second as the UA.
                fcsService.setUA(authRefer.first, authRefer.second);
            } else {
                NimLog.info(TAG, "FCS_INIT refreshConfig refer = null ,ua = null ");
            }
        }
    }

    /**
     * 可能会重复调用初始化方法,但只会调用一次
     */
    @Override
    public void init(final Callback<Boolean> initCallback) {
        // The callback thread depends on the path taken. Disabled FCS replies false and an
        // existing service replies true, both synchronously on the caller's thread. Otherwise the
        // work is posted to fcsHandler, and the result arrives later on the main thread.
        NimLog.debug(TAG, "start init");
        if (!NimConfig.isFcsEnabled()) {
            NimLog.debug(TAG, "enableFcs not open");
            if (initCallback != null) {
                initCallback.onCallback(false);
            }
            return;
        }
        // Reading the current service first means a repeat call after a successful init returns at
        // once without queuing work on fcsHandler.
        fcsService = HighAvailableObjectManagerLegacy.getInstance().getFCSService();
        if (HighAvailableObjectManagerLegacy.getInstance().isFCSInit() && fcsService != null) {
            NimLog.debug(TAG, "already init");
            if (initCallback != null) {
                initCallback.onCallback(true);
            }
            return;
        }

        // Several calls can reach this point before the first init finishes. Each one is
        // re-checked inside initInternal under initLock, so the later ones take the
        // already-initialized branch.
        fcsHandler.post(new Runnable() {
            @Override
            public void run() {
                initInternal(initCallback);
            }
        });
    }

    @Override
    public void unInitAsync(String unInitTag) {
        // This is posted to the same handler as init, so it runs after any init queued before it.
        // fcsService is not cleared, so afterwards isInit depends on the manager's isFCSInit flag.
        fcsHandler.post(new Runnable() {
            @Override
            public void run() {
                unInit();
            }
        });
    }

    private void unInit() {
        NimLog.debug(TAG, "start unInit");
        HighAvailableObjectManagerLegacy.getInstance().unInitFCSService();
        NimLog.debug(TAG, "unInit success");
    }

    /**
     * 初始化fcs
     */
    private void initInternal(final Callback<Boolean> initCallback) {
        // Runs on fcsHandler. It performs the check-and-init step that init deferred to this
        // thread.
        NimLog.debug(TAG, "start initPri");

        try {
            // Blocks this handler thread while another initInternal, from any instance, holds the
            // permit and its native init callback has not yet arrived.
            initLock.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // Checked again after acquiring, because the previous holder may have completed init while
        // this call was waiting.
        fcsService = HighAvailableObjectManagerLegacy.getInstance().getFCSService();
        if (HighAvailableObjectManagerLegacy.getInstance().isFCSInit() && fcsService != null) {
            NimLog.debug(TAG, "initPri already init");
            // The permit is released before the callback is posted so that other waiting inits can
            // proceed and see the service.
            initLock.release();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    NimLog.debug(TAG, "already init, post callback");
                    if (initCallback != null) {
                        initCallback.onCallback(true);
                    }
                }
            });
            return;
        }

        // A failed native library load is retried here, before initFCSService needs it.
        if (!HighAvailableObjectLegacy.isLoadLibSuccess()) {
            NimLog.debug(TAG, "init load lib failed,retry");
            HighAvailableObjectLegacy.loadLibrary();
        }

        NimLog.debug(TAG, "start initFCSService");

        // This callback object carries the init result and, afterwards, the service's channel
        // requests, auth-token requests and resource events.
        HighAvailableObjectManagerLegacy.getInstance().initFCSService(new HighAvailableFCSCallback() {
            @Override
            public void onInitCallback(final boolean result) {
                NimLog.debug(TAG, "onInitCallback: result = " + result);
                // fcsService is re-read before refreshConfig runs, because refreshConfig's isInit
                // check needs it to be non-null. When result is false, isInit may still be false
                // and refreshConfig then does nothing.
                fcsService = HighAvailableObjectManagerLegacy.getInstance().getFCSService();
                refreshConfig();
                // The permit is released only after the config has been pushed, so the next
                // initInternal finds a configured service.
                initLock.release();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        NimLog.debug(TAG, "onInitCallback post callback");
                        if (initCallback != null) {
                            initCallback.onCallback(result);
                        }
                    }
                });
            }

            @Override
            public void fcsChannelRequest(final HAvailableFCSChannelFunID fun_id, final int code, final long sn, final byte[] body, final FCSChannelResponseCallback fcsChannelResponseCallback) {
                // Captured once so the asynchronous response handlers below can log the numeric
                // id.
                final int value = fun_id.getValue();

                NimLog.debug(TAG, "fcsChannelRequest: fun_id = " + value + ", code = " + code + ", sn = " + sn);

                // Each case follows the same pattern. A null body is answered at once with code
                // 414. Otherwise the body is wrapped in the matching request and sent through
                // TaskDispatcher. Success replies 200 with the response body, and failure replies
                // with the response's code and a null body. Fun ids outside these six cases leave
                // the switch without any fcsChannelResponse call.
                switch (fun_id) {
                    case kGET_SAFE_URL: {
                        if (body == null) {
                            NimLog.info(TAG, "[SID 6,CID 22] request body == null,error code = 414");
                            // Every reply echoes the request's sn so the service can match it to
                            // the pending request.
                            fcsChannelResponseCallback.fcsChannelResponse(fun_id.getValue(), 414, sn, null);
                            break;
                        }

                        GetSafeUrlRequest request = new GetSafeUrlRequest(body);
                        TaskDispatcher.getInstance().send(new BizRequest(request) {
                            @Override
                            public void onResponse(BizResponse bizResponse) {
                                byte[] respBody = null;
                                if (bizResponse.isSuccess()) {
                                    GetSafeUrlResponse response = (GetSafeUrlResponse) bizResponse;
                                    respBody = response.getBody();
                                    NimLog.debug(TAG, "[SID 6,CID 22] response: fun_id = " + value + ", code = " + response.getResCode() + ", sn = " + sn + ", body.length = " + (respBody == null ? null : respBody.length));
                                    // Success is always reported as 200; response.getResCode() is
                                    // only logged.
                                    fcsChannelResponseCallback.fcsChannelResponse(fun_id.getValue(), 200, sn, respBody);
                                } else {
                                    NimLog.debug(TAG, "[SID 6,CID 22] response: fun_id = " + value + ", code = " + bizResponse.getResCode() + ", sn = " + sn + ", body = null");
                                    // respBody is still null here, so failures never carry a body.
                                    fcsChannelResponseCallback.fcsChannelResponse(fun_id.getValue(), bizResponse.getResCode(), sn, respBody);
                                }
                            }
                        });
                        break;
                    }
                    case kGET_SERVER_TIME: {
                        NimLog.debug(TAG, "[SID 6 , CID 23] request kGET_SERVER_TIME");
                        // Unlike the other cases, this one needs no request body and is answered
                        // through ServerTimeRequests instead of a BizRequest.
                        TaskDispatcher.getInstance().getServerTimeRequests().request(new ServerTimeRequests.Callback() {
                            @Override
                            public void onSuccess(long serverTime) {
                                NimLog.debug(TAG, String.format("[SID 6 , CID 23] kGET_SERVER_TIME onSuccess %s", serverTime));
                                ServerTimePacket serverTimePacket = new ServerTimePacket();
                                serverTimePacket.setServerTime(serverTime);
                                ByteBuffer byteBuffer = serverTimePacket.toByteBuffer();
                                // ByteBuffer.array() returns the whole backing array, whatever the
                                // buffer's position or limit.
                                byte[] body = byteBuffer.array();
                                // Copying the full length gives the service an array that does not
                                // share storage with the packet's buffer.
                                byte[] respBody = Arrays.copyOf(body, body.length);
                                fcsChannelResponseCallback.fcsChannelResponse(fun_id.getValue(), 200, sn, respBody);
                            }

                            @Override
                            public void onFailed(int code, String msg) {
                                NimLog.debug(TAG, String.format("[SID 6 , CID 23] kGET_SERVER_TIME onFailed %s %s", code, msg));
                                // On failure the code from ServerTimeRequests is passed straight
                                // through with a null body.
                                fcsChannelResponseCallback.fcsChannelResponse(fun_id.getValue(), code, sn, null);
                            }
                        }, false);
                        break;
                    }
                    case kFCS_POLICY: {
                        // Same null-body check and 414 reply as the safe-URL case, here for
                        // FcsPolicyRequest.
                        if (body == null) {
                            NimLog.info(TAG, "[SID 6,CID 28] request body == null,error code = 414");
                            fcsChannelResponseCallback.fcsChannelResponse(fun_id.getValue(), 414, sn, null);
                            break;
                        }

                        FcsPolicyRequest request = new FcsPolicyRequest(body);
                        TaskDispatcher.getInstance().send(new BizRequest(request) {
                            @Override
                            public void onResponse(BizResponse bizResponse) {
                                byte[] respBody = null;
                                if (bizResponse.isSuccess()) {
                                    FcsPolicyResponse response = (FcsPolicyResponse) bizResponse;
                                    respBody = response.getBody();
                                    NimLog.debug(TAG, "[SID 6,CID 28] response: fun_id = " + value + ", code = " + response.getResCode() + ", sn = " + sn + ", body.length = " + (respBody == null ? null : respBody.length));
                                    fcsChannelResponseCallback.fcsChannelResponse(fun_id.getValue(), 200, sn, respBody);
                                } else {
                                    NimLog.debug(TAG, "[SID 6,CID 28] response: fun_id = " + value + ", code = " + bizResponse.getResCode() + ", sn = " + sn + ", body = null");
                                    fcsChannelResponseCallback.fcsChannelResponse(fun_id.getValue(), bizResponse.getResCode(), sn, respBody);
                                }
                            }
                        });
                        break;
                    }
                    case kFCS_AUTHORIZATION: {
                        // Authorization requests follow the same flow, with
                        // FcsAuthorizationRequest and FcsAuthorizationResponse.
                        if (body == null) {
                            NimLog.info(TAG, "[SID 6,CID 29] request body == null,error code = 414");
                            fcsChannelResponseCallback.fcsChannelResponse(fun_id.getValue(), 414, sn, null);
                            break;
                        }

                        FcsAuthorizationRequest request = new FcsAuthorizationRequest(body);
                        TaskDispatcher.getInstance().send(new BizRequest(request) {
                            @Override
                            public void onResponse(BizResponse bizResponse) {
                                byte[] respBody = null;
                                if (bizResponse.isSuccess()) {
                                    FcsAuthorizationResponse response = (FcsAuthorizationResponse) bizResponse;
                                    respBody = response.getBody();
                                    NimLog.debug(TAG, "[SID 6,CID 29] response: fun_id = " + value + ", code = " + response.getResCode() + ", sn = " + sn + ", body.length = " + (respBody == null ? null : respBody.length));
                                    fcsChannelResponseCallback.fcsChannelResponse(fun_id.getValue(), 200, sn, respBody);
                                } else {
                                    NimLog.debug(TAG, "[SID 6,CID 29] response: fun_id = " + value + ", code = " + bizResponse.getResCode() + ", sn = " + sn + ", body = null");
                                    fcsChannelResponseCallback.fcsChannelResponse(fun_id.getValue(), bizResponse.getResCode(), sn, respBody);
                                }
                            }
                        });
                        break;
                    }
                    case kFCS_BACK_SOURCE_TOKEN: {
                        // Back-source token requests follow the same flow, with
                        // BackSourceTokenRequest and BackSourceTokenResponse.
                        if (body == null) {
                            NimLog.info(TAG, "[SID 6,CID 30] request body == null,error code = 414");
                            fcsChannelResponseCallback.fcsChannelResponse(fun_id.getValue(), 414, sn, null);
                            break;
                        }

                        BackSourceTokenRequest request = new BackSourceTokenRequest(body);
                        TaskDispatcher.getInstance().send(new BizRequest(request) {
                            @Override
                            public void onResponse(BizResponse bizResponse) {
                                byte[] respBody = null;
                                if (bizResponse.isSuccess()) {
                                    BackSourceTokenResponse response = (BackSourceTokenResponse) bizResponse;
                                    respBody = response.getBody();
                                    NimLog.debug(TAG, "[SID 6,CID 30] response: fun_id = " + value + ", code = " + response.getResCode() + ", sn = " + sn + ", body.length = " + (respBody == null ? null : respBody.length));
                                    fcsChannelResponseCallback.fcsChannelResponse(fun_id.getValue(), 200, sn, respBody);
                                } else {
                                    NimLog.debug(TAG, "[SID 6,CID 30] response: fun_id = " + value + ", code = " + bizResponse.getResCode() + ", sn = " + sn + ", body = null");
                                    fcsChannelResponseCallback.fcsChannelResponse(fun_id.getValue(), bizResponse.getResCode(), sn, respBody);
                                }
                            }
                        });
                        break;
                    }
                    case kFILE_QUICK_TRANSFER: {
                        // Quick-transfer requests follow the same flow, with
                        // FileQuickTransferRequest and FileQuickTransferResponse.
                        if (body == null) {
                            NimLog.info(TAG, "[SID 6,CID 18] request body == null,error code = 414");
                            fcsChannelResponseCallback.fcsChannelResponse(fun_id.getValue(), 414, sn, null);
                            break;
                        }

                        FileQuickTransferRequest request = new FileQuickTransferRequest(body);
                        TaskDispatcher.getInstance().send(new BizRequest(request) {
                            @Override
                            public void onResponse(BizResponse bizResponse) {
                                byte[] respBody = null;
                                if (bizResponse.isSuccess()) {
                                    FileQuickTransferResponse response = (FileQuickTransferResponse) bizResponse;
                                    respBody = response.getBody();
                                    NimLog.debug(TAG, "[SID 6,CID 18] response: fun_id = " + value + ", code = " + response.getResCode() + ", sn = " + sn + ", body.length = " + (respBody == null ? null : respBody.length));
                                    fcsChannelResponseCallback.fcsChannelResponse(fun_id.getValue(), 200, sn, respBody);
                                } else {
                                    NimLog.debug(TAG, "[SID 6,CID 18] response: fun_id = " + value + ", code = " + bizResponse.getResCode() + ", sn = " + sn + ", body = null");
                                    fcsChannelResponseCallback.fcsChannelResponse(fun_id.getValue(), bizResponse.getResCode(), sn, respBody);
                                }
                            }
                        });
                        break;
                    }
                }
            }

            // Both branches answer cb exactly once, on the calling thread. Without a configured
            // strategy the token is null; otherwise it is whatever the strategy returns for the
            // URL.
            @Override
            public void getCustomAuthToken(String url, FCSCustomAuthTokenCallback cb) {
                NimLog.info(TAG, "getCustomAuthToken: url = " + url);
                FcsDownloadAuthStrategy strategy = NimConfig.getFcsDownloadAuthStrategy();
                if (strategy == null) {
                    cb.onToken(null);
                } else {
                    String token = strategy.getCustomAuthToken(url);
                    cb.onToken(token);
                }
            }

            // Turns an event JSON into a map, adds the user, trace, network type and connectivity,
            // marks cancelled requests as aborted, and then either filters the event or records
            // it. Empty or null input is ignored. Any Throwable is logged and not rethrown to the
            // caller.
            @Override
            public void onResourceEventCallback(String json) {
                if (TextUtils.isEmpty(json)) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    Map<String, Object> map = new HashMap<>();
                    Iterator<String> it = jsonObject.keys();
                    while (it.hasNext()) {
                        String key = it.next();
                        // Values are copied as JSONObject.get returns them, so nested objects and
                        // arrays stay JSONObject or JSONArray in the map.
                        map.put(key, jsonObject.get(key));
                    }

                    // These keys are added after the copy, so they overwrite same-named keys from
                    // the event. For example, a JSON "user_id":"x" is replaced by the current
                    // account.
                    String userId = NimConfig.getAccount();
                    if (userId != null) {
                        map.put("user_id", userId);
                    }

                    String sid = TaskDispatcher.getInstance().getTraceId();
                    if (sid != null) {
                        map.put("trace_id", sid);
                    }

                    // The recorded cost is always 0; durations reach the report only if the event
                    // JSON itself carries them.
                    long costTime = 0;
                    NetworkType type = NetworkType.fromNetworkClass(NetworkUtils.getNetworkClass(NimConfig.getContext()));
                    Boolean netConnect = NetworkStatus.isConnected();

                    // net_type is added only when the network class maps to a known NetworkType,
                    // while net_connect is always added.
                    if (type != null) {
                        map.put("net_type", type.getValue());
                    }

                    map.put("net_connect", netConnect);

                    Object objCost = map.get("exception");

                    // For example, an exception text of "java.io.IOException: Request cancelled"
                    // replaces any state from the JSON with kAborted's value.
                    if (objCost != null && objCost.toString().contains("Request cancelled")) {
                        map.put("state", ReportState.kAborted.getValue());
                    }

                    String key = "nim_sdk_resources";

                    // A filtered event appears only in the report log; any other event is recorded
                    // under the nim_sdk_resources key.
                    final boolean b = ReportManager.getInstance().shouldFilter(key, map);
                    if (b) {
                        NimLog.reportLog("filter recordEvent eventKey = " + key + ", map = " + map);
                    } else {
                        NimLog.verbose(TAG, "onResourceEventCallback map = " + map);
                        ApmEventReporter.getInstance().recordEvent(key, map, costTime);
                    }
                } catch (Throwable throwable) {
                    NimLog.error(TAG, "onResourceEventCallback error", throwable);
                }
            }
        });
    }

    /**
     * 是否初始化
     */
    @Override
    public boolean isInit() {
        // Both the manager's flag and the cached reference must hold. Every call also writes a
        // debug log.
        boolean init = HighAvailableObjectManagerLegacy.getInstance().isFCSInit() && fcsService != null;
        NimLog.debug(TAG, "FCS_INIT isInit  " + init);
        return init;
    }

    /**
     * 下载
     */
    @NonNull
    @Override
    protected void download(final HAvailableFCSDownloadType downloadType, final int thumbnailSizeWidth, final int thumbnailSizeHeight, final DownloadTask downloadTask) {
        // A task that is already cancelled returns here before the service is touched, and none of
        // its listener methods are called.
        if (downloadTask.isCanceled()) {
            NimLog.debug(TAG, "FCS_DOWNLOAD download canceled");
            return;
        }
        final String url = downloadTask.getUrl();
        final String filePath = downloadTask.getFilePath();
        // The desensitized URL is used only for logging; the raw url goes to the service.
        String desensitizedUrl = DesensitizeHelper.desensitize(url,NimConfig.getSdkOptions().logDesensitizationConfig);

        NimLog.info(TAG, "FCS_DOWNLOAD download url = " + desensitizedUrl + ",filePath = " + filePath + ",type = " + downloadType + ",thumbnailSizeWidth = " + thumbnailSizeWidth + ",thumbnailSizeHeigth = " + thumbnailSizeHeight);
        final DownloadListener downloadListener = downloadTask.getListener();
        // fcsService is dereferenced without a check, so init must have succeeded first. The
        // returned id is stored on the task so that cancelDownload can stop it.
        long fcsDownloadTaskID = fcsService.download(url, filePath, 30, downloadType, thumbnailSizeWidth, thumbnailSizeHeight, new FCSDownloadCallback() {
            @Override
            public void onDownloadResult(final HAvailableFCSErrorCode resultCode, int httpCode, String outFilePath, HashMap<String, String> header) {
                NimLog.debug(TAG, "FCS_DOWNLOAD onDownloadResult resultCode = " + resultCode.getValue() + ",httpCode = " + httpCode + ",filePath = " + outFilePath + ",headers = " + header);
                // The task is removed from the base class's downloadTasks on the callback's own
                // thread, before any listener call is posted.
                downloadTasks.remove(downloadTask);
                runOnUiThread(() -> {
                    // Only kOK, kError and kErrorMoveFile reach the listener; other codes, such as
                    // kCancel, post a runnable that calls nothing.
                    if (resultCode == HAvailableFCSErrorCode.kOK) {
                        if (downloadListener != null) {
                            downloadListener.onOK(downloadTask);
                        }
                    } else if (resultCode == HAvailableFCSErrorCode.kError || resultCode == HAvailableFCSErrorCode.kErrorMoveFile) {
                        if (downloadListener != null) {
                            // The failure reason is the HTTP code as text; for example, 404
                            // becomes "404".
                            downloadListener.onFail(downloadTask, "" + httpCode);
                        }
                    }
                });
            }

            @Override
            public void onDownloadProgress(final long downloadSize, final long fileSize) {
                NimLog.info(TAG, "FCS_DOWNLOAD onDownloadProgress downloadSize = " + downloadSize + ",fileSize = " + fileSize);
                runOnUiThread(() -> {
                    long currentFileLength = downloadTask.getFileLength();
                    // A stored length of 0 marks the first progress report. For example, an input
                    // of (1024, 4096) sets the length to 4096 and then calls onGetLength(4096),
                    // onStart and onProgress(1024) in that order. If fileSize is 0, the length
                    // stays 0, nothing is reported, and the next report enters this branch again.
                    if (currentFileLength == 0) {
                        downloadTask.setFileLength(fileSize);
                        if (downloadListener != null && fileSize > 0) {
                            downloadListener.onGetLength(downloadTask, fileSize);
                            downloadListener.onStart(downloadTask);
                            downloadListener.onProgress(downloadTask, downloadSize);
                        }
                    } else {
                        if (downloadListener != null) {
                            downloadListener.onProgress(downloadTask, downloadSize);
                        }
                    }
                });
            }

            @Override
            public void onDownloadSpeed(long downloadSize) {
                // Speed reports are only logged and never reach the listener.
                NimLog.info(TAG, "FCS_DOWNLOAD onDownloadSpeed speed = " + downloadSize);
            }
        });

        NimLog.info(TAG, "FCS_DOWNLOAD downloadTaskId =  " + fcsDownloadTaskID);
        downloadTask.setTaskId(fcsDownloadTaskID);
    }


    @Override
    public void getImageThumbUrl(FileMessage transaction, String fileUrl, int sizeWidth, int sizeHeight) {
        // On the not-initialized path, every failure, whether from init itself or from fcsService
        // still being null, replies to the transaction with an internal error.
        NimLog.debug(TAG, "FCS_GET_RESOURCE getImageThumbUrl");
        final HAvailableFCSDownloadType resourceType = HAvailableFCSDownloadType.kThumbnail;
        // When already initialized, the lookup starts on the caller's thread; otherwise it runs in
        // the init callback, which may arrive on the main thread.
        boolean isInit = isInit();
        if (!isInit) {
            NimLog.debug(TAG, "FCS_GET_RESOURCE getImageThumbUrl highavailable is not init ");
            // The lookup is deferred to the init callback and runs only if init succeeded.
            init(value -> {
                if (Boolean.TRUE.equals(value) && fcsService != null) {
                    getResourceInfo(transaction, fileUrl, resourceType, sizeWidth, sizeHeight);
                } else {
                    transaction.setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INTERNAL).reply();
                }
            });
        } else {
            getResourceInfo(transaction, fileUrl, resourceType, sizeWidth, sizeHeight);
        }
    }

    @Override
    public void getVideoCoverUrl(FileMessage transaction, String fileUrl, int sizeWidth, int sizeHeight) {
        NimLog.debug(TAG, "FCS_GET_RESOURCE getVideoCoverUrl");
        final HAvailableFCSDownloadType resourceType = HAvailableFCSDownloadType.kVideoCover;
        boolean isInit = isInit();
        if (!isInit) {
            NimLog.debug(TAG, "FCS_GET_RESOURCE getVideoCoverUrl highavailable is not init ");
            // Init failure, or a null fcsService after init, replies with an internal error, as in
            // the thumbnail path.
            init(value -> {
                if (Boolean.TRUE.equals(value) && fcsService != null) {
                    getResourceInfo(transaction, fileUrl, resourceType, sizeWidth, sizeHeight);
                } else {
                    transaction.setError(V2NIMErrorCode.V2NIM_ERROR_CODE_INTERNAL).reply();
                }
            });
        } else {
            getResourceInfo(transaction, fileUrl, resourceType, sizeWidth, sizeHeight);
        }
    }

    private void getResourceInfo(final FileMessage transaction, String fileUrl, HAvailableFCSDownloadType resourceType, int sizeWidth, int sizeHeight) {
        NimLog.info(TAG, "FCS_GET_RESOURCE getResourceInfo url = " + fileUrl + "resourceType = " + resourceType + ",thumbWidth = " + sizeWidth + ",thumbHeight = " + sizeHeight);
        // A null URL is sent to the service as an empty string, never as null.
        if (fileUrl == null) {
            fileUrl = "";
        }
        fcsService.getResourceInfo(fileUrl, resourceType.getValue(), sizeWidth, sizeHeight, new FcsGetResourceInfoCallback() {
            @Override
            public void onGetResourceInfo(int resultCode, String resourceInfo, HashMap<String, String> headers) {
                NimLog.debug(TAG, "FCS_GET_RESOURCE onGetResourceInfo resultCode = " + resultCode + ",transaction = " + transaction);
                // Each service callback replies to the transaction exactly once. kOK builds a
                // ResourceInfo from the returned string and headers; kCancel maps to CANCELLED,
                // kInvalidTag to INVALID_PARAMETER, and any other code to INTERNAL.
                if (resultCode == HAvailableFCSErrorCode.kOK.getValue()) {
                    ResourceInfo resourceInfoObj = new ResourceInfo(resourceInfo, headers);
                    transaction.setResult(resourceInfoObj).reply();
                }else {
                    V2NIMErrorCode errorCode;
                    if (resultCode == HAvailableFCSErrorCode.kCancel.getValue()) {
                        errorCode = V2NIMErrorCode.V2NIM_ERROR_CODE_CANCELLED;
                    }else if (resultCode == HAvailableFCSErrorCode.kInvalidTag.getValue()) {
                        errorCode = V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER;
                    }else {
                        errorCode = V2NIMErrorCode.V2NIM_ERROR_CODE_INTERNAL;
                    }
                    transaction.setError(errorCode).reply();
                }
            }
        });
    }

    /**
     * Listener exceptions are caught inside the posted runnable and logged at debug level, so they
     * never propagate into the main looper.
     */
    private void runOnUiThread(final Runnable runnable) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    runnable.run();
                } catch (Throwable throwable) {
                    NimLog.debug(TAG, "runOnUIThread exception: " + throwable.getMessage());
                }
            }
        });
    }

    @Override
    protected void upload(String url, String filePath, String resourceType, int thumbnailSizeWidth, String resourceTag, boolean asset, FCSUploadCallback callback, UploadTask task) {
        // The caller's FCSUploadCallback is handed straight to the service; unlike download, its
        // callbacks are not re-posted to the main thread here. The returned id is stored on the
        // task for cancelUpload.
        long fcsUploadTaskId = fcsService.upload(url, filePath, resourceType, thumbnailSizeWidth, resourceTag, asset, callback);
        task.setTaskId(fcsUploadTaskId);
    }

    @Override
    protected void cancelUpload(UploadTask task) {
        NimLog.debug(TAG, "FCS_UPLOAD cancelUpload stopUpload");
        // Stops the upload by the id stored in upload. Unlike cancelDownload, this neither marks
        // the task nor removes it from any collection.
        fcsService.stopUpload(task.getTaskId());
    }

    @Override
    protected void cancelDownload(DownloadTask task) {
        // The id was set on the task after fcsService.download returned.
        final long downloadTaskId = task.getTaskId();
        NimLog.debug(TAG, "FCS_DOWNLOAD cancelDownload stopDownload downloadTaskId = " + downloadTaskId);
        // The native download is stopped first. task.cancel() then makes a later download() call
        // on this task return early, and the task is removed from downloadTasks.
        fcsService.stopDownload(downloadTaskId);
        task.cancel();
        downloadTasks.remove(task);
    }
}
