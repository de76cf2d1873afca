package com.netease.nimlib.biz.request.message;

/** A super team message's change: MessageRequestContext on the super team service (21). */
public class SuperTeamMessageRequestContext extends MessageRequestContext {

    public SuperTeamMessageRequestContext() {
        setServiceId(21);
    }
}
