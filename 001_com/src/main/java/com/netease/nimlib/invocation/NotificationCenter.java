package com.netease.nimlib.invocation;

import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.session.IMMessageImpl;
import com.netease.nimlib.session.RecentContactImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Tells the message observers (MsgServiceObserve) of a message's new state, a changed recent
 * contact, and messages received.
 */
public final class NotificationCenter {

    private static final String OBSERVE = MsgServiceObserve.class.getSimpleName() + "/";

    private NotificationCenter() {
    }

    public static void notifyMsgStatus(IMMessageImpl message) {
        TransactionManager.notifyObservers(OBSERVE + "observeMsgStatus", message);
    }

    public static void notifyRecentContact(RecentContactImpl recent) {
        if (recent != null) {
            TransactionManager.notifyObservers(OBSERVE + "observeRecentContact", Collections.<RecentContact>singletonList(recent));
        }
    }

    public static void notifyReceiveMessage(List<IMMessageImpl> messages) {
        TransactionManager.notifyObservers(OBSERVE + "observeReceiveMessage", new ArrayList<IMMessage>(messages));
    }

    /**
     * A member of a team changed: the team's or the super team's observers hear of it.
     */
    public static void notifyTeamMemberUpdate(Object member, String teamTable) {
        String observe = "super_team".equals(teamTable) ? "SuperTeamServiceObserver/" : "TeamServiceObserver/";
        TransactionManager.notifyObservers(observe + "observeMemberUpdate", Collections.singletonList(member));
    }
}
