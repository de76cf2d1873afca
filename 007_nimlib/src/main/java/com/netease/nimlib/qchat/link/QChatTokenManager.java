/*
 * Obtains and caches the QChat link addresses that QChatLinkConnector connects to. requestToken
 * gets the address list either from the app's login callback, run on the default handler, or from
 * a QChatTokenRequest sent through RequestDispatcher. Both paths end in onTokenResponse, which
 * stores a successful list in an LbsServerPool and then passes the result code to the caller. The
 * connector then takes addresses one at a time with getLbsAddress and drops the pool with
 * clearLbsServer. All pool access synchronizes on the singleton.
 */
package com.netease.nimlib.qchat.link;

import com.netease.nimlib.TimeoutConfig;
import com.netease.nimlib.biz.RequestDispatcher;
import com.netease.nimlib.biz.request.qchat.QChatTokenRequest;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.qchat.QChatTokenResponse;
import com.netease.nimlib.biz.task.RequestTask;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.net.lbs.LbsServerPool;
import com.netease.nimlib.push.net.lbs.LinkAddress;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.qchat.QChatLoginState;
import com.netease.nimlib.sdk.qchat.param.QChatLoginParam;
import com.netease.nimlib.threading.HandlerProvider;

import java.util.Arrays;
import java.util.List;

/**
 * IPAdress获取管理类
 */
public class QChatTokenManager {

    /**
     * Wraps the caller's callback so that onTokenResponse can clear it after calling it.
     */
    private static class TokenCallbackHolder {
        TokenCallback callback;
    }

    public interface TokenCallback {
        void onGetQChatToken(int resCode);
    }

    private static QChatTokenManager INSTANCE = new QChatTokenManager();

    public static QChatTokenManager getInstance() {
        return INSTANCE;
    }

    private QChatTokenManager() {

    }

    /**
     * 请求IpAddress
     */
    public void requestToken(final TokenCallback callback) {
        final TokenCallbackHolder holder = new TokenCallbackHolder();
        holder.callback = callback;
        int tokenTimeoutInSeconds = TimeoutConfig.getInstance().getRequestTimeoutMs() / 1000;
        if (tokenTimeoutInSeconds < 15) {
            // 超时最少15秒
            tokenTimeoutInSeconds = 15;
        }
        final QChatLoginParam loginParam = QChatLoginState.getInstance().getLoginParam();
        // An app-supplied login callback takes priority over the server request, and it runs
        // through the default handler rather than on the calling thread.
        if (loginParam.getLoginCallback() != null) {
            HandlerProvider.getInstance().getDefaultHandler().post(() -> {
                final QChatTokenResponse response = fetchAppTokens(loginParam);
                onTokenResponse(response, holder);
            });
        } else {
            QChatTokenRequest tokenRequest = new QChatTokenRequest();
            RequestTask tokenRpcRequest = new RequestTask(tokenRequest) {
                @Override
                public void onResponse(Response response) {
                    // Any other response type is converted with QChatTokenResponse.failed, so the
                    // callback gets a result code either way.
                    onTokenResponse(response instanceof QChatTokenResponse ? (QChatTokenResponse) response : QChatTokenResponse.failed(response), holder);
                }
            };
            RequestDispatcher.getInstance().send(tokenRpcRequest);
        }
        NimLog.info("send qchat token request, set timeout=" + (tokenTimeoutInSeconds * 1000));
    }

    private void onTokenResponse(QChatTokenResponse response, TokenCallbackHolder holder) {
        int resCode = response.getResCode();
        if (response.isSuccess()) {
            // The pool is updated before the callback runs, so a caller reacting to success, such
            // as connect, already sees the new addresses.
            updateLbsServer(response.getAddresses());
        }
        holder.callback.onGetQChatToken(resCode);
        holder.callback = null;
    }

    // 获取IP地址
    public synchronized LinkAddress getLbsAddress() {
        // Each call advances the pool and records the string it handed out. With no pool it
        // returns null, which makes the connector request addresses again.
        if (lbsServer != null) {
            linkAddress = lbsServer.nextAddress();
            return new LinkAddress(linkAddress);
        }
        return null;
    }

    public synchronized String getCachedAddress() {
        return linkAddress;
    }

    public synchronized void releaseLbsServer() {
        if (lbsServer != null) {
            lbsServer.release();
        }
    }

    // 清空IP池
    public synchronized void clearLbsServer() {
        lbsServer = null;
    }

    // 获取IpAddress成功 才会被调用
    private synchronized void updateLbsServer(List<String> lbsServerStringList) {
        // A null or empty list leaves any existing pool in place. Otherwise a new pool replaces
        // the old one instead of merging with it.
        if (lbsServerStringList == null || lbsServerStringList.size() == 0) {
            return;
        }

        LbsServerPool qChatLbsServer = new LbsServerPool("ServerDataKeyQChat", null, null, 3);
        int size = lbsServerStringList.size();
        String[] strings = lbsServerStringList.toArray(new String[size]);
        qChatLbsServer.setAddresses(strings);
        lbsServer = qChatLbsServer;
    }

    private QChatTokenResponse fetchAppTokens(QChatLoginParam param) {
        boolean failed = false;
        QChatTokenResponse response = new QChatTokenResponse();
        PacketHeader header = new PacketHeader();
        response.setHeader(header);
        try {
            List<String> ips = param.getLoginCallback().getQChatLinkAddresses(param.getAccount());
            // An empty list and an exception from the app callback both end with result code 1001
            // on the header. On success, this method sets no code.
            if (ips == null || ips.isEmpty()) {
                failed = true;
                NimLog.info("get qchat token from app failed, as get empty");
            } else {
                response.setAddresses(ips);
                NimLog.info("get qchat token from app success, tokens are " +
                        Arrays.toString(ips.toArray()));
            }
        } catch (Throwable t) {
            failed = true;
            t.printStackTrace();
            if (param == null) {
                NimLog.info("get qchat token from app exception, enter qchat data is null! Maybe the qchat has been reset before");
            } else {
                NimLog.info("get qchat token from app exception, error=" + t.getMessage() +
                        ", maybe the callback throws exception!");
            }
        }
        if (failed) {
            header.setResCode((short) 1001);
        }
        return response;
    }

    private LbsServerPool lbsServer;  // 已有IP池对象
    private String linkAddress;  // 记录最近获取到的IP地址
}
