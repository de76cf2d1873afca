package com.netease.nimlib.biz.request.message;

/** A team message's change: MessageRequestContext on the team service (8, command 37, ModifyTeamMsgResponse's). */
public class TeamMessageRequestContext extends MessageRequestContext {

    public TeamMessageRequestContext() {
        setServiceId(8);
        setCommandId(37);
    }
}
