/*
 * Registers one class for service 9, commands 8, 4 and 6, the command ids that the status, join
 * and leave requests send. parse reads nothing from the body and returns null.
 */
package com.netease.nimlib.avchat.response;

import com.netease.nimlib.core.response.Response;
import com.netease.nimlib.core.response.ResponseId;
import com.netease.nimlib.push.packet.marshal.Unpack;

/**
 * msgId: 9-8、9-4、9-6
 *
 * @desc empty response
 */
@ResponseId(service = 9, command = {"8", "4", "6"})
public class EmptyResponse extends Response {
    @Override
    public Unpack parse(Unpack packet) throws Exception {
        return null;
    }
}
