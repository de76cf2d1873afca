/*
 * Pairs a subscribe-operation type with the channels it applies to, for a visitor subscribing to
 * or unsubscribing from channels. The constructor copies the channel list, so later changes to the
 * caller's list do not affect this object. isValid then requires an operation type and at least
 * one channel.
 */
package com.netease.nimlib.sdk.qchat.param;

import androidx.annotation.NonNull;

import com.netease.nimlib.sdk.qchat.enums.QChatSubscribeOperateType;
import com.netease.nimlib.sdk.qchat.model.QChatChannelIdInfo;
import com.netease.nimlib.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 游客订阅子频道参数类
 */
public class QChatSubscribeChannelAsVisitorParam {
    private static final String TAG = QChatSubscribeChannelAsVisitorParam.class.getSimpleName();
    /**
     * 操作类型
     */
    @NonNull
    private final QChatSubscribeOperateType operateType;

    /**
     * 子频道信息列表
     */
    @NonNull
    private final List<QChatChannelIdInfo> channelIdInfos;

    /**
     *
     * @param operateType 要执行的操作类型
     * @param channelIdInfos 要订阅、取消订阅的子频道参数列表
     */
    public QChatSubscribeChannelAsVisitorParam(@NonNull QChatSubscribeOperateType operateType,
                                               @NonNull List<QChatChannelIdInfo> channelIdInfos) {
        this.operateType = operateType;
        // A null or empty input becomes a new empty list, so the field is never null. Any other
        // input is copied, for example a two-item list becomes a separate two-item list.
        if(channelIdInfos != null && channelIdInfos.size() > 0){
            this.channelIdInfos = new ArrayList<>(channelIdInfos);
        }else{
            this.channelIdInfos = new ArrayList<>();
        }
    }

    @NonNull
    public QChatSubscribeOperateType getOperateType() {
        return operateType;
    }

    @NonNull
    public List<QChatChannelIdInfo> getChannelIdInfos() {
        return channelIdInfos;
    }

    public boolean isValid() {
        if(operateType == null){
            return false;
        }
        // The empty list produced from a null or empty input always fails here, so such an object
        // is never valid.
        if(CollectionUtils.isEmpty(channelIdInfos)){
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "QChatSubscribeChannelAsVisitorParam{" +
                "operateType=" + operateType +
                ", channelIdInfos=" + channelIdInfos +
                '}';
    }
}
