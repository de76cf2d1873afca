package com.netease.nimlib.biz.request.notify;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.model.MessageWrapper;
import com.netease.nimlib.push.packet.stream.PackWriter;

/**
 * The V1 event service's publish (service 19, command 1): the event's fields; its reply fills the
 * event with what the server gave it.
 */
public class SessionBinder extends BaseRequest {

    private final MessageWrapper wrapper;

    public SessionBinder(MessageWrapper wrapper) {
        this.wrapper = wrapper;
    }

    public MessageWrapper getWrapper() {
        return wrapper;
    }

    @Override
    public PackWriter packRequest() {
        return new PackWriter().writeMarshallable(wrapper.getProperty());
    }

    @Override
    public byte getServiceId() {
        return 19;
    }

    @Override
    public byte getCommandId() {
        return 1;
    }
}
