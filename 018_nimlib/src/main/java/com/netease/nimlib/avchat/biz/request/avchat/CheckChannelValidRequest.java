/*
 * Checks whether a call channel is still valid. It packs the channel id and the account taken from
 * an AVChatDataImpl and keeps that object for getAvchatInfo.
 */
package com.netease.nimlib.avchat.biz.request.avchat;

import com.netease.nimlib.avchat.AVChatDataImpl;
import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.push.packet.stream.PackWriter;

public class CheckChannelValidRequest extends BaseRequest {
    private AVChatDataImpl avchatInfo;
    private long channelId;
    private String account;

    /**
     * The id and account are read once here, so later changes to the data object do not alter the
     * packet; a null argument throws at this point.
     */
    public CheckChannelValidRequest(AVChatDataImpl avChatInfo) {
        this.avchatInfo = avChatInfo;
        this.channelId = avchatInfo.getChatId();
        this.account = avchatInfo.getAccount();
    }

    public PackWriter packRequest() {
        PackWriter pack = new PackWriter();
        pack.putLong(channelId);
        pack.putString(account);
        return pack;
    }

    public byte getServiceId() {
        return 9;
    }

    public byte getCommandId() {
        return 10;
    }

    public AVChatDataImpl getAvchatInfo() {
        return avchatInfo;
    }
}
