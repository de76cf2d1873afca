/*
 * Matches service 0x15, command 25 but reads no body fields. unpackBody consumes nothing and
 * returns null.
 */
package com.netease.nimlib.superteam.response;

@com.netease.nimlib.biz.response.ResponseId(service = 0x15, commands = "25")
public class EmptyResponse25 extends com.netease.nimlib.biz.response.Response {

    @Override
    public com.netease.nimlib.push.packet.stream.PackReader unpackBody(com.netease.nimlib.push.packet.stream.PackReader unpackaging) throws Exception {
        return null;
    }

}
