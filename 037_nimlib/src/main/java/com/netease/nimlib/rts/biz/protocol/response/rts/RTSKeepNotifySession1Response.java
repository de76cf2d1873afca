package com.netease.nimlib.rts.biz.protocol.response.rts;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseID;
import com.netease.nimlib.push.packet.pack.PackHelper;
import com.netease.nimlib.push.packet.pack.Unpack;

import java.util.List;

/**
 * Reply to command 2. The body is a single string list.
 */
@ResponseID(service = 11, command = "2")
public class RTSKeepNotifySession1Response extends Response {
    private List<String> remainingAccounts;

    @Override
    public Unpack unpackBody(Unpack unpack) throws Exception {
        remainingAccounts = PackHelper.unpackStrings(unpack);
        return null;
    }

    public List<String> getRemainingAccounts() {
        return remainingAccounts;
    }
}
