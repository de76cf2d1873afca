package com.netease.nimlib.sdk.v2.avsignalling;

import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.sdk.v2.avsignalling.enums.V2NIMSignallingChannelType;
import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingChannelInfo;
import com.netease.nimlib.sdk.v2.avsignalling.model.V2NIMSignallingRoomInfo;
import com.netease.nimlib.sdk.v2.avsignalling.params.V2NIMSignallingAcceptInviteParams;
import com.netease.nimlib.sdk.v2.avsignalling.params.V2NIMSignallingCallParams;
import com.netease.nimlib.sdk.v2.avsignalling.params.V2NIMSignallingCallSetupParams;
import com.netease.nimlib.sdk.v2.avsignalling.params.V2NIMSignallingCancelInviteParams;
import com.netease.nimlib.sdk.v2.avsignalling.params.V2NIMSignallingInviteParams;
import com.netease.nimlib.sdk.v2.avsignalling.params.V2NIMSignallingJoinParams;
import com.netease.nimlib.sdk.v2.avsignalling.params.V2NIMSignallingRejectInviteParams;
import com.netease.nimlib.sdk.v2.avsignalling.result.V2NIMSignallingCallResult;
import com.netease.nimlib.sdk.v2.avsignalling.result.V2NIMSignallingCallSetupResult;
import com.netease.nimlib.sdk.v2.avsignalling.result.V2NIMSignallingJoinResult;

/**
 * 信令服务接口。
 * <p>
 * 该接口定义了与信令相关的各种操作，包括创建房间、关闭房间、加入房间、离开房间、邀请、取消邀请、拒绝邀请、接受邀请、发送控制消息等功能。
 * 实现该接口的类需要提供相应的功能来处理信令服务的相关操作。
 * </p>
 *
 */
public interface V2NIMSignallingService {

