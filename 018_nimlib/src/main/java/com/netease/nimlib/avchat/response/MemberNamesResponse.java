package com.netease.nimlib.avchat.response;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseID;
import com.netease.nimlib.push.packet.pack.PackHelper;
import com.netease.nimlib.push.packet.pack.Unpack;

import java.util.List;

@ResponseID(service = 9, command = "3")
public class MemberNamesResponse extends Response {
    private List<String> names;

    public final Unpack decode(Unpack unpack) throws Exception {
        // The list is the entire body; nothing is read after it.
        this.names = PackHelper.unpackStringList(unpack);
        return null;
    }

    public final List<String> getNames() {
        return this.names;
    }
}
