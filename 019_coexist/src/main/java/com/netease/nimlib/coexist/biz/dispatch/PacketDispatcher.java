/*
 * Routes event-subscription packets by command id. Responses to publish, subscribe, unsubscribe
 * and query requests complete the waiting task through replyResult. Single and batch event
 * notifications are wrapped as Event objects and passed to ListenerRegistry. When V2 is enabled,
 * they are also converted into user-status objects and sent to SubscriptionNotificationCenter.
 */
package com.netease.nimlib.coexist.biz.dispatch;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.coexist.biz.handler.BaseMsgHandler;
import com.netease.nimlib.coexist.biz.response.AIResponse;
import com.netease.nimlib.coexist.biz.response.event.EventBatchNotify;
import com.netease.nimlib.coexist.biz.response.event.EventNotify;
import com.netease.nimlib.coexist.biz.response.event.PublishEventResponse;
import com.netease.nimlib.coexist.biz.response.event.QuerySubscribeEventResponse;
import com.netease.nimlib.coexist.biz.response.event.SubscribeEventResponse;
import com.netease.nimlib.coexist.biz.response.event.UnsubscribeEventResponse;
import com.netease.nimlib.coexist.biz.task.event.PublishEventTask;
import com.netease.nimlib.coexist.event.Event;
import com.netease.nimlib.coexist.observer.ListenerRegistry;
import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.util.CollectionUtils;
import com.netease.nimlib.v2.dispatch.SubscriptionNotificationCenter;
import com.netease.nimlib.coexist.v2.subscription.UserStatusConverter;

import java.util.ArrayList;
import java.util.List;

/**
 * 分发器，根据packet id分发到不同的处理模块上
 */
public class PacketDispatcher extends BaseMsgHandler {

    @Override
    public void dispatch(AIResponse packet) {
        // Ids 3 and 4 share one handler, as do 6 and 7. Any other id, including 8, is ignored and
        // no reply is sent.
        switch (packet.getCommandId()) {
            case 1:
                handleAddFriend((PublishEventResponse) packet);
                break;
            case 2:
                handleSyncFriend((EventNotify) packet);
                break;
            case 3:
            case 4:
                handleFriendOperation((SubscribeEventResponse) packet);
                break;
            case 5:
                handleSimpleNotify((UnsubscribeEventResponse) packet);
                break;
            case 6:
            case 7:
                handleFriendUpdate((QuerySubscribeEventResponse) packet);
                break;
            case 9:
                handleBatchNotify((EventBatchNotify) packet);
                break;
        }
    }

    /**
     * On success, the Event stored in the original task is given the server's publish time and
     * returned as the result; the task's own object is changed in place. On failure, the caller
     * receives null.
     */
    private void handleAddFriend(PublishEventResponse packet) {
        if (packet.isSuccess()) {
            PublishEventTask task = (PublishEventTask) getTask(packet);
            Event addFriend = task.getEvent();
            addFriend.setPublishTime(packet.getPublishTime());
            replyResult(packet, addFriend);
        } else {
            replyResult(packet, null);
        }
    }

    private void handleSyncFriend(EventNotify packet) {
        // A single notification becomes a one-element list, so listeners receive the same list
        // form as batch notifications. The V2 status conversion reads the same event property a
        // second time.
        List<Event> friends = new ArrayList<>(1);
        friends.add(new Event(packet.getEventProperty()));
        ListenerRegistry.notifyEvents(friends);
        if (NimConfig.isV2Enabled()) {
            List subscriptionUserStatusList = new ArrayList<>();
            subscriptionUserStatusList.add(UserStatusConverter.fromProperty(packet.getEventProperty()));
            SubscriptionNotificationCenter.notifyUserStatusChanged(subscriptionUserStatusList);
        }
    }

    private void handleBatchNotify(EventBatchNotify packet) {
        List<PackReader> readers = packet.getEventProperties();
        // A batch that CollectionUtils reports as empty returns before any listener or status
        // notification is sent.
        if (CollectionUtils.isEmpty(readers)) {
            return;
        }
        List<Event> friends = new ArrayList<>(readers.size());
        for (PackReader reader : readers) {
            friends.add(new Event(reader));
        }
        ListenerRegistry.notifyEvents(friends);
        if (NimConfig.isV2Enabled()) {
            List subscriptionUserStatusList = new ArrayList<>();
            // The readers are walked a second time to build status objects, one per Event created
            // above, so both lists keep the same order.
            for (PackReader reader : readers) {
                subscriptionUserStatusList.add(UserStatusConverter.fromProperty(reader));
            }
            SubscriptionNotificationCenter.notifyUserStatusChanged(subscriptionUserStatusList);
        }
    }

    private void handleFriendOperation(SubscribeEventResponse packet) {
        // The response's own result is passed back as the request's result, both for id 3 and for
        // id 4.
        replyResult(packet, packet.getResult());
    }

    private void handleSimpleNotify(UnsubscribeEventResponse packet) {
        // This reply carries no data; the caller only learns whether the request succeeded.
        replyResult(packet, null);
    }

    private void handleFriendUpdate(QuerySubscribeEventResponse packet) {
        // Shared by ids 6 and 7; the caller receives whatever getResult holds for the response.
        replyResult(packet, packet.getResult());
    }
}
