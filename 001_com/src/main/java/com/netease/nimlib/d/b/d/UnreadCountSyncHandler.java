package com.netease.nimlib.d.b.d;

import com.netease.nimlib.protocol.handler.ResponseHandler;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.SyncTimestampStore;
import com.netease.nimlib.d.d.e.SyncUnreadCountResponse;
import com.netease.nimlib.invocation.TransactionManager;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.session.MsgDBHelper;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.session.RecentContactImpl;

import java.util.ArrayList;

public class UnreadCountSyncHandler extends ResponseHandler {

    @Override
    public void handle(Response attachment) {
        if (attachment instanceof SyncUnreadCountResponse) {
            onSyncUnreadCount((SyncUnreadCountResponse) attachment);
        }
    }

    private void onSyncUnreadCount(SyncUnreadCountResponse packet) {
        // packet.getTimeTag() is passed on whether or not hasCounts() holds.
        SyncTimestampStore.saveUnreadCountTimeTag(packet.getTimeTag());

        // Counts are handled only when hasCounts() is true. All counts are cleared before the synced ones
        // are saved and reach the recent contact observers.
        if (packet.hasCounts()) {
            ArrayList<RecentContactImpl> unreadCounts = packet.getUnreadCounts();
            MsgDBHelper.clearAllUnread();
            MsgDBHelper.saveUnreadCounts(unreadCounts);
            TransactionManager.notifyObservers(MsgServiceObserve.class.getSimpleName() + "/observeRecentContact", new ArrayList<RecentContact>(unreadCounts));
        }
    }
}
