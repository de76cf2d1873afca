package com.netease.nimlib.d.d.g;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.push.packet.stream.VarIntCodec;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of accounts the server gives (service 7, command 138, a number of this project's own): a
 * count, then each account.
 */
@ResponseId(service = 7, command = "138")
public class AccountListResponse extends Response {

    private List<String> accounts = new ArrayList<>();

    @Override
    public PackReader unpackBody(PackReader reader) {
        accounts = VarIntCodec.readStringList(reader);
        return null;
    }

    public List<String> getAccounts() {
        return accounts;
    }
}
