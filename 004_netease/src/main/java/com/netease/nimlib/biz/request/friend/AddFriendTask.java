package com.netease.nimlib.biz.request.friend;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.push.packet.stream.PackWriter;

/**
 * Adds a friend or answers a friend application (service 12, command 1): the account, the verify
 * type (1 add directly, 2 apply, 3 accept the account's application, 4 refuse it) and the
 * postscript. FriendResponseHandler takes the reply.
 */
public class AddFriendTask extends BaseRequest {

    private final String account;

    private final byte verifyType;

    private final String postscript;

    public AddFriendTask(String account, byte verifyType, String postscript) {
        this.account = account;
        this.verifyType = verifyType;
        this.postscript = postscript;
    }

    public String getAccount() {
        return account;
    }

    public byte getVerifyType() {
        return verifyType;
    }

    public String getPostscript() {
        return postscript;
    }

    /**
     * Whether the answer updates the friend-addition system messages: for a V1 API call.
     */
    public boolean isUpdateSystemMessage() {
        return !isV2();
    }

    @Override
    public PackWriter packRequest() {
        return new PackWriter().putString(account).putByte(verifyType).putString(postscript == null ? "" : postscript);
    }

    @Override
    public byte getServiceId() {
        return 12;
    }

    @Override
    public byte getCommandId() {
        return 1;
    }
}
