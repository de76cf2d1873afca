package com.netease.nimlib.avchat.biz.response.avchat;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseID;
import com.netease.nimlib.push.packet.pack.PackHelper;
import com.netease.nimlib.push.packet.pack.Unpack;

import java.util.List;

/**
 * Service 9 response to a keep-calling request.
 */
@ResponseID(service = 9, command = "3")
public class AVChatKeepCallingResponse extends Response {
    /**
     * 仍未接听的account
     */
    private List<String> remainingAccounts;

    /**
     * The body is a single string list of accounts that still have not answered.
     */
    @Override
    public Unpack unpackBody(Unpack unpack) throws Exception {
        remainingAccounts = PackHelper.unpackStrings(unpack);
        return null;
    }

    public List<String> getRemainingAccounts() {
        return remainingAccounts;
    }
}
