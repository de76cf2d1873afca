/*
 * A message notification for service 101, command "2". Its property map always holds 2 under key
 * 0, written over whatever the base class put there.
 */
package com.netease.nimlib.ysf.response;

import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.biz.response.message.MessageNotify;
import com.netease.nimlib.push.packet.field.SparseValueMap;

@ResponseId(service = 101, command = "2")
public class YsfTalkNotify extends MessageNotify {

    @Override
    public SparseValueMap getProperty() {
        SparseValueMap msg = super.getProperty();
        msg.put(0, 2);
        return msg;
    }
}
