package com.netease.nimlib.biz.response.aiagent;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.push.packet.stream.VarIntCodec;

import java.util.ArrayList;
import java.util.List;

/**
 * The AI accounts of the app (service 29, command 36, a number of this project's own): a count,
 * then each account's profile under the user keys (AiProtocolTransfer.toAiUser reads them).
 */
@ResponseId(service = 29, command = "36")
public class AIUserListResponse extends Response {

    private final List<SparseValueMap> users = new ArrayList<>();

    @Override
    public PackReader unpackBody(PackReader reader) throws Exception {
        if (reader.remaining() > 0) {
            int size = reader.readInt();
            for (int i = 0; i < size; i++) {
                users.add(VarIntCodec.readIntStringMap(reader));
            }
        }
        return null;
    }

    public List<SparseValueMap> getUsers() {
        return users;
    }
}
