/*
 * Wraps an IRtcEngine behind the public client API and relays the engine's events to the
 * application callback. Joining crosses threads. joinChannel checks its arguments and moves
 * joinState from 1 to 2. A worker thread then fetches the channel configuration over HTTP with
 * retries. Finally the main thread hands that configuration to the engine and sets state 3, and
 * leaveChannel always resets the state to 1. Parameter flags and the network proxy are stored in
 * fields and read when a join starts or when its reply arrives. After dispose the engine and
 * callback are null, so engine calls fall back to error codes or defaults and event forwarding
 * stops.
 */
package com.netease.nrtc;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.opengl.EGLContext;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.netease.nrtc.debug.NRtcDebugBridge;
import com.netease.nrtc.debug.NRtcDebugBridgeDevOnly;
import com.netease.nrtc.debug.NRtcDebugBridgeNop;
import com.netease.nrtc.device.DeviceUtils;
import com.netease.nrtc.engine.impl.ChannelInfo;
import com.netease.nrtc.engine.impl.EngineGlobals;
import com.netease.nrtc.engine.rawapi.INetDetectEngine;
import com.netease.nrtc.engine.rawapi.IRtcEngine;
import com.netease.nrtc.engine.rawapi.IRtcEventHandler;
import com.netease.nrtc.engine.rawapi.RtcConfig;
import com.netease.nrtc.engine.rawapi.RtcNetworkProxy;
import com.netease.nrtc.engine.rawapi.RtcParameters;
import com.netease.nrtc.engine.rawapi.RtcPrivatizationConfig;
import com.netease.nrtc.engine.rawapi.RtcServerAddresses;
import com.netease.nrtc.sdk.EngineConfig;
import com.netease.nrtc.sdk.NRtc;
import com.netease.nrtc.sdk.NRtcCallback;
import com.netease.nrtc.sdk.NRtcCallbackEx;
import com.netease.nrtc.sdk.NRtcEx;
import com.netease.nrtc.sdk.NRtcNetworkProxy;
import com.netease.nrtc.sdk.NRtcParameters;
import com.netease.nrtc.sdk.NRtcRoomServerCallback;
import com.netease.nrtc.sdk.NRtcServerAddresses;
import com.netease.nrtc.sdk.audio.AudioFrame;
import com.netease.nrtc.sdk.audio.IPlayAudioCallBack;
import com.netease.nrtc.sdk.audio.IRemoteAudioCallBack;
import com.netease.nrtc.sdk.common.VideoFilterParameter;
import com.netease.nrtc.sdk.common.VideoFrame;
import com.netease.nrtc.sdk.common.statistics.NetStats;
import com.netease.nrtc.sdk.common.statistics.RtcStats;
import com.netease.nrtc.sdk.common.statistics.SessionStats;
import com.netease.nrtc.sdk.video.IVideoCapturer;
import com.netease.nrtc.utility.DeviceInfo.NetworkUtils;
import com.netease.nrtc.utility.HandlerHub;
import com.netease.nrtc.utility.CapabilityChecker;
import com.netease.nrtc.utility.AddressUtils;
import com.netease.nrtc.video.render.IVideoRender;
import com.netease.yunxin.base.crypto.MD5;
import com.netease.yunxin.base.http.HttpStack;
import com.netease.yunxin.base.http.URIUtils;
import com.netease.yunxin.base.thread.ThreadUtils;
import com.netease.yunxin.base.trace.Trace;
import com.netease.yunxin.base.utils.Checker;
import com.netease.yunxin.base.utils.FileUtils;
import com.netease.yunxin.base.utils.StringUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/*
 * API入口，代理到IRtcEngine的具体实现
 */
public class RtcChannelClient extends NRtcEx implements IRtcEventHandler {

    /**
     * 是否开启多路模式
     */
    private boolean multiSessionMode = false;

    /**
     * 开启服务端录音
     */
    private boolean serverAudioRecord = false;

    /**
     * 是否开启服务端录像
     */
    private boolean serverVideoRecord = false;

    /**
     * 是否开启服务端录制说话者
     */
    private boolean serverRecordSpeaker = false;

    /**
     * 是否开启多路直播模式
     */
    private boolean liveMode = false;

    /**
     * Only a false value has an effect, and only on internal builds: requestChannelInfo then
     * forces config.p2p off. A true value leaves the p2p setting from the dispatch reply as it is.
     */
    private boolean p2pEnabled = true;

    /**
     * Elapsed-realtime stamp taken on every joinChannel call, even one rejected by the checks that
     * follow. joinOnEngine passes it to engine.joinChannel.
     */
    private long joinStartTime;
    /**
     * Sent as the X-Forwarded-For header on each dispatch request when non-empty. applyParameters
     * sets it only on internal builds and clears it to null otherwise.
     */
    private String forwardedIp;
    /**
     * Base URL of the channel-info request. It is static, so every instance shares it. It is
     * overwritten in turn by manifest meta-data, by a valid channelServer address in the
     * constructor and by the private-server parameter, and the last writer wins.
     */
    private static String channelInfoServer = "https://rtc-dispatch.example/nrtc/getChannelInfos.action";
    /**
     * 主线程Handler
     */
    private Handler mainHandler;
    /**
     * 业务层回调
     */
    private NRtcCallback callback;
    /**
     * 应用appKey
     */
    private String appKey;
    /**
     * 引擎抽象接口
     */
    private IRtcEngine engine;
    /**
     * Written by requestChannelInfo on the work thread from the dispatch reply and read in
     * onJoinedChannel on the engine's callback thread. volatile makes that cross-thread write
     * visible.
     */
    private volatile long channelId;

    private Context appContext;
    /**
     * Chosen once in the constructor, as the dev-only bridge on dev builds and the no-op bridge
     * otherwise. It is published to EngineGlobals and cleared on dispose.
     */
    private NRtcDebugBridge debugBridge;
    /**
     * Resolved once by resolveLogDir and handed to the engine when it is created.
     */
    private String logDir;

    /**
     * Join state machine. joinChannel moves 1 to 2, and a failed dispatch returns 2 to 1.
     * joinOnEngine sets 3 only when it still finds 2. leaveChannel tries 3 to 4 and then sets 1
     * unconditionally. Compare-and-set is used because the caller, work and main threads all touch
     * it.
     */
    private AtomicInteger joinState;
    /**
     * Read when the dispatch reply is processed, not when joinChannel is called, and copied field
     * by field into that RtcConfig. When it is null, config.networkProxy is left as the reply
     * delivered it.
     */
    private NRtcNetworkProxy networkProxy = null;

    /**
     * Snapshot of one join attempt: credentials, channel, uid, and the mode flags as they stood
     * when joinChannel ran, so later parameter changes do not alter a request in flight. buildUrl
     * turns it into the dispatch URL and is called again for each retry.
     */
    static class JoinRequest {

        private final long uid;
        private final String channelName;
        private final String secret;
        private final String appKey;
        private final boolean multiMode;
        private final boolean liveMode;

        JoinRequest(String secret, String channelName, long uid, String appKey, boolean multiMode, boolean liveMode) {
            this.uid = uid;
            this.channelName = channelName;
            this.secret = secret;
            this.appKey = appKey;
            this.multiMode = multiMode;
            this.liveMode = liveMode;
        }

        /**
         * MD5 over appKey, uid and curTime joined with dots. For example, key k, uid 42 and time
         * 1000 hash the string k.42.1000.
         */
        private String makeCheckSum(String appKey, long uid, long curTime) {
            StringBuilder builder = new StringBuilder();
            builder.append(appKey).append(".").append(uid).append(".").append(curTime);
            return MD5.md5(builder.toString());
        }

