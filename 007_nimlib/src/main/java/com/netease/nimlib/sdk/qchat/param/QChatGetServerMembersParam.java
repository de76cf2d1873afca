/*
 * Wraps a list of server ID and accid pairs so that members from several servers can be fetched in
 * one call. In each android.util.Pair the server ID is first and the accid second.
 */
package com.netease.nimlib.sdk.qchat.param;

import android.util.Pair;

import androidx.annotation.NonNull;

import java.util.List;

public class QChatGetServerMembersParam {
    @NonNull
    private final List<Pair<Long, String>> serverIdAccidPairList;

    public QChatGetServerMembersParam(@NonNull List<Pair<Long, String>> serverIdAccidPairList) {
        this.serverIdAccidPairList = serverIdAccidPairList;
    }

    @NonNull
    public List<Pair<Long, String>> getServerIdAccidPairList() {
        return serverIdAccidPairList;
    }
}
