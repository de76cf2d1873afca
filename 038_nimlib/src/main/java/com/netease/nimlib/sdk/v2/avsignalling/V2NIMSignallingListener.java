package com.netease.nimlib.sdk.v2.avsignalling;

import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingEvent;
import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingRoomInfo;

import java.util.List;

/**
 * 信令服务监听器。
 * <p>
 * 该接口用于接收和处理NIMSignalling相关的事件回调，包括在线事件、离线事件、多端在线事件、房间信息同步事件等。
 * 实现该接口的类可以通过注册监听器来接收信令服务的事件通知。
 * </p>
 *
 */
public interface V2NIMSignallingListener {

    /**
     * 在线事件回调
     * <p>
     * 当有即时的信令事件到来时，该方法会被调用
     * </p>
     *
     * @param event 在线事件，类型为{@link V2NIMSignallingEvent}
     */
    void onOnlineEvent(V2NIMSignallingEvent event);

    /**
     * 离线事件回调
     * <p>
     * 当有离线信令事件时，该方法会被调用，接收一个包含多个离线事件的列表
     * </p>
     *
     * @param events 离线事件列表，类型为{@link V2NIMSignallingEvent}
     */
    void onOfflineEvent(List<V2NIMSignallingEvent> events);

    /**
     * 多端同步通知事件回调
     * <p>
     * 用于接收多端登录APP账号下其他端的在线动作通知。例如，当用户在一端处理了离线事件后，
     * 当前端的离线事件会被清除，此时可通过此回调通知同一APP账号的其他端进行相同的离线事件清除操作。
     * </p>
     *
     * @param event 多端同步通知事件，类型为{@link V2NIMSignallingEvent}
     */
    void onMultiClientEvent(V2NIMSignallingEvent event);

    /**
     * 同步房间信息列表通知
     * <p>
     * 当有房间信息列表同步时，该方法会被调用，用于通知客户端最新的房间信息列表
     * </p>
     *
     * @param roomInfoList 房间信息列表，类型为{@link V2NIMSignallingRoomInfo}
     */
    void onSyncRoomInfoList(List<V2NIMSignallingRoomInfo> roomInfoList);
}
