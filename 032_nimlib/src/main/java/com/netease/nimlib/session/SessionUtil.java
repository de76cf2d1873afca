package com.netease.nimlib.session;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Received messages against the message history: which of them are stored already (by uuid), so
 * that only the new ones are stored and reported.
 */
public final class SessionUtil {

    private SessionUtil() {
    }

    public static final class FilterResult {

        public final List<IMMessageImpl> added = new ArrayList<>();

        public final List<IMMessageImpl> existing = new ArrayList<>();

        public boolean hasAdded() {
            return !added.isEmpty();
        }

        public boolean hasExisting() {
            return !existing.isEmpty();
        }
    }

    /**
     * The uuids of the messages that the history holds already.
     */
    public static Set<String> findExisting(List<IMMessageImpl> messages) {
        Set<String> existing = new HashSet<>();
        for (IMMessageImpl message : messages) {
            if (MsgDBHelper.queryMessageByUuid(message.getUuid()) != null) {
                existing.add(message.getUuid());
            }
        }
        return existing;
    }

    public static FilterResult filter(List<IMMessageImpl> messages, Set<String> existing) {
        FilterResult result = new FilterResult();
        for (IMMessageImpl message : messages) {
            (existing.contains(message.getUuid()) ? result.existing : result.added).add(message);
        }
        return result;
    }

    /**
     * Messages received again: the stored copies take what the server sent of them now.
     */
    public static void updateExisting(List<IMMessageImpl> existing) {
        for (IMMessageImpl message : existing) {
            IMMessageImpl stored = MsgDBHelper.queryMessageByUuid(message.getUuid());
            message.setMessageId(stored.getMessageId());
            message.setStatus(stored.getStatus());
            MsgDBHelper.updateMessage(message);
        }
    }
}
