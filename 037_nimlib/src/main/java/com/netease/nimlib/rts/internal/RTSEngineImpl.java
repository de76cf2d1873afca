/*
 * Loads the rts_network native library, owns one NetEngine and adapts it to IRTSEngine. connect
 * validates an RTSConfig, turns it into a net_config for one server address and logs in. NetEngine
 * events come back through the NetEngine.Callback methods and are passed on to the RTSCallback.
 * onLogin also retries on code 101, first through the proxy list and then through the turn list.
 * The state shared by these methods is the stored config, connectCount and the isStarted and
 * isDispose flags.
 */
package com.netease.nimlib.rts.internal;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.rts.internal.net.NetEngine;
import com.netease.nimlib.rts.internal.net.auth_result;
import com.netease.nimlib.rts.internal.net.net_config;
import com.netease.nimlib.rts.internal.net.user_info;
import com.netease.nimlib.util.NetworkUtil;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * RTS 内部接口实现
 */
public class RTSEngineImpl extends IRTSEngine implements NetEngine.Callback {

    private final static String TAG =  "RTSEngineImpl";

    /**
     * Index into the proxy or turn list for the current login attempt; onLogin advances it on code
     * 101 and resets it to 0 when the proxy list is dropped.
     */
    private int connectCount = 0;
    private RTSConfig config;
    private NetEngine net;
    private RTSCallback callback;
    private Context context;
    private boolean isStarted = false;
    private boolean isDispose = false;
    private String logPath;