        /**
         * Builds the plain query: appkey, checksum and curtime come first in that order, then the
         * entries of args in HashMap iteration order. A non-empty secret is sent as the checksum
         * unchanged. Only an empty one makes the checksum be computed locally.
         */
        private String queryByMap(String appKey, long uid, String checksum, Map<String, String> args) {
            // Seconds, not milliseconds. The same ts goes into the computed checksum and into
            // curtime, so the two always match.
            long ts = System.currentTimeMillis() / 1000;
            if (StringUtils.isEmpty(checksum)) {
                checksum = makeCheckSum(appKey, uid, ts);
            }

            StringBuilder query = new StringBuilder();
            query.append("appkey=").append(appKey).append("&checksum=").append(checksum).append("&curtime=").append(ts);

            for (Map.Entry<String, String> entry : args.entrySet()) {
                query.append('&').append(entry.getKey()).append('=').append(entry.getValue());
            }
            // The log line shows only the first two and last two characters of the checksum.
            StringBuilder builder = new StringBuilder();
            builder.append("curtime->").append(ts).append(", sum->")
                    .append(checksum.substring(0, 2)).append("***")
                    .append(checksum.substring(checksum.length() - 2, checksum.length()));
            Trace.i("NRtcImpl", builder.toString());
            return query.toString();
        }

        /**
         * Collects the dispatch parameters and logs them. The appKey is printed whole only when
         * full logging is enabled; otherwise only its first three and last three characters
         * appear, around asterisks.
         */
        private Map<String, String> getParameters(Context context) {
            Map<String, String> parameters = new HashMap<>();
            parameters.put("uid", uid + "");
            parameters.put("channelName", channelName);
            parameters.put("osType", "2");
            // secureType is 2 when there is no secret, so the checksum is computed locally, and 1
            // when the secret itself is sent.
            parameters.put("secureType", (StringUtils.isEmpty(secret) ? 2 : 1) + "");
            parameters.put("version", NRtc.version().versionName + "." + NRtc.version().versionCode);
            // Maps network type codes 0, 10, 20, 30, 40 and 50 to netType 0, 5, 4, 3, 2 and 1. Any
            // other code leaves netType out of the request entirely.
            switch (NetworkUtils.getNetworkType(context)) {
                case 0:
                    parameters.put("netType", "0");
                    break;
                case 10:
                    parameters.put("netType", "5");
                    break;
                case 20:
                    parameters.put("netType", "4");
                    break;
                case 30:
                    parameters.put("netType", "3");
                    break;
                case 40:
                    parameters.put("netType", "2");
                    break;
                case 50:
                    parameters.put("netType", "1");
                    break;
                default:
                    break;
            }

            // mode is 2 for multi-session and 1 otherwise.
            if (multiMode) {
                parameters.put("mode", "2");
            } else {
                parameters.put("mode", "1");
            }

            // live is 1 only when multiMode and liveMode are both set; liveMode alone still sends
            // 0.
            if (multiMode && liveMode) {
                parameters.put("live", "1");
            } else {
                parameters.put("live", "0");
            }
            parameters.put("webrtc", String.valueOf(1));
            parameters.put("deviceid", DeviceUtils.getDeviceId(context));
            parameters.put("pkgName", context.getPackageName());
            StringBuilder debugBuilder = new StringBuilder("{ ");
            if (CapabilityChecker.isFullLogEnabled(context)) {
                debugBuilder.append("appkey:").append(appKey).append(" ");
            } else {
                debugBuilder.append("appkey:").append(appKey.substring(0, 3) + "***" + appKey.substring(appKey.length() - 3))
                        .append(" ");
            }
            for (Map.Entry<String, String> entry : parameters.entrySet()) {
                debugBuilder.append(entry.getKey()).append(":").append(entry.getValue()).append(" ");
            }
            debugBuilder.append("}");

            Trace.i("NRtcImpl", debugBuilder.toString());
            return parameters;
        }

        /**
         * Returns channelInfoServer plus the URL-encoded query, or null when encoding throws or
         * yields an empty string. requestChannelInfo treats null as a failure with code -1 that is
         * not retried. Each call rebuilds curtime and, without a secret, the checksum.
         */
        String buildUrl(Context context) {
            Map<String, String> parameters = getParameters(context);
            String plain = queryByMap(appKey, uid, secret, parameters);
            String encode = null;
            try {
                // An encoding exception is logged and leaves encode null, which the check below
                // turns into a null return.
                encode = URIUtils.encodeQuery(plain, ("UTF-8"));
            } catch (Exception exception) {
                Trace.e("NRtcImpl", exception.getMessage());
            }

            if (StringUtils.isEmpty(encode)) {
                return null;
            }

            StringBuilder url = new StringBuilder();
            url.append(channelInfoServer).append("?").append(encode);
            return url.toString();
        }
    }

    /**
     * Receives the ReloginManager result started in onReloginCallback and passes it to
     * applyNewLoginConfig.
     */
    private ReloginManager.ReloginListener reloginCallback = new ReloginManager.ReloginListener() {
        @Override
        public void onReloginResult(int code, RtcConfig config) {
            applyNewLoginConfig(code, config);
        }
    };

    /**
     * Construct a valid RtcChannelClient
     *
     * @param context        The Context for Android.
     * @param appKey         The app key.
     * @param appRoot        The directory for logs.
     * @param nRtcCallback
     * @param initialAddress The engine config, a default one is used when null
     * @throws Exception Context or callback is null.
     */
    public RtcChannelClient(Context context, String appKey, String appRoot, NRtcCallback nRtcCallback, EngineConfig initialAddress) throws Exception {
        // Argument failures are logged and rethrown as a plain Exception carrying only the
        // message.
        try {
            Checker.checkArgument(context != null, "Context is null");
            Checker.checkArgument(nRtcCallback != null, "Callback is null");
        } catch (Exception e) {
            Log.e("NRtcImpl", "exception -> " + e);
            throw new Exception(e.getMessage());
        }

        // Published to EngineGlobals before the engine is created below.
        debugBridge = CapabilityChecker.isDevBuild() ? new NRtcDebugBridgeDevOnly() : new NRtcDebugBridgeNop();
        EngineGlobals.debugBridge = debugBridge;
        // Starts in state 1 so the first joinChannel can pass its compare-and-set.
        joinState = new AtomicInteger(1);
        this.callback = nRtcCallback;
        this.appKey = appKey;

        appContext = context.getApplicationContext();

        // resolveLogDir reads appContext for its fallback directories, so it must run after the
        // line above.
        logDir = resolveLogDir(appRoot);

        // A null config is replaced by the builder's defaults.
        if (initialAddress == null) {
            initialAddress = new EngineConfig.Builder().build();
        }

        // Explicit server addresses are used when given. Without them toRtcServerAddresses falls
        // back to RtcPrivatizationConfig, and the result is null-checked below before use.
        RtcServerAddresses addresses = toRtcServerAddresses(initialAddress.getServerAddresses(), context);
        // The client registers itself as the engine's event handler, so engine events arrive
        // through the on-methods of this class.
        engine = IRtcEngine.create(appContext, appKey, logDir, initialAddress.isLowEnergy(), initialAddress.getOsType(), addresses, this);
        mainHandler = new Handler(Looper.getMainLooper());
        // Runs before the address override below, so a valid channelServer address replaces a
        // server named in the manifest meta-data.
        loadServerFromMetaData();

        if (addresses != null) {
            // Addresses that fail AddressUtils.isValid are ignored and the current values are
            // kept.
            if (AddressUtils.isValid(addresses.channelServer)) {
                channelInfoServer = addresses.channelServer;
            }

            if (AddressUtils.isValid(addresses.netDetectServer)) {
                INetDetectEngine.setCustomNetDetectServer(addresses.netDetectServer);
            }
            // 重登录接口地址
            ReloginManager.setConfigServer(addresses.reLoginConfigServer);
        }
    }

