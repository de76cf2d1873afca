/*
 * Decodes the reply to RTSKeepNotifySession1Request under "2" (CID_KEEP_NOTIFY_SESSION1). The
 * whole body is one var-int-sized string list, kept as the remaining accounts.
 */
package com.netease.nimlib.rts.biz.protocol.response.rts;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.push.packet.stream.VarIntCodec;
import com.netease.nimlib.push.packet.stream.PackReader;

import java.util.List;

@ResponseId(service = 11, command = "2")
public class RTSKeepNotifySession1Response extends Response {
    private List<String> remainingAccounts;

    @Override
    public PackReader unpackBody(PackReader unpack) throws Exception {
        remainingAccounts = VarIntCodec.readStringList(unpack);
        return null;
    }

    public List<String> getRemainingAccounts() {
        return remainingAccounts;
    }
}