    //加载 native 库，失败时依次尝试带 ABI 后缀的库
    private void loadLibrary(String name) throws UnsatisfiedLinkError {
        try {
            System.loadLibrary(name);
        } catch (UnsatisfiedLinkError e) {
            boolean success = false;
            String[] supportedABIList = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                supportedABIList = Build.SUPPORTED_ABIS;
            }

            if (supportedABIList == null) {
                supportedABIList = new String[]{Build.CPU_ABI};
            }
            for (String abi : supportedABIList) {
                try {
                    System.loadLibrary(name + "_" + abi);
                    success = true;
                } catch (UnsatisfiedLinkError ul) {
                    ul.printStackTrace();
                }
                if (success) {
                    break;
                }
            }

            if (!success) {
                try {
                    System.loadLibrary(name + "_armeabi");// try armeabi library
                } catch (UnsatisfiedLinkError ul) {
                    StringBuilder supportedABIString = new StringBuilder(" Supported ABI[ ");
                    for (String abi : supportedABIList) {
                        supportedABIString.append(abi).append(" ");
                    }
                    supportedABIString.append("]");
                    StringBuilder availableLibString = new StringBuilder(" Available library[ ");
                    for (String lib : findAvailableLibrary(name)) {
                        availableLibString.append(lib).append(" ");
                    }
                    availableLibString.append("]");
                    throw new UnsatisfiedLinkError("Can not load " + name + " library. \n" +
                            supportedABIString + availableLibString + "\nPlease use lib" + name
                            + "_{@link #Build.SUPPORTED_ABIS}.so");
                }
            }
        }
    }

    /**
     * Collects the names of files starting with name in the app's private "lib" directory, only to
     * enrich the load error; an exception is printed and whatever was found so far is returned.
     */
    private Set<String> findAvailableLibrary(String name) {
        Set<String> availableLibList = new HashSet<>();
        try {
            String nativePath = context.getDir("lib", Context.MODE_PRIVATE).getAbsolutePath();
            if (!TextUtils.isEmpty(nativePath)) {
                File file = new File(nativePath);
                if (file.isDirectory()) {
                    File[] files = file.listFiles();
                    if (files != null) {
                        for (File f : files) {
                            String fileName = f.getName();
                            if (fileName.startsWith(name)) {
                                availableLibList.add(fileName);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return availableLibList;
    }

    private void loadRtsLibrary() throws UnsatisfiedLinkError {
        loadLibrary("rts_network");
    }

    /** 初始化
     * @param context android上下文
     * @param callback 回调
     * @param handler 通知线程handler
     * @param logDir 日志输出目录
     * @throws UnsatisfiedLinkError 找不到rts_network库
     * @throws RuntimeException 内部网络库初始化失败
     */
    public RTSEngineImpl(Context context, RTSCallback callback, Handler handler, String logDir)
            throws UnsatisfiedLinkError, RuntimeException {
        // The library is loaded first, so a missing library fails construction before any field is
        // set.
        loadRtsLibrary();
        this.context = context.getApplicationContext();
        this.callback = callback;
        this.logPath = logDir;
        net = new NetEngine(this, handler);
        create();
    }

    /**
     * 初始化RTS网络库
     */
    private void create() throws RuntimeException {
        // A false init becomes a RuntimeException, so the constructor fails instead of returning
        // an unusable engine.
        if(!net.init()){
            throw new RuntimeException("rts net init error");
        }
    }

    /**
     * Requires a non-empty user id, a non-empty turn list, a non-zero channel and a non-null
     * token, and stores the config only when every check passes; each retry runs this again on the
     * stored config.
     */
    private void validConfig(RTSConfig config) throws IllegalArgumentException {
        if (TextUtils.isEmpty(config.user_id)) {
            throw new IllegalArgumentException("RTSConfig invalid [id]");
        }

        if (config.turn == null || config.turn.size() == 0) {
            throw new IllegalArgumentException("RTSConfig invalid [turn]");
        }

        if (config.channel == 0) {
            throw new IllegalArgumentException("RtcConfig invalid [channel]");
        }

        if (config.encrypt_token == null) {
            throw new IllegalArgumentException("RtcConfig invalid [encrypt_token]");
        }

        //保存为成员变量
        this.config = config;
    }

    /**
     * connectTimes picks the address and wraps to index 0 when out of range; with proxies [p0, p1]
     * and turns [t0, t1], 1 gives proxyip p1, turnip t0 and checkproxy 1, and with no proxies it
     * gives turnip t1 and, through the fallback below, proxyip t1.
     */
    private net_config fillConfig(int connectTimes) {
        net_config c = new net_config();
        c.checkproxy = 0;
        c.client_type = 2;
        if (RTSConfig.canRetryProxy(config)) {
            if (connectTimes < config.proxy.size()) {
                c.proxyip = config.proxy.get(connectTimes);
            } else {
                c.proxyip = config.proxy.get(0);
            }
            c.checkproxy = 1;
            c.turnip = config.turn.get(0);
        } else {
            c.proxyip = null;
            if (connectTimes < config.turn.size()) {
                c.turnip = config.turn.get(connectTimes);
            } else {
                c.turnip = config.turn.get(0);
            }
        }
        c.channel = config.channel + "";
        c.id = config.user_id;
        // Covers both the no-proxy branch and an empty proxy entry: the turn address then also
        // serves as the proxy address.
        if (TextUtils.isEmpty(c.proxyip)) {
            c.proxyip = c.turnip;
        }

        if (TextUtils.isEmpty(logPath)) {
            c.log_path = "";
        } else {
            c.log_path = logPath;
        }
        c.client_name = "rts_net";
        c.log_level = 6;
        c.encrypt_token = config.encrypt_token;
        c.encrypt_type = config.encrypt_type;

        //填充网络状态
        int networkClass = NetworkUtil.getNetworkClass(context);
        // Network classes 1, 2, 3 and 10 map to the native codes 11, 1, 12 and 2; any other class
        // is sent as 0.
        switch (networkClass) {
            case 1:
                c.net_type = 11;
                break;
            case 2:
                c.net_type = 1;
                break;
            case 3:
                c.net_type = 12;
                break;
            case 10:
                c.net_type = 2;
                break;
            default:
                c.net_type = 0;
                break;
        }

        //填充运营商类型
        c.isp_type = 255;
        // isp_type keeps 255 unless the SIM operator starts with "460" and the rest is all digits,
        // which is then parsed; e.g. "46001" gives 1.
        String simOperator = NetworkUtil.getSimOperator(context);
        if (!TextUtils.isEmpty(simOperator) && simOperator.startsWith("460")) {
            final String carrierCode = simOperator.substring(3);
            if (TextUtils.isDigitsOnly(carrierCode)) {
                c.isp_type = Integer.parseInt(carrierCode);
            }
        }

        //填充平台信息
        c.os_type = 1;

        //是否需要录制
        c.support_record = config.data_save ? 1 : 0;

        //赋值网络代理
        if (config.networkProxy != null) {
            c.use_net_proxy = true;
            c.net_proxy_scheme = config.networkProxy.scheme;
            c.net_proxy_username = config.networkProxy.userName;
            c.net_proxy_password = config.networkProxy.userPassword;
            c.net_proxy_address = config.networkProxy.host + ":" + config.networkProxy.port;
        }

        return c;
    }

    @Override
    public boolean connect(RTSConfig config) throws IllegalArgumentException {
        if (isStarted) {
            return false;
        }
        // The flag is set before validation, so a rejected config also blocks every later connect
        // call on this instance.
        isStarted = true;
        return connect(config, 0);
    }

    @Override
    public void disconnect() {
        // Only logs out: isStarted stays true, so connect can't run again, but reconnect still
        // can.
        if (isStarted) {
            net.logout();
        }
    }

    private boolean connect(RTSConfig config, int connectCount) throws IllegalArgumentException {
        //校验入参合法性
        validConfig(config);

        //网络库参数准备
        net_config c = fillConfig(connectCount);
        return net.login(c);
    }

    @Override
    public boolean reconnect() {
        if (!isStarted || isDispose) {
            return false;
        }
        return net.relogin();
    }

    @Override
    public boolean send(byte[] bytes, int length, long channelId) {
        return net.send(bytes, length, channelId);
    }

    @Override
    public synchronized void dispose() {
        // Synchronized together with the flag check, so uninit runs at most once across threads
        // and later calls do nothing.
        if (!isDispose) {
            net.uninit();
        }
        isDispose = true;
    }

    @Override
    public void onLogin(auth_result result) {
        NimLog.v(TAG, "onLogin->" + result.code + ", path->" + result.filePath + ", name->" + result.fileName);
        boolean eat = false;//是否被内部“消化”掉，如消化掉重试，则不回调给业务层
        // Trace with proxies [p0, p1] and turns [t0]: the first 101 makes the count 1 < 2 and
        // retries p1. The second makes it 2, so the proxies are cleared, the count resets to 0 and
        // t0 is tried. A third makes it 1, which is not below the turn count of 1, and no proxies
        // remain, so that 101 reaches the callback.
        if ((result.code == 101)) {
            if (++connectCount < RTSConfig.retryMaxCount(config)) {
                // eat is the result of the login call, so a retry that NetEngine refuses still
                // lets the original result be reported.
                eat = connect(this.config, connectCount);
            }
            if (RTSConfig.canRetryProxy(config) && connectCount >= RTSConfig.retryMaxCount(config)) {
                // This clears the proxy list on the caller's own RTSConfig object, because
                // validConfig stored that same instance.
                config.proxy = null;
                connectCount = 0;
                eat = connect(config, connectCount);
            }
        }
        //没有被消化的回调出去给业务层

        if (!eat) {
            if (callback != null) {

                callback.onAuthResult(result.code, result.filePath, result.fileName);
            }
        }
    }

    @Override
    public void onConnected() {
        NimLog.v(TAG, "onConnected");
        if (callback != null) {
            callback.onConnected();
        }
    }

    @Override
    public void onReceiveData(byte[] buff, int readLen, long s_channel_id, long clientid) {
        if (callback != null) {
            callback.onReceiveData(buff, readLen, s_channel_id, clientid);
        }
    }

    @Override
    public void onUserLeave(long clientId, int reason) {
        NimLog.v(TAG, "onUserLeave ->" + clientId + " type->" + reason);
        if (callback != null) {
            callback.onUserLeave(clientId, reason);
        }
    }

    @Override
    public void onUserJoin(user_info info) {
        NimLog.v(TAG, "onUserJoin ->" + info.clientid);
        if (callback != null) {
            callback.onUserJoin(info.clientid);
        }
    }

    @Override
    public void onError(int error) {
        NimLog.v(TAG, "onError ->" + error);
        // Error 1002 is dropped; every other error is passed to onConnectError.
        if (callback != null && error != 1002) {
            callback.onConnectError(error);
        }
    }

    @Override
    public void onDisconnected() {
        NimLog.v(TAG, "onDisconnected");
        if (callback != null) {
            callback.onDisconnected();
        }
    }
}
