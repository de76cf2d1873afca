package com.netease.nimlib.ysf.response;

import com.netease.nimlib.biz.response.ResponseID;
import com.netease.nimlib.biz.response.talk.TalkNotify;
import com.netease.nimlib.push.packet.marshal.Property;

@ResponseID(service = 101, command = "2")
public class YsfTalkNotify extends TalkNotify {

    /**
     * Every call writes 2 under key 0 of the property returned by the parent.
     */
    @Override
    public Property getMsg() {
        Property msg = super.getMsg();
        msg.put(0, 2);
        return msg;
    }
}