    /**
     * 呼叫。
     *
     * <p>
     * 该操作用于发起呼叫，相当于创建房间、加入并邀请。所有被邀请者均可收到房间自定义通知。
     * </p>
     *
     * @param params          呼叫参数，类型为{@link V2NIMSignallingCallParams}
     * @param successCallback 成功回调，类型为{@link V2NIMSignallingCallResult}
     * @param failureCallback 失败回调，类型为{@link V2NIMFailureCallback}
     */
    void call(V2NIMSignallingCallParams params, V2NIMSuccessCallback<V2NIMSignallingCallResult> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * 呼叫信息补充。
     *
     * <p>
     * 该操作用于在呼叫过程中补充一些必要的信息，如服务器扩展字段等。
     * </p>
     *
     * @param params          呼叫信息补充参数，类型为{@link V2NIMSignallingCallSetupParams}
     * @param successCallback 成功回调，类型为{@link V2NIMSignallingCallSetupResult}
     * @param failureCallback 失败回调，类型为{@link V2NIMFailureCallback}
     */
    void callSetup(V2NIMSignallingCallSetupParams params, V2NIMSuccessCallback<V2NIMSignallingCallSetupResult> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * 创建房间。
     *
     * <p>
     * 该操作用于创建一个房间，成功后会返回房间信息。
     * </p>
     *
     * @param channelType     房间类型，类型为{@link V2NIMSignallingChannelType}
     * @param channelName     房间名称
     * @param serverExtension 服务器扩展字段
     * @param successCallback 成功回调，类型为{@link V2NIMSignallingChannelInfo}
     * @param failureCallback 失败回调，类型为{@link V2NIMFailureCallback}
     *
     */
    void createRoom(V2NIMSignallingChannelType channelType, String channelName,
                    String serverExtension, V2NIMSuccessCallback<V2NIMSignallingChannelInfo> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * 关闭房间。
     *
     * <p>
     * 该操作用于关闭一个房间，成功操作后，所有参加频道的用户都会收到关闭频道的通知，需全部离开房间。
     * </p>
     *
     * @param channelName     房间名称
     * @param offlineEnabled  是否支持离线消息
     * @param serverExtension 服务器扩展字段
     * @param successCallback 成功回调
     * @param failureCallback 失败回调，类型为{@link V2NIMFailureCallback}
     *
     */
    void closeRoom(String channelName, boolean offlineEnabled, String serverExtension,
                   V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * 加入房间。
     *
     * <p>
     * 该操作用于加入一个房间，成功操作后，房间内所有成员都会收到joined的通知，同时会返回房间内所有人的uid列表。
     * </p>
     *
     * @param params          加入房间参数，类型为{@link V2NIMSignallingJoinParams}
     * @param successCallback 成功回调，类型为{@link V2NIMSignallingJoinResult}
     * @param failureCallback 失败回调，类型为{@link V2NIMFailureCallback}
     *
     */
    void joinRoom(V2NIMSignallingJoinParams params, V2NIMSuccessCallback<V2NIMSignallingJoinResult> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * 离开房间。
     *
     * <p>
     * 该操作用于离开一个房间，成功操作后，房间内所有成员都会收到left的通知。
     * </p>
     *
     * @param channelName     房间名称
     * @param offlineEnabled  是否支持离线消息
     * @param serverExtension 服务器扩展字段
     * @param successCallback 成功回调
     * @param failureCallback 失败回调，类型为{@link V2NIMFailureCallback}
     *
     */
    void leaveRoom(String channelName, boolean offlineEnabled, String serverExtension, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * 邀请。
     *
     * <p>
     * 该操作用于向房间发起邀请，成功操作后，所有被邀请者均可收到邀请通知。
     * </p>
     *
     * @param params          邀请参数，类型为{@link V2NIMSignallingInviteParams}
     * @param successCallback 成功回调，类型为Void
     * @param failureCallback 失败回调，类型为{@link V2NIMFailureCallback}
     *
     */
    void invite(V2NIMSignallingInviteParams params, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * 取消邀请。
     *
     * <p>
     * 该操作用于取消邀请，成功操作后，被邀请的用户会收到取消邀请的通知。
     * 如果被邀请者已经接受邀请，会收到取消邀请通知，发起邀请者只知道被邀请者收到了取消邀请通知。
     * </p>
     *
     * @param params          取消邀请参数，类型为{@link V2NIMSignallingCancelInviteParams}
     * @param successCallback 成功回调，类型为Void
     * @param failureCallback 失败回调，类型为{@link V2NIMFailureCallback}
     *
     */
    void cancelInvite(V2NIMSignallingCancelInviteParams params, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * 拒绝邀请。
     *
     * <p>
     * 该操作用于拒绝邀请，成功操作后，邀请者会收到拒绝通知。
     * </p>
     *
     * @param params          拒绝邀请参数，类型为{@link V2NIMSignallingRejectInviteParams}
     * @param successCallback 成功回调，类型为Void
     * @param failureCallback 失败回调，类型为{@link V2NIMFailureCallback}
     *
     */
    void rejectInvite(V2NIMSignallingRejectInviteParams params, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * 接受邀请。
     *
     * <p>
     * 该操作用于接受邀请，成功回调后，本端会加入邀请的房间，会收到所有参与音视频通话的uid和accId列表。
     * </p>
     *
     * @param params          接受邀请参数，类型为{@link V2NIMSignallingAcceptInviteParams}
     * @param successCallback 成功回调，类型为Void
     * @param failureCallback 失败回调，类型为{@link V2NIMFailureCallback}
     *
     */
    void acceptInvite(V2NIMSignallingAcceptInviteParams params, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * 发送控制消息。
     *
     * <p>
     * 该操作用于发送控制消息，成功操作后，对方会收到该指令。用户ID为本人，为多端同步，即自己的其他端也会收到通知。
     * </p>
     *
     * @param channelId       控制消息的房间对象channelId
     * @param accountId       控制消息接收者的accId，为空表示发给所有人
     * @param controlData     控制消息内容
     * @param successCallback 成功回调，类型为Void
     * @param failureCallback 失败回调，类型为{@link V2NIMFailureCallback}
     *
     */
    void sendControl(String channelId, String accountId, String controlData, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * 通过房间名称获取房间对象。
     *
     * <p>
     * 该操作用于通过房间名称获取房间对象，成功操作后会返回房间对象。
     * </p>
     *
     * @param channelName     房间名称
     * @param successCallback 成功回调，类型为{@link V2NIMSignallingRoomInfo}
     * @param failureCallback 失败回调，类型为{@link V2NIMFailureCallback}
     *
     */
    void getRoomInfoByChannelName(String channelName, V2NIMSuccessCallback<V2NIMSignallingRoomInfo> successCallback, V2NIMFailureCallback failureCallback);

    /**
     * 添加signaling回调监听。
     *
     * <p>
     * 该操作用于添加signalling的回调监听，以便接收相关事件通知。
     * </p>
     *
     * @param signallingListener signaling回调，类型为{@link V2NIMSignallingListener}
     */
    void addSignallingListener(V2NIMSignallingListener signallingListener);

    /**
     * 删除signaling回调监听。
     *
     * <p>
     * 该操作用于删除signalling的回调监听，以便取消接收相关事件通知。
     * </p>
     *
     * @param signalingListener signaling回调，类型为{@link V2NIMSignallingListener}
     *
     */
    void removeSignallingListener(V2NIMSignallingListener signalingListener);
}
