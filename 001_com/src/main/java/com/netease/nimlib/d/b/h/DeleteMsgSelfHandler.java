package com.netease.nimlib.d.b.h;

import com.netease.nimlib.protocol.handler.ResponseHandler;
import com.netease.nimlib.biz.SyncTimestampStore;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.invocation.TransactionManager;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MsgDeleteSelfOption;
import com.netease.nimlib.session.IMMessageImpl;
import com.netease.nimlib.session.MsgDBHelper;
import com.netease.nimlib.session.MsgServiceImpl;

import java.util.List;

/**
 * 删除消息通知报文处理器
 */
public class DeleteMsgSelfHandler extends ResponseHandler {
    /**
     * Handles three kinds of packet: a batch of delete options, a single delete option, and a bare
     * time-only notice.
     */
    @Override
    public void handle(Response attachment) {
        if (attachment instanceof com.netease.nimlib.d.d.h.DeleteMsgSelfResponse) {
            onDeleteMsgSelfResponse((com.netease.nimlib.d.d.h.DeleteMsgSelfResponse) attachment);
        } else if (attachment instanceof com.netease.nimlib.d.d.h.DeleteMsgSelfNotify) {
            onDeleteMsgSelfNotify((com.netease.nimlib.d.d.h.DeleteMsgSelfNotify) attachment);
        } else if (attachment instanceof com.netease.nimlib.d.d.e.SyncDeleteMsgSelfResponse) {
            onSyncDeleteMsgSelf((com.netease.nimlib.d.d.e.SyncDeleteMsgSelfResponse) attachment);
        }
    }

    /**
     * The batch path does not update the stored delete time.
     */
    private void onSyncDeleteMsgSelf(com.netease.nimlib.d.d.e.SyncDeleteMsgSelfResponse packet) {
        List<SparseValueMap> datas = packet.getOptions();
        for (SparseValueMap data : datas) {
            MsgDeleteSelfOption option = new MsgDeleteSelfOption(data);
            deleteMsgSelf(option);
        }
    }

    /**
     * The delete is applied before its time is stored.
     */
    private void onDeleteMsgSelfNotify(com.netease.nimlib.d.d.h.DeleteMsgSelfNotify packet) {
        MsgDeleteSelfOption option = packet.getOption();

        deleteMsgSelf(option);

        SyncTimestampStore.saveDeleteSelfTimeTag(option.getTime());
    }

    /**
     * Only the time is stored and the callback completed. No message is deleted here.
     */
    private void onDeleteMsgSelfResponse(com.netease.nimlib.d.d.h.DeleteMsgSelfResponse packet) {
        long time = packet.getTime();
        SyncTimestampStore.saveDeleteSelfTimeTag(time);

        notifyResult(packet, time);
    }

    private void deleteMsgSelf(MsgDeleteSelfOption option) {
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
        // the delete, the recent contact and the observers all get that identity.
        IMMessageImpl notify = (IMMessageImpl) MessageBuilder.createEmptyMessage(sessionId, sessionType,
                option.getDeleteMsgCreateTime());
        notify.setUuid(option.getDeleteMsgClientId());
        MsgDBHelper.deleteMessage(notify);
        MsgServiceImpl.notifyRecentContact(notify.getSessionId(), notify.getSessionType());
        TransactionManager.notifyObservers(MsgServiceObserve.class.getSimpleName() + "/observeDeleteMsgSelf", (IMMessage) notify);
    }
}
