package com.netease.nimlib.v2.friend.model;

import com.netease.nimlib.sdk.v2.friend.V2NIMFriendAddApplication;
import com.netease.nimlib.sdk.v2.friend.result.V2NIMFriendAddApplicationResult;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of friend add applications: the applications, the offset the next page starts at and
 * whether this was the last page.
 */
public class FriendAddApplicationResultImpl implements V2NIMFriendAddApplicationResult {

    private final List<V2NIMFriendAddApplication> infos;

    private final long offset;

    private final boolean finished;

    public FriendAddApplicationResultImpl(List<? extends V2NIMFriendAddApplication> infos, long offset, boolean finished) {
        this.infos = new ArrayList<>(infos);
        this.offset = offset;
        this.finished = finished;
    }

    @Override
    public List<V2NIMFriendAddApplication> getInfos() {
        return infos;
    }

    @Override
    public boolean isFinished() {
        return finished;
    }

    @Override
    public long getOffset() {
        return offset;
    }
}
