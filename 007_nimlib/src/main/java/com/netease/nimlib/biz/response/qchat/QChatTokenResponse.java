package com.netease.nimlib.biz.response.qchat;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.push.packet.stream.VarIntCodec;

import java.util.List;

/**
 * The QChat link addresses ("host:port" each) that the IM server gave.
 */
@ResponseId(serviceId = 24, commandId = "1")
public class QChatTokenResponse extends Response {

    private List<String> addresses;

    /**
     * A reply that carries no addresses, with the code of the bare response (a timeout, no link).
     */
    public static QChatTokenResponse failed(Response response) {
        QChatTokenResponse failed = new QChatTokenResponse();
        failed.setHeader(response.getHeader());
        return failed;
    }

    @Override
    public PackReader unpackBody(PackReader reader) {
        addresses = VarIntCodec.readStringList(reader);
        return null;
    }

    public List<String> getAddresses() {
        return addresses;
    }

    public void setAddresses(List<String> addresses) {
        this.addresses = addresses;
    }
}
