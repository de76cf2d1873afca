/*
 * Dispatch unit bound to a session id, which QChatSessionGroup uses to choose the dispatcher it is
 * submitted to. activate prepares the session controller before registering the unit with
 * QChatManager, and always reports success; sendCommand wraps a command id with the configured
 * service id and sends it through QChatManager.
 */
package com.netease.nimlib.qchat.session;

import com.netease.nimlib.dispatch.config.UnitConfig;
import com.netease.nimlib.dispatch.request.command.CommandPacket;
import com.netease.nimlib.dispatch.unit.BaseDispatchUnit;
import com.netease.nimlib.dispatch.unit.UnitMode;
import com.netease.nimlib.qchat.QChatManager;

/**
 * 圈组会话
 */

public class QChatSession extends BaseDispatchUnit {

    private final String sessionId;

    public QChatSession(UnitConfig config) {
        // Sessions built without an id all share this one, so the group routes them to a single
        // dispatcher.
        this("Default_QChat_Id", config, UnitMode.DEFAULT);
    }

    public QChatSession(String sessionId, UnitConfig config) {
        this(sessionId, config, UnitMode.DEFAULT);
    }

    public QChatSession(String sessionId, UnitConfig config, UnitMode mode) {
        super(config, mode);
        this.sessionId = sessionId;
    }

    public String getSessionId() {
        return sessionId;
    }

    protected boolean activate() {
        QChatSessionController.getInstance().prepare();
        QChatManager.getInstance().addSession(this);
        return true;
    }

    public final void sendCommand(short cid) {
        CommandPacket cmd = CommandPacket.create(getConfig().getServiceId(), cid);
        QChatManager.getInstance().sendCommand(cmd);
    }
}
