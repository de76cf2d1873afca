package com.netease.nimlib.coexist.v2.session;

import android.content.Context;

import com.netease.nimlib.coexist.session.SessionInfo;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;

import java.util.UUID;

/**
 * The session one chat-room login opens: a new id, this device's id, the time it began.
 */
public class RoomSession {

    private final SessionInfo sessionInfo;

    public RoomSession(Context context, String accountId) {
        this.sessionInfo = new SessionInfo(UUID.randomUUID().toString(), NIMClient.getService(AuthService.class).getDeviceID(),
                System.currentTimeMillis());
    }

    public SessionInfo getSessionInfo() {
        return sessionInfo;
    }
}
