package com.netease.nimlib.biz.response.misc;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.net.upload.model.NosToken;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackReader;

/**
 * The upload token the IM server gives (service 5, command 1): a map of 1 the bucket, 2 the object
 * name, 3 the token, 4 the token's lifetime and 5 the file's, in seconds.
 */
@ResponseId(service = 5, command = "1")
public class GetNosTokenResponse extends Response {

    private final NosToken token = new NosToken();

    @Override
    public PackReader unpackBody(PackReader reader) {
        SparseValueMap map = (SparseValueMap) reader.readInto(new SparseValueMap());
        token.setBucket(map.getString(1));
        token.setObjectName(map.getString(2));
        token.setToken(map.getString(3));
        token.setExpire(map.getInt(4));
        token.setFileExpire(map.getLong(5));
        return null;
    }

    public NosToken getToken() {
        return token;
    }
}
