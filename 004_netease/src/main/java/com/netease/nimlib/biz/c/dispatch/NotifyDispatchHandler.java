/*
 * Routes notification responses by command id to per-type handlers and ignores any id it does not
 * list. Session, status, event and data notifies are reported through notifyResult. Message and
 * batch notifies wrap each property map in a MessageWrapper for LocalTeamSync. When V2 is enabled,
 * the same maps are also converted to user statuses and passed to SubscriptionNotificationCenter.
 */
package com.netease.nimlib.biz.c.dispatch;

import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.protocol.handler.ResponseHandler;
import com.netease.nimlib.biz.request.notify.SessionBinder;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.notify.BatchNotifyPacket;
import com.netease.nimlib.biz.response.notify.DataNotifyPacket;
import com.netease.nimlib.biz.response.notify.EventNotifyPacket;
import com.netease.nimlib.biz.response.notify.MessageNotifyPacket;
import com.netease.nimlib.biz.response.notify.SessionNotifyPacket;
import com.netease.nimlib.biz.response.notify.StatusNotifyPacket;
import com.netease.nimlib.model.MessageWrapper;
import com.netease.nimlib.invoke.LocalTeamSync;
import com.netease.nimlib.NimConfig;
import com.netease.nimlib.util.CollectionUtils;
import com.netease.nimlib.v2.dispatch.SubscriptionNotificationCenter;
import com.netease.nimlib.v2.subscription.UserStatusCodec;

import java.util.ArrayList;
import java.util.List;

/**
 * 通知推送分发Handler，根据通知的不同类型给到对应的分发handler
 *
 */
public class NotifyDispatchHandler extends ResponseHandler {

    @Override
    public void handle(Response response) {
        // Each cast assumes the command id matches the packet class, and an unlisted id such as 8
        // passes through with no handling.
        switch (response.getCommandId()) {
            case 1:
                handleSessionNotify((SessionNotifyPacket) response);
                break;
            case 2:
                handleMessageNotify((MessageNotifyPacket) response);
                break;
            case 3:
            case 4:
                handleStatusNotify((StatusNotifyPacket) response);
                break;
            case 5:
                handleEventNotify((EventNotifyPacket) response);
                break;
            case 6:
            case 7:
                handleDataNotify((DataNotifyPacket) response);
                break;
            case 9:
                handleBatchNotify((BatchNotifyPacket) response);
                break;
        }
    }

    private void handleSessionNotify(SessionNotifyPacket response) {
        if (response.isSuccess()) {
            // getRequest returns the request this response answers, taken here to be a
            // SessionBinder. Its wrapper receives the response's property map before being
            // reported, while a failure reports null instead.
            SessionBinder binder = (SessionBinder) getRequest(response);
            MessageWrapper wrapper = binder.getWrapper();
            wrapper.setProperty(response.getProperty());
            notifyResult(response, wrapper);
        } else {
            notifyResult(response, null);
        }
    }

    private void handleMessageNotify(MessageNotifyPacket response) {
        // The list has a capacity of 1 because a single notify carries one property map. Wrapping
        // it lets it share LocalTeamSync.handle with the batch path.
        ArrayList<MessageWrapper> wrappers = new ArrayList<>(1);
        MessageWrapper wrapper = new MessageWrapper(response.getProperty());
        wrappers.add(wrapper);
        LocalTeamSync.handle(wrappers);

        // The V2 path reads the same property map a second time, this time as a user status.
        if (NimConfig.isV2Enabled()) {
            List userStatusList = new ArrayList<>();
            userStatusList.add(UserStatusCodec.toUserStatus(response.getProperty()));
            SubscriptionNotificationCenter.notifyUserStatusChanged(userStatusList);
        }
    }

    private void handleBatchNotify(BatchNotifyPacket response) {
        List<SparseValueMap> innerPackets = response.getProperties();
        // A null or empty batch returns before either consumer is called.
        if (CollectionUtils.isEmpty(innerPackets)) {
            return;
        }
        ArrayList<MessageWrapper> wrappers = new ArrayList<>(innerPackets.size());
        for (SparseValueMap reader : innerPackets) {
            wrappers.add(new MessageWrapper(reader));
        }
        LocalTeamSync.handle(wrappers);

        if (NimConfig.isV2Enabled()) {
            List userStatusList = new ArrayList<>();
            // This second pass walks the maps in the same order as the wrapper loop, so the n-th
            // status and the n-th wrapper come from the same map.
            for (SparseValueMap reader : innerPackets) {
                userStatusList.add(UserStatusCodec.toUserStatus(reader));
            }
            SubscriptionNotificationCenter.notifyUserStatusChanged(userStatusList);
        }
    }

    private void handleStatusNotify(StatusNotifyPacket packet) {
        // The packet's property list is passed as the result.
        notifyResult(packet, packet.getProperties());
    }

    private void handleEventNotify(EventNotifyPacket response) {
        // Event notifies carry no payload, so only the response itself is reported.
        notifyResult(response, null);
    }

    private void handleDataNotify(DataNotifyPacket response) {
        // Data notifies, which cover command ids 6 and 7, report their property list just as
        // status notifies do.
        notifyResult(response, response.getProperties());
    }

}