    /**
     * Copies each server address field one to one from the public type to the engine type. A null
     * input yields the privatization config's addresses instead.
     */
    private static RtcServerAddresses toRtcServerAddresses(NRtcServerAddresses addresses, Context context) {
        if (addresses != null) {
            RtcServerAddresses result = new RtcServerAddresses();
            result.channelServer = addresses.channelServer;
            result.compatServer = addresses.compatServer;
            result.functionServer = addresses.functionServer;
            result.netDetectServer = addresses.netDetectServer;
            result.roomServer = addresses.roomServer;
            result.statisticsServer = addresses.statisticsServer;
            result.nosLbsServer = addresses.nosLbsServer;
            result.nosDefaultUploadSever = addresses.nosDefaultUploadSever;
            result.nosTokenServer = addresses.nosTokenServer;
            result.reLoginConfigServer = addresses.reLoginConfigServer;
            return result;
        }
        return RtcPrivatizationConfig.getServerAddress(context);
    }

    /**
     * Snapshots appKey and the two mode flags into a JoinRequest and posts it to the shared work
     * handler, so the blocking HTTP dispatch does not run on the caller's thread. It returns 0 at
     * once; the outcome arrives later through onJoinedChannel or onError.
     */
    private int startJoin(String secret, String channelName, long uid) {
        JoinRequest request = new JoinRequest(secret, channelName, uid, appKey, multiSessionMode, liveMode);
        ThreadUtils.runOnThread(HandlerHub.getInstance().getWorkHandler(), new JoinRequestTask(this, request));
        return 0;
    }

    /**
     * Carries a JoinRequest onto the work thread, where it calls runJoinRequest.
     */
    private static class JoinRequestTask implements Runnable {
        private JoinRequest request;
        private RtcChannelClient client;

        JoinRequestTask(RtcChannelClient client, JoinRequest request) {
            this.request = request;
            this.client = client;
        }

        @Override
        public void run() {
            client.runJoinRequest(request);
        }
    }

    /**
     * Carries the dispatched RtcConfig onto the main thread for joinOnEngine.
     */
    private static class JoinOnEngineTask implements Runnable {
        private RtcConfig config;
        private RtcChannelClient client;

        JoinOnEngineTask(RtcChannelClient client, RtcConfig config) {
            this.config = config;
            this.client = client;
        }

        @Override
        public void run() {
            client.joinOnEngine(config);
        }
    }

    /**
     * Gives text for the two mixing codes named here, 3104 and 3102. Every other code maps to an
     * empty string, which onAudioMixingEvent still forwards.
     */
    private static String audioMixingStatus(int status) {
        switch (status) {
            case 3104:
                return "audio mixing finished";
            case 3102:
                return "audio mixing error";
            default:
                return "";
        }
    }

    /**
     * Prefers appRoot, creating it if needed, and any failure there is swallowed and falls
     * through. The fallback is the external files log directory. If that is null, or the
     * write-storage permission check returns -1 (denied), a private app directory named log is
     * used instead.
     */
    private String resolveLogDir(String appRoot) {
        String logPath = null;

        if (StringUtils.isNotEmpty(appRoot)) {
            try {
                File dir = new File(appRoot);
                FileUtils.forceMkdir(dir);
                logPath = dir.getAbsolutePath();
            } catch (Exception ignore) {
            }
        }

        if (StringUtils.isEmpty(logPath)) {
            File dir = appContext.getExternalFilesDir("log");
            if (dir == null || -1 == appContext.getPackageManager().checkPermission("android.permission.WRITE_EXTERNAL_STORAGE",
                    appContext.getPackageName())) {
                dir = appContext.getDir("log", Context.MODE_PRIVATE);
            }
            logPath = dir.getAbsolutePath();
        }
        return logPath;
    }

    /**
     * Lets a dispatch failure from the work thread reach the app callback on the main thread
     * through forwardError.
     */
    private static class ForwardErrorTask implements Runnable {
        private int type;
        private int code;
        private RtcChannelClient client;

        ForwardErrorTask(RtcChannelClient client, int type, int code) {
            this.type = type;
            this.code = code;
            this.client = client;
        }

        @Override
        public void run() {
            client.forwardError(type, code);
        }
    }

    /**
     * Delivers a room-server result on the main thread. A null callback makes it a no-op.
     */
    private static class RoomServerResultTask implements Runnable {
        private NRtcRoomServerCallback callback;
        private int code;
        private String msg;

        RoomServerResultTask(NRtcRoomServerCallback callback, int code, String msg) {
            this.callback = callback;
            this.code = code;
            this.msg = msg;
        }

        @Override
        public void run() {
            deliverRoomServerResult(callback, code, msg);
        }
    }

    /**
     * Wraps the caller's callback for setAsMainArea, so the engine's result is re-posted to the
     * main handler before it reaches the caller.
     */
    private static class MainAreaResultCallback implements NRtcRoomServerCallback {
        private NRtcRoomServerCallback callback;
        private RtcChannelClient client;

        MainAreaResultCallback(RtcChannelClient client, NRtcRoomServerCallback callback) {
            this.callback = callback;
            this.client = client;
        }

        @Override
        public void onResult(int code, String msg) {
            client.postRoomServerResult(callback, code, msg);
        }
    }

    /**
     * Logs the pair as onError(type#code) and forwards it. Type 1 is used for dispatch failures,
     * type 2 for a rejected join result and type 3 for engine-side problems. After dispose the
     * callback is null, and nothing is logged or delivered.
     */
    private void reportError(int type, int code) {
        if (callback != null) {
            StringBuilder builder = new StringBuilder();
            builder.append("onError(").append(type).append("#").append(code).append(")");
            Trace.e("NRtcImpl", builder.toString());
            callback.onError(type, code);
        }
    }

    /**
     * Applies a relogin result to the engine only for code 200 and a live engine; any other code
     * is ignored without notice.
     */
    private void applyNewLoginConfig(int code, RtcConfig config) {
        if (code == 200) {
            if (engine == null) {
                return;
            }
            engine.setNewLoginConfig(config);
        }
    }

