package com.netease.nimlib.d.b.h;

import com.netease.nimlib.protocol.handler.i_2;
import com.netease.nimlib.d.d.a_2;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MsgDeleteSelfOption;

import java.util.List;

/**
 * 删除消息通知报文处理器
 */
public class c extends i_2 {
    /**
     * Handles three kinds of packet: a batch of delete options, a single delete option, and a bare
     * time-only notice.
     */
    @Override
    public void a(a_2 attachment) {
        if (attachment instanceof com.netease.nimlib.d.d.h.d) {
            a((com.netease.nimlib.d.d.h.d) attachment);
        } else if (attachment instanceof com.netease.nimlib.d.d.h.c) {
            a((com.netease.nimlib.d.d.h.c) attachment);
        } else if (attachment instanceof com.netease.nimlib.d.d.e.b) {
            a((com.netease.nimlib.d.d.e.b) attachment);
        }
    }

    /**
     * The batch path does not update the time stored through h.t.
     */
    private void a(com.netease.nimlib.d.d.e.b packet) {
        List<com.netease.nimlib.push.packet.b.c> datas = packet.a();
        for (com.netease.nimlib.push.packet.b.c data : datas) {
            MsgDeleteSelfOption option = new MsgDeleteSelfOption(data);
            a(option);
        }
    }

    /**
     * The delete is applied before its time is stored.
     */
    private void a(com.netease.nimlib.d.d.h.c packet) {
        MsgDeleteSelfOption option = packet.a();

        a(option);

        com.netease.nimlib.d.h.t(option.getTime());
    }

    /**
     * Only the time is stored and the callback completed. No message is deleted here.
     */
    private void a(com.netease.nimlib.d.d.h.d packet) {
        long time = packet.a();
        com.netease.nimlib.d.h.t(time);

        a(packet, time);
    }

    private void a(MsgDeleteSelfOption option) {
        // A null option, session id, session type or client id is skipped silently.
        if (option == null) {
            return;
        }

        String sessionId = option.getSessionId();
        SessionTypeEnum sessionType = option.getType();
        String targetClientId = option.getDeleteMsgClientId();
        if (sessionId == null || sessionType == null) {
            return;
        }

        if (targetClientId == null) {
            return;
        }

        // The empty message carries the deleted message's session, create time and client id, so
        // j.e, k.b and the notifier all get that identity.
        com.netease.nimlib.p.c notify = (com.netease.nimlib.p.c) MessageBuilder.createEmptyMessage(sessionId, sessionType,
                option.getDeleteMsgCreateTime());
        notify.a(option.getDeleteMsgClientId());
        com.netease.nimlib.p.j.e(notify);
        com.netease.nimlib.p.k.b((IMMessage) notify);
        com.netease.nimlib.j.b.b(notify);
    }
}
