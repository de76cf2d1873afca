/*
 * Holds the login outcome: the current device's client info plus a list of the other signed-in
 * devices. The list is copied into an owned ArrayList, and the current client is stored as given.
 */
package com.netease.nimlib.sdk.qchat.result;

import androidx.annotation.NonNull;

import com.netease.nimlib.sdk.qchat.model.QChatClient;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 登录的返回结果
 */
public class QChatLoginResult implements Serializable {

    /**
     * 当前端的设备信息
     */
    private final QChatClient currentClient;

    /**
     * 其他端的设备信息列表
     */
    private final List<QChatClient> otherClients;

    public QChatLoginResult(QChatClient currentClient, List<QChatClient> others) {
        this.currentClient = currentClient;
        // A null list becomes an empty ArrayList. Otherwise the entries are copied, so later edits
        // to the caller's list are not seen here. Only the list is copied; the client objects in
        // it are shared.
        this.otherClients = others != null ? new ArrayList<>(others) : new ArrayList<>();
    }

    /**
     * 获取当前端的设备信息
     *
     * @return 当前设备信息
     */
    @NonNull
    public QChatClient getCurrentClient() {
        // Returns the reference given to the constructor unchanged.
        return currentClient;
    }

    /**
     * 获取其它设备列表
     *
     * @return 其它设备列表
     */
    @NonNull
    public List<QChatClient> getOtherClients() {
        // Returns the internal copy, so callers who edit it change this result but not the
        // constructor's argument.
        return otherClients;
    }

    @Override
    public String toString() {
        return "QChatLoginResult{" +
                "currentClient=" + currentClient +
                ", otherClients=" + otherClients +
                '}';
    }
}