    /**
     * Runs on the work thread and blocks there while it fetches the channel configuration. On
     * success it completes the RtcConfig and schedules the engine join on the main thread. Failure
     * codes are -1 when the URL cannot be built, -2 for no HTTP response, the HTTP status when it
     * is not 200, -3 when the body cannot be parsed, and the code inside the parsed reply when
     * that is not 200.
     */
    private void requestChannelInfo(JoinRequest request) {
        Trace.i("NRtcImpl", "request with req");
        int retryTimes = -1;
        HttpStack.HttpStackResponse response = null;

        boolean error = false;
        String errorMsg = "";
        int errorCode = 0;

        // 首次立即请求，之后按指数退避重试
        while ((response == null || response.code != 200) && retryTimes < 3) {
            // At most four attempts: retryTimes runs from 0 to 3, and the loop stops early on a
            // 200 response.
            retryTimes++;
            // The first attempt has no delay; after that the delay is 2^n × 400 ms, so 800, 1600
            // and 3200 ms come before attempts two to four, 5600 ms of sleep in all.
            int delayTime = 0 == retryTimes ? 0 : (int) Math.pow(2, retryTimes) * 400;
            StringBuilder builder = new StringBuilder();
            builder.append("request rtc info delay: ").append(delayTime);
            Trace.i("NRtcImpl", builder.toString());

            if (delayTime > 0) {
                try {
                    // An interrupt only cuts this one sleep short, and the loop carries on with
                    // the next attempt.
                    Thread.sleep(delayTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // The URL is rebuilt on each attempt, so curtime and a locally computed checksum are
            // fresh. A build failure ends the loop at once instead of retrying.
            String url = request.buildUrl(appContext);
            if (TextUtils.isEmpty(url)) {
                error = true;
                errorCode = -1;
                errorMsg = "encode query failed";
                break;
            }

            Map<String, String> headers = new HashMap<>();
            if (!TextUtils.isEmpty(forwardedIp)) {
                headers.put("X-Forwarded-For", forwardedIp);
            }

            // Each attempt posts with no body and a timeout argument of 5000. A null response is
            // retried the same way as a non-200 one.
            response = HttpStack.doPost(url, headers, null, 5000);
        }

        // Only the last response is checked, since by now the loop has either run out of attempts
        // or received 200.
        if (!error) {
            if (response == null) {
                error = true;
                errorCode = -2;
                errorMsg = "http response is null";
            } else if (response.code != 200) {
                error = true;
                errorCode = response.code;
                StringBuilder builder = new StringBuilder();
                builder.append("http failed ->").append(response.code);
                errorMsg = builder.toString();
            }
        }

        ChannelInfo configWrapper = null;
        if (!error) {
            try {
                // An exception from the constructor is caught and its message kept, so the
                // configWrapper == null branch below reports it as -3.
                configWrapper = new ChannelInfo(response.result);
            } catch (Exception exception) {
                errorMsg = exception.getMessage();
            }

            if (configWrapper == null) {
                error = true;
                errorCode = -3;
                StringBuilder builder = new StringBuilder();
                builder.append("parse config failed ").append(errorMsg);
                errorMsg = builder.toString();
            } else if (configWrapper.getCode() != 200) {
                errorCode = configWrapper.getCode();
                error = true;
                StringBuilder builder = new StringBuilder();
                builder.append("get config ->").append(configWrapper.getCode())
                        .append(" # ")
                        .append(configWrapper.getMessage());
                errorMsg = builder.toString();
            }
        }

        // Records the channel id for onJoinedChannel, then overwrites the user fields with this
        // request's uid, user types 3 and encrypt_type 0.
        if (!error) {
            RtcConfig config = configWrapper.getConfig();
            channelId = config.channel;
            config.userId = request.uid;
            config.userType = 3;
            config.peerUserType = 3;
            config.encrypt_type = 0;

            // A server recording flag stays on only if it was requested and the reply's
            // isEnabled() agrees. The result is written back to the field, so a false here carries
            // into later joins until a parameter sets the flag again.
            serverAudioRecord = serverAudioRecord && configWrapper.isEnabled();
            serverVideoRecord = serverVideoRecord && configWrapper.isEnabled();
            serverRecordSpeaker = serverRecordSpeaker && configWrapper.isEnabled();

            // These three flags reach the engine through setParameters before the join is
            // scheduled.
            RtcParameters p = new RtcParameters();
            p.setObject("key_server_audio_record", serverAudioRecord);
            p.setObject("key_server_video_record", serverVideoRecord);
            p.setObject("key_server_record_speaker", serverRecordSpeaker);

            if (!p2pEnabled && CapabilityChecker.isInternalBuild(appContext)) {
                config.p2p = p2pEnabled;
            }

            // The proxy fields are copied into a new RtcNetworkProxy each time, so the stored
            // public object itself is not placed in the config.
            if (this.networkProxy != null) {
                RtcNetworkProxy proxy = new RtcNetworkProxy();
                proxy.scheme = this.networkProxy.scheme;
                proxy.userName = this.networkProxy.userName;
                proxy.userPassword = this.networkProxy.userPassword;
                proxy.host = this.networkProxy.host;
                proxy.port = this.networkProxy.port;
                config.networkProxy = proxy;
            }

            if (engine != null) {
                engine.setParameters(p);
            }
            // Hands the config to the main thread. The join state is still 2 here and is checked
            // again in joinOnEngine.
            joinWithConfig(config);
        } else {
            StringBuilder builder = new StringBuilder();
            builder.append("joint channel error {").append(errorMsg).append("}");
            Trace.e("NRtcImpl", builder.toString());
            // Returns state 2 to 1 so joinChannel can be called again. If leaveChannel already
            // reset the state, the compare-and-set leaves it as it is.
            joinState.compareAndSet(2, 1);
            if (mainHandler != null) {
                // Reported as type 1 with the errorCode chosen above, delivered on the main
                // thread.
                mainHandler.post(new ForwardErrorTask(this, 1, errorCode));
            }
        }
    }

    private void joinWithConfig(RtcConfig config) {
        ThreadUtils.runOnThread(mainHandler, new JoinOnEngineTask(this, config));
    }

    /**
     * Copies recognised keys from a parameter set into this client's fields; keys absent from the
     * set leave the fields unchanged. Presence is tested on the raw map by string key, while the
     * mode and recording values are read through the typed keys. Mode flags take effect at the
     * next joinChannel, and recording flags when the next dispatch reply arrives.
     */
    private void applyParameters(NRtcParameters initialAddress) {
        RtcParameters parameters = initialAddress.getRawParameters();

        if (parameters.containsKey("key_session_multi_mode")) {
            multiSessionMode = initialAddress.getBoolean(NRtcParameters.KEY_SESSION_MULTI_MODE);
        }

        if (parameters.containsKey("key_server_audio_record")) {
            serverAudioRecord = initialAddress.getBoolean(NRtcParameters.KEY_SERVER_AUDIO_RECORD);
        }

        if (parameters.containsKey("key_server_video_record")) {
            serverVideoRecord = initialAddress.getBoolean(NRtcParameters.KEY_SERVER_VIDEO_RECORD);
        }

        if (parameters.containsKey("key_server_record_speaker")) {
            serverRecordSpeaker = initialAddress.getBoolean(NRtcParameters.KEY_SERVER_RECORD_SPEAKER);
        }

        if (parameters.containsKey("key_session_live_mode")) {
            liveMode = initialAddress.getBoolean(NRtcParameters.KEY_SESSION_LIVE_MODE);
        }

        // Unlike the flags above, these three keys are removed from the raw map once they have
        // been read.
        if (parameters.containsKey("key_net_p2p")) {
            p2pEnabled = parameters.getBoolean("key_net_p2p");
            parameters.removeParameters("key_net_p2p");
        }

        if (parameters.containsKey("key_session_private_server")) {
            channelInfoServer = parameters.getString("key_session_private_server");
            parameters.removeParameters("key_session_private_server");
        }

        if (parameters.containsKey("key_dispatcher_forwarded_ip")) {
            // The log line shows null on non-internal builds even when a value was passed.
            forwardedIp = CapabilityChecker.isInternalBuild(appContext) ? parameters.getString("key_dispatcher_forwarded_ip") : null;
            parameters.removeParameters("key_dispatcher_forwarded_ip");
            StringBuilder builder = new StringBuilder();
            builder.append("forward ip : ").append(forwardedIp);
            Trace.d("NRtcImpl", builder.toString());
        }
    }

    private static void deliverRoomServerResult(NRtcRoomServerCallback callback, int code, String msg) {
        if (callback != null) {
            callback.onResult(code, msg);
        }
    }

    private void postRoomServerResult(NRtcRoomServerCallback callback, int code, String msg) {
        if (mainHandler != null) {
            mainHandler.post(new RoomServerResultTask(callback, code, msg));
        }
    }

    /**
     * Reads the dispatch URL from the app's manifest meta-data. A missing or empty value keeps the
     * current URL. Any failure, such as the package lookup throwing, is only logged.
     */
    private void loadServerFromMetaData() {
        try {
            PackageManager packageManager = appContext.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo != null && applicationInfo.metaData != null) {
                String server = applicationInfo.metaData.getString("com.netease.nrtc.server");
                if (!StringUtils.isNotEmpty(server)) {
                    return;
                }
                channelInfoServer = server;
            }
        } catch (Throwable throwable) {
            Trace.e("NRtcImpl", throwable.getMessage());
        }
    }

    /**
     * Returns the callback only when it implements NRtcCallbackEx. For a plain NRtcCallback the
     * extended events below are dropped.
     */
    private NRtcCallbackEx getExtendedCallback() {
        if (this.callback != null && this.callback instanceof NRtcCallbackEx) {
            return (NRtcCallbackEx) this.callback;
        }
        return null;
    }

    /**
     * Delegates with uid -1L, the same value muteAllRemoteAudioStream passes.
     */
    @Override
    public boolean allRemoteAudioStreamMuted() {
        return remoteAudioStreamMuted(-1L);
    }

    @Override
    public int disableVideo() {
        if (engine == null) {
            return -501;
        }
        return engine.disableVideo();
    }

    /**
     * Disposes the engine, then drops the engine and callback references, so later API calls
     * return their engine-null results and engine events are no longer forwarded. joinState is
     * left as it was. A second dispose returns 0, because engine is already null.
     */
    @SuppressLint("NewApi")
    @Override
    public int dispose() throws IllegalStateException {
        int ret = 0;
        if (engine != null) {
            ret = engine.dispose();
        }

        debugBridge.clear();
        this.engine = null;
        this.callback = null;
        return ret;
    }

    @Override
    public int enableVideo() {
        if (engine == null) {
            return -501;
        }
        return engine.enableVideo();
    }

    /**
     * Returns 0, not an error code, when the engine is gone.
     */
    @Override
    public int getConnectStatus() {
        if (engine == null) {
            return 0;
        }
        return engine.getConnectStatus();
    }

    @Override
    public NRtcDebugBridge getDebugBridge() {
        return debugBridge;
    }

    @Override
    public NRtcNetworkProxy getNetworkProxy() {
        return this.networkProxy;
    }

    /**
     * Asks the engine for a single key. The result is null when the engine is gone, when the reply
     * lacks the key, or when its value is null.
     */
    @Override
    public <T> T getParameter(NRtcParameters.Key<T> paramKey) {
        NRtcParameters reqParam = new NRtcParameters();
        reqParam.setRequestKey(paramKey);
        NRtcParameters rspParam = getParameters(reqParam);
        if (rspParam != null && rspParam.containsKey(paramKey)) {
            return rspParam.get(paramKey);
        }

        return null;
    }

    /**
     * Wraps the engine's raw reply in a new NRtcParameters. A null request is passed to the engine
     * as null, and a disposed client returns null.
     */
    @Override
    public NRtcParameters getParameters(NRtcParameters reqParam) {
        if (engine != null) {
            NRtcParameters nParam = new NRtcParameters();
            nParam.setRawParameters(engine.getParameters(reqParam == null ? null : reqParam.getRawParameters()));
            return nParam;
        }
        return null;
    }

    @Override
    public int getRole() {
        if (engine != null) {
            return engine.getRole();
        }
        return 0;
    }

    @Override
    public boolean isAutoPublishVideo() {
        // The boolean queries here and below report false once the engine is gone.
        return engine != null && engine.isAutoPublishVideo();
    }

    @Override
    public boolean isAutoSubscribeAudio() {
        return engine != null && engine.isAutoSubscribeAudio();
    }

    @Override
    public boolean isAutoSubscribeVideo() {
        return engine != null && engine.isAutoSubscribeVideo();
    }

    @Override
    public boolean isMicrophoneMute() {
        return engine != null && engine.isMicrophoneMute();
    }

    /**
     * Returns -400 for an empty channel name or uid 0, and -500 when the state is not 1. Otherwise
     * it returns 0 once the request is queued, and that 0 does not mean the channel has been
     * joined.
     */
    @Override
    public int joinChannel(String secret, String channelName, long uid) {
        StringBuilder builder = new StringBuilder();
        builder.append("joinChannel, name = ").append(channelName).append(", uid = ").append(uid);
        Trace.i("NRtcImpl", builder.toString());

        joinStartTime = SystemClock.elapsedRealtime();
        if (StringUtils.isEmpty(channelName)) {
            Trace.e("NRtcImpl", "joinChannel error: channel name is empty!");
            return -400;
        }

        if (uid == 0) {
            Trace.e("NRtcImpl", "joinChannel error: uid == 0!");
            return -400;
        }

        // When calls race, only one of them moves 1 to 2; the others get -500.
        if (!joinState.compareAndSet(1, 2)) {
            Trace.e("NRtcImpl", "joinChannel error: statue illegal!");
            return -500;
        }

        return startJoin(secret, channelName, uid);
    }

    /**
     * Only a joined client (state 3) with a live engine calls engine.leaveChannel and returns 0;
     * otherwise it returns -500. The state is reset to 1 in every case. Leaving while a dispatch
     * is pending therefore makes joinOnEngine find state 1 later and report error -10.
     */
    @Override
    public int leaveChannel() {
        int ret = -500;
        if (joinState.compareAndSet(3, 4)
                && engine != null) {
            engine.leaveChannel();
            ret = 0;
        }
        joinState.set(1);
        return ret;
    }

    @Override
    public boolean localAudioStreamMuted() {
        return engine != null && engine.localAudioStreamMuted();
    }

    @Override
    public boolean localVideoStreamMuted() {
        return engine != null && engine.localVideoStreamMuted();
    }

    @Override
    public int muteAllRemoteAudioStream(boolean isMute) {
        return muteRemoteAudioStream(-1L, isMute);
    }

    @Override
    public int muteLocalAudioStream(boolean isMute) {
        if (engine == null) {
            return -501;
        }
        return engine.muteLocalAudioStream(isMute);
    }

    @Override
    public int muteLocalVideoStream(boolean isMute) {
        if (engine == null) {
            return -501;
        }
        return engine.muteLocalVideoStream(isMute);
    }

    @Override
    public int muteRemoteAudioStream(long uid, boolean mute) {
        if (engine == null) {
            return -501;
        }
        return engine.muteRemoteAudioStream(uid, mute);
    }

    @Override
    public int muteRemoteVideoStream(long uid, boolean mute) {
        if (engine == null) {
            return -501;
        }
        return engine.muteRemoteVideoStream(uid, mute);
    }

    @Override
    public void onAVRecordingCompletion(long uid, String channelName) {
        NRtcCallbackEx callback = getExtendedCallback();
        if (callback != null) {
            callback.onAVRecordingCompletion(uid, channelName);
        }
    }

    @Override
    public void onAVRecordingStart(long uid, String channelName) {
        NRtcCallbackEx callback = getExtendedCallback();
        if (callback != null) {
            callback.onAVRecordingStart(uid, channelName);
        }
    }

    @Override
    public void onAudioDeviceChanged(int selectedAudioDevice, Set<Integer> availableAudioDevices, boolean isHeadphone) {
        if (callback != null) {
            callback.onAudioDeviceChanged(selectedAudioDevice, availableAudioDevices, isHeadphone);
        }
    }

    @Override
    public void onAudioEffectPlayEvent(int effectId, int event) {
        if (callback != null) {
            callback.onAudioEffectPlayEvent(effectId, event);
        }
    }

    @Override
    public void onAudioEffectPreload(int effectId, int errorCode) {
        if (callback != null) {
            callback.onAudioEffectPreload(effectId, errorCode);
        }
    }

    /**
     * With no callback this returns true, whereas onVideoFrameFilter returns false. Otherwise the
     * callback's answer is passed back to the engine.
     */
    @Override
    public boolean onAudioFrameFilter(AudioFrame audioFrame) {
        return callback == null || callback.onAudioFrameFilter(audioFrame);
    }

    /**
     * Mixing events reach the app as device events with text from audioMixingStatus. For example,
     * 3104 arrives as onDeviceEvent(3104, "audio mixing finished").
     */
    @Override
    public void onAudioMixingEvent(int errorCode) {
        if (callback != null) {
            callback.onDeviceEvent(errorCode, audioMixingStatus(errorCode));
        }
    }

    @Override
    public void onAudioMixingProgressUpdated(long current, long duration) {
        if (callback != null) {
            callback.onAudioMixingProgressUpdated(current, duration);
        }
    }

    /**
     * Unlike the recording-start and AV-recording events, a missing extended callback is logged
     * here.
     */
    @Override
    public void onAudioRecordingCompletion(String filePath) {
        NRtcCallbackEx callback = getExtendedCallback();
        if (callback != null) {
            callback.onAudioRecordingCompletion(filePath);
        } else {
            Trace.e("NRtcImpl", "onAudioRecordingCompletion: Unable to find a callback");
        }
    }

    @Override
    public void onAudioRecordingStart(String errorCode) {
        NRtcCallbackEx callback = getExtendedCallback();
        if (callback != null) {
            callback.onAudioRecordingStart(errorCode);
        }
    }

    @Override
    public void onCallEstablished() {
        if (callback != null) {
            callback.onCallEstablished();
        }
    }

    @Override
    public void onConnectionTypeChanged(int connectionType) {
        if (callback != null) {
            callback.onConnectionTypeChanged(connectionType);
        }
    }

    @Override
    public void onDeviceEvent(int errorCode, String reason) {
        if (callback != null) {
            callback.onDeviceEvent(errorCode, reason);
        }
    }

    /**
     * Turns a disconnect reason into a type-3 error: 2 becomes 11004, 3 becomes 11005, and any
     * other reason becomes 11001.
     */
    @Override
    public void onDisconnectServer(int reason) {
        int error;
        switch (reason) {
            case 2:
                error = 11004;
                break;
            case 3:
                error = 11005;
                break;
            default:
                error = 11001;
                break;
        }
        reportError(3, error);
    }

    @Override
    public void onFirstVideoFrameAvailable(long uid) {
        if (callback != null) {
            callback.onFirstVideoFrameAvailable(uid);
        }
    }

    @Override
    public void onFirstVideoFrameRendered(long uid) {
        if (callback != null) {
            callback.onFirstVideoFrameRendered(uid);
        }
    }

    /**
     * A non-200 result is reported as a type-2 error carrying that result. On 200 the callback
     * receives channelId from the dispatch reply, and the arguments are reordered to channel id,
     * name, secret, uid.
     */
    @Override
    public void onJoinedChannel(int what, String secret, String channelName, int uid) {
        if (what != 200) {
            reportError(2, what);
        } else {
            if (callback != null) {
                callback.onJoinedChannel(channelId, channelName, secret, uid);
            }
        }
    }

    @Override
    public void onLeaveChannel(SessionStats sessionStats) {
        if (callback != null) {
            callback.onLeftChannel(sessionStats);
        }
    }

    @Override
    public void onLiveEvent(int liveEvent) {
        if (callback != null) {
            callback.onLiveEvent(liveEvent);
        }
    }

    @Override
    public void onLowStorageSpaceWarning(long availableSpace) {
        NRtcCallbackEx callback = getExtendedCallback();
        if (callback != null) {
            callback.onLowStorageSpaceWarning(availableSpace);
        } else {
            Trace.e("NRtcImpl", "onLowStorageSpaceWarning: Unable to find a callback");
        }
    }

    @Override
    public void onNetworkQuality(long uid, int netStats, NetStats quality) {
        if (callback != null) {
            callback.onNetworkQuality(uid, netStats, quality);
        }
    }

    /**
     * Reason 0 becomes error 11002 and any other reason 11003, both reported as type 3.
     */
    @Override
    public void onProtocolIncompatible(int reason) {
        int code = reason == 0 ? 11002 : 11003;
        reportError(3, code);
    }

    @Override
    public void onPublishVideoResult(int code) {
        if (callback != null) {
            callback.onPublishVideoResult(code);
        }
    }

    /**
     * The engine's code is not checked here. The config goes to ReloginManager, whose result comes
     * back through reloginCallback.
     */
    @Override
    public void onReloginCallback(int code, RtcConfig config) {
        ReloginManager.getInstance().relogin(appKey, config, reloginCallback);
    }

    @Override
    public void onRemotePublishVideo(long uid, int[] layerInfo) {
        if (callback != null) {
            callback.onRemotePublishVideo(uid, layerInfo);
        }
    }

    @Override
    public void onRemoteUnpublishVideo(long uid) {
        if (callback != null) {
            callback.onRemoteUnpublishVideo(uid);
        }
    }

    @Override
    public void onReportSpeaker(int nCount, long[] uid, int[] volume, int totalVolume) {
        if (callback != null) {
            callback.onReportSpeaker(nCount, uid, volume, totalVolume);
        }
    }

    @Override
    public void onSessionStats(SessionStats sessionStats) {
        if (callback != null) {
            callback.onSessionStats(sessionStats);
        }
    }

    @Override
    public void onSubscribeAudioResult(int code) {
        if (callback != null) {
            callback.onSubscribeAudioResult(code);
        }
    }

    @Override
    public void onSubscribeVideoResult(long uid, int code, int maxProfile) {
        if (callback != null) {
            callback.onSubscribeVideoResult(uid, code, maxProfile);
        }
    }

    @Override
    public void onTakeSnapshotResult(long uid, boolean successful, String filePath) {
        NRtcCallbackEx callback = getExtendedCallback();
        if (callback != null) {
            callback.onTakeSnapshotResult(uid, successful, filePath);
        } else {
            Trace.e("NRtcImpl", "onTakeSnapshotResult: Unable to find a callback");
        }
    }

    @Override
    public void onUnpublishVideoResult(int code) {
        if (callback != null) {
            callback.onUnpublishVideoResult(code);
        }
    }

    @Override
    public void onUnsubscribeAudioResult(int code) {
        if (callback != null) {
            callback.onUnsubscribeAudioResult(code);
        }
    }

    @Override
    public void onUnsubscribeVideoResult(long uid, int code, int maxProfile) {
        if (callback != null) {
            callback.onUnsubscribeVideoResult(uid, code, maxProfile);
        }
    }

    @Override
    public void onUserEnableVideo(long uid, boolean enabled) {
        if (callback != null) {
            callback.onUserEnableVideo(uid, enabled);
        }
    }

    @Override
    public void onUserJoined(long uid) {
        if (callback != null) {
            callback.onUserJoined(uid);
        }
    }

    @Override
    public void onUserLeave(long uid, RtcStats sessionStats, int reason) {
        if (callback != null) {
            callback.onUserLeft(uid, sessionStats, reason);
        }
    }

    @Override
    public void onUserMuteAudio(long uid, boolean muted) {
        if (callback != null) {
            callback.onUserMuteAudio(uid, muted);
        }
    }

    @Override
    public void onUserMuteVideo(long uid, boolean muted) {
        if (callback != null) {
            callback.onUserMuteVideo(uid, muted);
        }
    }

    @Override
    public void onVideoCapturerStarted(boolean success) {
        if (callback != null) {
            callback.onVideoCapturerStarted(success);
        }
    }

    @Override
    public void onVideoCapturerStopped() {
        if (callback != null) {
            callback.onVideoCapturerStopped();
        }
    }

    @Override
    public void onVideoFpsReported(long uid, int fps) {
        if (callback != null) {
            callback.onVideoFpsReported(uid, fps);
        }
    }

    @Override
    public boolean onVideoFrameFilter(VideoFrame srcFrame, boolean toRecord) {
        return callback != null && callback.onVideoFrameFilter(srcFrame, toRecord);
    }

    @Override
    public boolean onVideoFrameFilter(com.netease.nrtc.sdk.video.VideoFrame proceedFrame, com.netease.nrtc.sdk.video.VideoFrame[] inputFrames, VideoFilterParameter videoFilterParameter) {
        return callback != null && callback.onVideoFrameFilter(proceedFrame, inputFrames, videoFilterParameter);
    }

    @Override
    public void onVideoFrameResolutionChanged(long uid, int width, int height, int rotation) {
        if (callback != null) {
            callback.onVideoFrameResolutionChanged(uid, width, height, rotation);
        }
    }

    @Override
    public int pauseAudioMixing() {
        if (engine == null) {
            return -501;
        }
        return engine.pauseAudioMixing();
    }

    @Override
    public int playAudioEffect(int effectId, int loopCycle, boolean isSendAudio, float volume) {
        if (engine == null) {
            return -501;
        }
        return engine.playAudioEffect(effectId, loopCycle, isSendAudio, volume);
    }

    /**
     * Has no return value, so a disposed client drops the request without notice.
     */
    @Override
    public void preloadAudioEffect(int effectId, String filePath) {
        if (engine != null) {
            engine.preloadAudioEffect(effectId, filePath);
        }
    }

    /**
     * Like the other publish and subscribe calls, returns -1 rather than -501 when the engine is
     * gone.
     */
    @Override
    public int publishVideo() {
        if (engine != null) {
            return engine.publishVideo();
        }
        return -1;
    }

    @Override
    public int pushExternalAudioData(byte[] data, int sampleRate, int channes, int bits, int format, boolean pcmLittleEndian) throws NullPointerException, IllegalArgumentException {
        if (engine == null) {
            return -501;
        }
        return engine.pushExternalAudioData(data, sampleRate, channes, bits, format, pcmLittleEndian);
    }

    @Override
    public int pushExternalAudioMixingStream(byte[] data, int sampleRate, int numOfChannel, int samplesPerChannel) {
        if (engine == null) {
            return -501;
        }
        return engine.pushExternalAudioMixingStream(data, sampleRate, numOfChannel, samplesPerChannel);
    }

    /**
     * Ignored without notice after dispose.
     */
    @Override
    public void rate(int score, String comment) {
        if (engine == null) {
            return;
        }
        engine.rate(score, comment);
    }

    /**
     * Returns false both when the engine is gone and when the engine refuses the registration.
     */
    @Override
    public boolean registerPlayAudioCallBack(IPlayAudioCallBack playAudioCallBack) {
        if (engine != null && engine.registerPlayAudioCallBack(playAudioCallBack)) {
            return true;
        }

        return false;
    }

    @Override
    public boolean registerRemoteAudioCallBack(long uid, IRemoteAudioCallBack remoteAudioCallBack) {
        if (engine != null && engine.registerRemoteAudioCallBack(uid, remoteAudioCallBack)) {
            return true;
        }
        return false;
    }

    @Override
    public boolean remoteAudioStreamMuted(long uid) {
        if (engine != null && engine.remoteAudioStreamMuted(uid)) {
            return true;
        }
        return false;
    }

    @Override
    public boolean remoteVideoStreamMuted(long uid) {
        if (engine != null && engine.remoteVideoStreamMuted(uid)) {
            return true;
        }
        return false;
    }

    @Override
    public int resumeAudioMixing() {
        if (engine == null) {
            return -501;
        }
        return engine.resumeAudioMixing();
    }

    @Override
    public int seekAudioMixing(long timeInMs) {
        if (engine == null) {
            return -501;
        }
        return engine.seekAudioMixing(timeInMs);
    }

    @Override
    public void selectAudioDevice(int device) {
        if (engine != null) {
            engine.selectAudioDevice(device);
        }
    }

    /**
     * Without an engine, the caller's callback is answered at once on the calling thread with
     * -501. Otherwise the result goes through MainAreaResultCallback and reaches the caller from
     * the main handler.
     */
    @Override
    public void setAsMainArea(long uid, NRtcRoomServerCallback callback) {
        if (engine == null) {
            if (callback != null) {
                callback.onResult(-501, "mEngine == null");
            }
            return;
        }

        engine.setAsMainArea(uid, new MainAreaResultCallback(this, callback));
    }

    @Override
    public int setAudioMixingPlaybackVolume(float volume) {
        if (engine == null) {
            return -501;
        }
        return engine.setAudioMixingPlaybackVolume(volume);
    }

    @Override
    public int setAudioMixingSendVolume(float volume) {
        if (engine == null) {
            return -501;
        }
        return engine.setAudioMixingSendVolume(volume);
    }

    @Override
    public int setAutoPublish(boolean autoPublishAudio, boolean autoPublishVideo) {
        if (engine == null) {
            return -1;
        }
        return engine.setAutoPublish(autoPublishAudio, autoPublishVideo);
    }

    @Override
    public int setChannelProfile(int profile) {
        if (engine == null) {
            return -501;
        }
        return engine.setChannelProfile(profile);
    }

    @Override
    public int setExternalAudioMixingStream(boolean isMixExternalSource, boolean isMixCaptureSource, boolean isMixMediaFile) {
        if (engine == null) {
            return -501;
        }
        return engine.setExternalAudioMixingStream(isMixExternalSource, isMixCaptureSource, isMixMediaFile);
    }

    @Override
    public int setExternalAudioSource(boolean isActive) {
        if (engine == null) {
            return -501;
        }
        return engine.setExternalAudioSource(isActive);
    }

    @Override
    public int setLocalVideoSimulcastModel(int model) {
        if (engine != null) {
            return engine.setLocalVideoSimulcastModel(model);
        }
        return -1;
    }

    @Override
    public int setMicrophoneMute(boolean isMute) {
        if (engine == null) {
            return -501;
        }
        return engine.setMicrophoneMute(isMute);
    }

    /**
     * Only stored here. It is applied when the next dispatch reply is processed, and setting null
     * stops it from being copied into later configs.
     */
    @Override
    public void setNetworkProxy(NRtcNetworkProxy networkProxy) {
        this.networkProxy = networkProxy;
    }

    /**
     * Applies the key to local fields first, then sends the same raw parameters to the engine if
     * it still exists. A null key is rejected by Checker before anything changes.
     */
    @Override
    public <T> void setParameter(NRtcParameters.Key<T> paramKey, T paramValue) throws IllegalArgumentException {
        Checker.checkNotNull(paramKey, "key is null");
        NRtcParameters parameters = new NRtcParameters();
        parameters.set(paramKey, paramValue);
        applyParameters(parameters);

        if (engine != null) {
            engine.setParameters(parameters.getRawParameters());
        }
    }

    /**
     * Same order as setParameter: local fields first, then the engine. Nothing here depends on the
     * engine, so mode and recording flags can be set before joinChannel even on a fresh client.
     */
    @Override
    public void setParameters(NRtcParameters parameters) throws IllegalArgumentException {
        Checker.checkArgument(parameters != null, "parameters is null");
        applyParameters(parameters);
        if (engine != null) {
            engine.setParameters(parameters.getRawParameters());
        }
    }

    @Override
    public int setPlayCapturedAudioVolume(float volumeLevel) {
        if (engine == null) {
            return -501;
        }
        return engine.setPlayCapturedAudioVolume(volumeLevel);
    }

    @Override
    public int setPublishFallbackOption(int option) {
        if (engine == null) {
            return -1;
        }
        return engine.setPublishFallbackOption(option);
    }

    @Override
    public int setRole(int role) {
        if (engine == null) {
            return -501;
        }
        return engine.setRole(role);
    }

    /**
     * Returns the engine's error if the switch fails. Otherwise it reads the state back through
     * speakerEnabled and returns -1 when that differs from the request, for example when asking
     * for on while the engine still reports off.
     */
    @Override
    public int setSpeaker(boolean on) {
        if (engine == null) {
            return -501;
        }

        int ret = engine.setSpeakerphoneOn(on);
        if (ret != 0) {
            return ret;
        }

        boolean isOn = this.speakerEnabled();
        return isOn == on ? 0 : -1;
    }

    @Override
    public int setVideoQualityStrategy(int strategy) {
        if (engine == null) {
            return -501;
        }
        return engine.setVideoQualityStrategy(strategy);
    }

    @Override
    public int setupLocalVideoRenderer(IVideoRender render, int mode, boolean zOrderMediaOverlay) {
        if (engine == null) {
            return -501;
        }
        return engine.setupLocalVideoRenderer(render, mode, zOrderMediaOverlay);
    }

    @Override
    public int setupRemoteVideoRenderer(IVideoRender render, long uid, int mode, boolean zOrderMediaOverlay) {
        if (engine == null) {
            return -501;
        }
        return engine.setupRemoteVideoRenderer(render, uid, mode, zOrderMediaOverlay);
    }

    @Override
    public int setupVideoCapturer(IVideoCapturer capturer) {
        if (engine == null) {
            return -501;
        }
        return engine.setupVideoCapturer(capturer);
    }

    @Override
    public boolean speakerEnabled() {
        return engine != null && engine.isSpeakerphoneOn();
    }

    @Override
    public int startAVRecording(long uid) {
        if (engine == null) {
            return -501;
        }
        return engine.startAVRecording(uid);
    }

    @Override
    public int startAudioMixing(String filePath, boolean loopback, boolean replace, int cycle, float volume) {
        if (engine == null) {
            return -501;
        }
        return engine.startAudioMixing(filePath, loopback, replace, cycle, volume);
    }

    @Override
    public int startAudioRecording() {
        if (engine == null) {
            return -501;
        }
        return engine.startAudioRecording();
    }

    @Override
    public int startAudioRecording(int profile) {
        if (engine == null) {
            return -501;
        }
        return engine.startAudioRecording(profile);
    }

    @Override
    public int startPlayCapturedAudio() {
        if (engine == null) {
            return -501;
        }
        return engine.startPlayCapturedAudio();
    }

    @Override
    public int startVideoPreview() {
        if (engine == null) {
            return -501;
        }
        return engine.startVideoPreview();
    }

    @Override
    public int stopAVRecording(long uid) {
        if (engine == null) {
            return -501;
        }
        return engine.stopAVRecording(uid);
    }

    @Override
    public int stopAudioMixing() {
        if (engine == null) {
            return -501;
        }
        return engine.stopAudioMixing();
    }

    @Override
    public int stopAudioRecording() {
        if (engine == null) {
            return -501;
        }
        return engine.stopAudioRecording();
    }

    @Override
    public int stopPlayAudioEffect(int effectId) {
        if (engine == null) {
            return -501;
        }
        return engine.stopPlayAudioEffect(effectId);
    }

    @Override
    public int stopPlayCapturedAudio() {
        if (engine == null) {
            return -501;
        }
        return engine.stopPlayCapturedAudio();
    }

    @Override
    public int stopVideoPreview() {
        if (engine == null) {
            return -501;
        }
        return engine.stopVideoPreview();
    }

    @Override
    public int subscribeActiveAudio() {
        if (engine == null) {
            return -1;
        }
        return engine.subscribeActiveAudio();
    }

    @Override
    public int subscribeVideo(long uid, int maxProfile) {
        if (engine == null) {
            return -1;
        }
        return engine.subscribeVideo(uid, maxProfile);
    }

    @Override
    public int takeSnapshot(long uid) {
        if (engine == null) {
            return -501;
        }
        return engine.takeSnapshot(uid);
    }

    @Override
    public int unpublishVideo() {
        if (engine != null) {
            return engine.unpublishVideo();
        }
        return -1;
    }

    @Override
    public int unsubscribeActiveAudio() {
        if (engine == null) {
            return -1;
        }
        return engine.unsubscribeActiveAudio();
    }

    @Override
    public int unsubscribeVideo(long uid) {
        if (engine == null) {
            return -1;
        }
        return engine.unsubscribeVideo(uid);
    }

    /**
     * There are two overloads, one for the android.opengl EGL context type and one for the
     * javax.microedition type, and both are passed straight to the engine.
     */
    @Override
    public int updateSharedEGLContext(EGLContext context) {
        if (engine == null) {
            return -501;
        }
        return engine.updateSharedEGLContext(context);
    }

    @Override
    public int updateSharedEGLContext(javax.microedition.khronos.egl.EGLContext context) {
        if (engine == null) {
            return -501;
        }
        return engine.updateSharedEGLContext(context);
    }

    /**
     * Main-thread end of ForwardErrorTask; it behaves like reportError.
     */
    private void forwardError(int type, int error) {
        reportError(type, error);
    }

    /**
     * Work-thread end of JoinRequestTask.
     */
    private void runJoinRequest(JoinRequest request) {
        requestChannelInfo(request);
    }

    /**
     * Joins only if the engine exists and the state is still 2, meaning no leaveChannel reset it
     * while the dispatch ran. The state becomes 3 once engine.joinChannel returns, whatever it
     * returned. A non-zero return, a missing engine or a changed state are all reported as type-3
     * error -10.
     */
    private void joinOnEngine(RtcConfig config) {
        boolean ok = false;

        if (engine != null && joinState.get() == 2) {
            ok = engine.joinChannel(config, joinStartTime) == 0;
            joinState.set(3);
        }

        if (!ok) {
            Trace.e("NRtcImpl", "joint channel return false ");
            reportError(3, -10);
        }

    }
}
