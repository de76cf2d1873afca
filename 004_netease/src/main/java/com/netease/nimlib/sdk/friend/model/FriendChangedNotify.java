/*
 * Describes one change to the friend list as two lists, one of friends added or updated and one of
 * accounts removed. Either list may be empty, and neither is ever null.
 */
package com.netease.nimlib.sdk.friend.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The friends added or updated and the accounts no longer friends, in one change of the friend
 * list.
 */
public class FriendChangedNotify {

    private final List<Friend> addedOrUpdatedFriends;

    private final List<String> deletedFriends;

    public FriendChangedNotify(Friend addedOrUpdated, String deleted) {
        // A null argument becomes an empty list, so callers can pass only an addition or only a
        // deletion.
        this(addedOrUpdated == null ? Collections.<Friend>emptyList() : Collections.singletonList(addedOrUpdated),
                deleted == null ? Collections.<String>emptyList() : Collections.singletonList(deleted));
    }

    public FriendChangedNotify(List<? extends Friend> addedOrUpdatedFriends, List<String> deletedFriends) {
        // Both lists are copied, so later changes to the caller's lists do not reach this
        // notification. The getters hand out these copies, and they can still be changed.
        this.addedOrUpdatedFriends = new ArrayList<>(addedOrUpdatedFriends);
        this.deletedFriends = new ArrayList<>(deletedFriends);
    }

    public List<Friend> getAddedOrUpdatedFriends() {
        return addedOrUpdatedFriends;
    }

    public List<String> getDeletedFriends() {
        return deletedFriends;
    }
}
