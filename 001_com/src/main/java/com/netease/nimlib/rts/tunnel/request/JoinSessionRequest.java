/*
 * Builds the service 11, command 14 request, which sends only the account string. The started flag
 * is local state: once markStarted is called, the response handler drops any successful
 * DataTunnelNotify matched to this request without dispatching it.
 */
package com.netease.nimlib.rts.tunnel.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.push.packet.stream.PackWriter;

public class JoinSessionRequest extends BaseRequest {
    private String account;
    /**
     * Never written to the wire; starts as false.
     */
    private boolean started;

    public JoinSessionRequest(String account) {
        this.account = account;
        this.started = false;
    }

    @Override
    public PackWriter packRequest() {
        PackWriter writer = new PackWriter();
        writer.writeString(account);
        return writer;
    }

    @Override
    public byte getServiceId() {
        return 11;
    }

    @Override
    public byte getCommandId() {
        return 14;
    }

    /**
     * 标志当前请求开始发送执行
     */
    public void markStarted() {
        started = true;
    }

    /**
     * @return 当前是否开始执行
     */
    public boolean isStarted() {
        return started;
    }
}
