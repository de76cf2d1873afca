/*
 * Registers the reply to the delete command (service 6, command 11). Its body is not read, so only
 * the base response status is available.
 */
package com.netease.nimlib.document.protocol.packet.response.impl;

import com.netease.nimlib.biz.response.PluginEventBase;
import com.netease.nimlib.biz.response.ResponseID;
import com.netease.nimlib.push.packet.pack.Unpack;

@ResponseID(sid = 6, cid = "11")
public class DeleteDocResponse extends PluginEventBase {
    @Override
    public Unpack unpackBody(Unpack unpack) throws Exception {
        return null;
    }
}
