/*
 * Runs a network session over a native library. The constructor loads the rts_network library and
 * initializes a NetManager. start validates an RTSConfig and logs in with a net_config built from
 * it, and the NetManager callbacks are relayed to the RTSEngineListener. A login result with code
 * 101 triggers a retry against the next server in the active list, and the engine falls back from
 * proxy servers to TURN servers once the proxy list is used up. The started and released flags let
 * start and release take effect only once.
 */
package com.netease.nimlib.rts.internal;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.netease.nimlib.log.NimLogger;
import com.netease.nimlib.rts.internal.util.NetworkUtils;
import com.netease.nimlib.rts.internal.net.NetManager;
import com.netease.nimlib.rts.internal.net.auth_result;
import com.netease.nimlib.rts.internal.net.net_config;
import com.netease.nimlib.rts.internal.net.user_info;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class RTSEngineImpl extends RTSEngine implements NetManager.NetEventListener {
    /**
     * Index into the active server list for the current login attempt. onLogin advances it on code
     * 101 and resets it to 0 when it falls back from proxies to TURN servers.
     */
    private int retryIndex = 0;
    private RTSConfig config;
    private NetManager netEngine;
    private RTSEngineListener listener;
    private boolean started = false;
    private boolean released = false;
    private String logPath;
    private Context appContext;

    /**
     * Tries System.loadLibrary(name) first, then name_<abi> for each ABI the device reports, then
     * name_armeabi. For "rts_network" on an arm64-v8a device, the second step tries
     * "rts_network_arm64-v8a". If every attempt fails, it throws an UnsatisfiedLinkError that
     * lists the ABIs tried and the matching files found in the app's lib directory.
     */
    private void loadLibrary(String name) throws UnsatisfiedLinkError {
        try {
            System.loadLibrary(name);
        } catch (UnsatisfiedLinkError e) {
            boolean succeed = false;

            String[] abi = null;
            // Build.SUPPORTED_ABIS exists only from Lollipop on, so older releases fall back to
            // the single Build.CPU_ABI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                abi = Build.SUPPORTED_ABIS;
            }
            if (abi == null) {
                abi = new String[]{Build.CPU_ABI};
            }
            for (String s : abi) {
                try {
                    System.loadLibrary(name + "_" + s);
                    succeed = true;
                } catch (UnsatisfiedLinkError ee) {
                    ee.printStackTrace();
                }
                // Stops at the first ABI whose library loads, so an ABI earlier in the device's
                // list wins.
                if (succeed) {
                    break;
                }
            }

            if (!succeed) {
                try {
                    System.loadLibrary(name + "_armeabi");
                    succeed = true;
                } catch (UnsatisfiedLinkError ee) {
                    StringBuilder abiBuilder = new StringBuilder(" Supported ABI[ ");
                    for (String s : abi) {
                        abiBuilder.append(s).append(" ");
                    }
                    abiBuilder.append("]");

                    StringBuilder availableBuilder = new StringBuilder(" Available library[ ");
                    Set<String> availables = findAvailableLibraries(name);
                    for (String s : availables) {
                        availableBuilder.append(s).append(" ");
                    }
                    availableBuilder.append("]");

                    throw new UnsatisfiedLinkError("Can not load " + name + " library. \n" +
                            abiBuilder + availableBuilder + "\nPlease use lib" + name + "_{@link #Build.SUPPORTED_ABIS}.so");
                }
            }
        }
    }

    /**
     * Collects the names of files in the app's private "lib" directory that start with the library
     * name; the result is used only in the error message. Any exception is printed, and whatever
     * was collected up to that point is returned.
     */
    private Set<String> findAvailableLibraries(String name) {
        Set<String> availableLibs = new HashSet<>();
        try {
            Context context = appContext;
            File dir = context.getDir("lib", 0);
            String dirPath = dir.getAbsolutePath();
            if (!TextUtils.isEmpty(dirPath)) {
                File file = new File(dirPath);
                if (file.isDirectory()) {
                    File[] files = file.listFiles();
                    if (files != null) {
                        for (File f : files) {
                            String fName = f.getName();
                            if (fName.startsWith(name)) {
                                availableLibs.add(fName);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return availableLibs;
    }

    private void loadNetworkLibrary() throws UnsatisfiedLinkError {
        this.loadLibrary("rts_network");
    }

    /**
     * The native library is loaded before the NetManager is created and initialized. A load
     * failure surfaces as UnsatisfiedLinkError and an initialize failure as RuntimeException, so
     * the constructor returns no engine in either case.
     */
    public RTSEngineImpl(Context context, RTSEngineListener listener, Handler handler, String logDir)
            throws UnsatisfiedLinkError, RuntimeException {
        this.loadNetworkLibrary();
        appContext = context.getApplicationContext();
        this.listener = listener;
        this.logPath = logDir;
        netEngine = new NetManager(this, handler);
        this.initNetEngine();
    }

    private void initNetEngine() throws RuntimeException {
        if (!netEngine.initialize()) {
            throw new RuntimeException("rts net init error");
        }
    }

    /**
     * Rejects a config that lacks a session id, has no TURN servers, has a zero channel, or has no
     * encryption token. Only a config that passes is stored in the config field, which
     * buildNetConfig and onLogin then read.
     */
    private void checkConfig(RTSConfig c) throws IllegalArgumentException {
        if (TextUtils.isEmpty(c.sessionId)) {
            throw new IllegalArgumentException("RTSConfig invalid [id]");
        }
        if (c.turnIps == null || c.turnIps.size() == 0) {
            throw new IllegalArgumentException("RTSConfig invalid [turn]");
        }
        if (c.channel == 0) {
            throw new IllegalArgumentException("RtcConfig invalid [channel]");
        }
        if (c.encryptToken == null) {
            throw new IllegalArgumentException("RtcConfig invalid [encrypt_token]");
        }
        config = c;
    }

    /**
     * Picks the server for attempt retry. With proxies, proxyIps[retry] becomes the proxy and
     * turnIps[0] the TURN server; without proxies, turnIps[retry] becomes the TURN server. An
     * index past the end falls back to element 0, so with two proxies, retry 5 uses proxyIps[0].
     */
    private net_config buildNetConfig(int retry) {
        net_config config = new net_config();
        config.checkproxy = 0;
        config.client_type = 2;

        if (RTSConfig.hasProxy(this.config)) {
            if (retry < this.config.proxyIps.size()) {
                config.proxyip = this.config.proxyIps.get(retry);
            } else {
                config.proxyip = this.config.proxyIps.get(0);
            }
            config.checkproxy = 1;
            config.turnip = this.config.turnIps.get(0);
        } else {
            config.proxyip = null;
            if (retry < this.config.turnIps.size()) {
                config.turnip = this.config.turnIps.get(retry);
            } else {
                config.turnip = this.config.turnIps.get(0);
            }
        }
        // The channel is passed as its decimal string, so 123 becomes "123".
        config.channel = this.config.channel + "";

        config.id = this.config.sessionId;

        // In the no-proxy branch proxyip is null, so the TURN address is reused as the proxy
        // address.
        if (TextUtils.isEmpty(config.proxyip)) {
            config.proxyip = config.turnip;
        }
        if (TextUtils.isEmpty(logPath)) {
            config.log_path = "";
        } else {
            config.log_path = logPath;
        }

        config.client_name = "rts_net";
        config.log_level = 6;

        config.encrypt_token = this.config.encryptToken;
        config.encrypt_type = this.config.encryptType;


        // net type
        switch (NetworkUtils.getNetType(appContext)) {
            // Translates the network type code from NetworkUtils into the native net_type code.
            // Any code not listed here becomes 0.
            case 2:
                config.net_type = 1;
                break;
            case 1:
                config.net_type = 11;
                break;
            case 10:
                config.net_type = 2;
                break;
            case 3:
                config.net_type = 12;
                break;
            default:
                config.net_type = 0;
        }

        // isp type
        config.isp_type = 255;
        // isp_type stays 255 unless the operator code starts with "460" and the rest is digits. In
        // that case the rest is parsed, so "46001" yields 1.
        String operator = NetworkUtils.getOperator(appContext);
        if (!TextUtils.isEmpty(operator) && operator.startsWith("460")) {
            String codeName = operator.substring(3);
            if (TextUtils.isDigitsOnly(codeName)) {
                config.isp_type = Integer.parseInt(codeName);
            }
        }

        // os type
        config.os_type = 1;

        // Booleans are passed to the native side as 1 or 0.
        config.support_record = this.config.supportRecord ? 1 : 0;

        // The outbound proxy address is sent as host:port, so host "proxy" and port 1080 give
        // "proxy:1080". Without a proxy, the net_proxy fields are not set here.
        if (this.config.proxy != null) {
            config.use_net_proxy = true;
            config.net_proxy_scheme = this.config.proxy.scheme;
            config.net_proxy_username = this.config.proxy.username;
            config.net_proxy_password = this.config.proxy.password;
            config.net_proxy_address = this.config.proxy.host + ":" + this.config.proxy.port;
        }

        return config;
    }

    @Override
    public boolean start(RTSConfig c) throws IllegalArgumentException {
        if (started) {
            return false;
        }
        started = true;
        return this.connect(c, 0);
    }

    @Override
    public void stop() {
        if (started) {
            netEngine.logout();
        }
    }

    /**
     * Validates the config and logs in against the server chosen by retry. It returns the result
     * of NetManager.login, which onLogin uses to decide whether a retry is under way.
     */
    private boolean connect(RTSConfig c, int retry) throws IllegalArgumentException {
        checkConfig(c);
        net_config config = buildNetConfig(retry);
        return netEngine.login(config);
    }

    @Override
    public boolean isReady() {
        if (started && !released) {
            return netEngine.relogin();
        } else {
            return false;
        }
    }

    @Override
    public boolean sendData(byte[] data, int len, long connId) {
        return netEngine.sendData(data, len, connId);
    }

    @Override
    public void release() {
        if (!released) {
            netEngine.release();
        }
        released = true;
    }

    @Override
    public void onLogin(auth_result authResult) {
        NimLogger.info("RTSEngineImpl", "onLogin->" + authResult.code + ", path->" + authResult.filePath + ", name->" + authResult.fileName);

        boolean retry = false;

        if (authResult.code == 101) {
            retryIndex++;
            if (retryIndex < RTSConfig.getServerCount(config)) {
                retry = this.connect(this.config, retryIndex);
            }
            if (RTSConfig.hasProxy(this.config) && retryIndex >= RTSConfig.getServerCount(this.config)) {
                this.config.proxyIps = null;
                retryIndex = 0;
                retry = this.connect(this.config, retryIndex);
            }
        }

        if (!retry && listener != null) {
            listener.onLogin(authResult.code, authResult.filePath, authResult.fileName);
        }
    }

    @Override
    public void onConnected() {
        NimLogger.info("RTSEngineImpl", "onConnected");
        if (listener != null) {
            listener.onConnected();
        }
    }

    @Override
    public void onDataReceived(byte[] data, int len, long from, long timestamp) {
        if (listener != null) {
            listener.onData(data, len, from, timestamp);
        }
    }

    @Override
    public void onUserLeave(long p1, int p2) {
        NimLogger.info("RTSEngineImpl", "onUserLeave ->" + p1 + " type->" + p2);
        if (listener != null) {
            listener.onUserLeave(p1, p2);
        }
    }

    @Override
    public void onUserJoin(user_info p1) {
        NimLogger.info("RTSEngineImpl", "onUserJoin ->" + p1.clientid);
        if (listener != null) {
            listener.onUserJoin(p1.clientid);
        }
    }

    @Override
    public void onError(int p1) {
        NimLogger.info("RTSEngineImpl", "onError ->" + p1);
        // Every error code except 1002 is forwarded to the listener; 1002 is only logged.
        if (listener != null && p1 != 1002) {
            listener.onError(p1);
        }
    }

    @Override
    public void onServerDisconnected() {
        NimLogger.info("RTSEngineImpl", "onDisconnected");
        if (listener != null) {
            listener.onDisconnected();
        }
    }
}
