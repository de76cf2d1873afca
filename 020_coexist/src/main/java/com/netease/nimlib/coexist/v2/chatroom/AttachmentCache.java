/*
 * Process-wide registry that maps integer request ids to V2ChatroomCore instances through a lazily
 * created singleton. Each put, get and remove is synchronized on that instance, so callers store
 * an entry under an id, look it up later and remove it when done.
 */
package com.netease.nimlib.coexist.v2.chatroom;

import android.util.SparseArray;

public class AttachmentCache {

    private static class Holder{
        private static final AttachmentCache INSTANCE = new AttachmentCache();
    }

    public static AttachmentCache getInstance(){
        return Holder.INSTANCE;
    }

    private static final SparseArray<V2ChatroomCore> attachments = new SparseArray<>();

    public synchronized void putAttachment(int requestId, V2ChatroomCore attachment) {
        attachments.put(requestId, attachment);
    }

    public synchronized V2ChatroomCore getAttachment(int requestId) {
        return attachments.get(requestId);
    }

    public synchronized void remove(int requestId) {
        attachments.remove(requestId);
    }
}
