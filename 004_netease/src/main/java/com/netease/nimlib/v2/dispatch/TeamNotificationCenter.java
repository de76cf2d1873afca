/*
 * Relays team and team-member events to every V2NIMTeamListener in a static CopyOnWriteArraySet.
 * Every notify method logs on the caller's thread, then posts a Runnable through CallbackPoster
 * whose loop calls the matching listener method with the caller's arguments. No cache is touched
 * here, so sync start, finish and failure are pure relays. Single-team and join-action events drop
 * null input with a warning, and member-list events drop null or empty lists the same way.
 */
package com.netease.nimlib.v2.dispatch;

import com.netease.nimlib.callback.CallbackPoster;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.sdk.v2.V2NIMError;
import com.netease.nimlib.sdk.v2.team.V2NIMTeamListener;
import com.netease.nimlib.sdk.v2.team.model.V2NIMTeam;
import com.netease.nimlib.sdk.v2.team.model.V2NIMTeamJoinActionInfo;
import com.netease.nimlib.sdk.v2.team.model.V2NIMTeamMember;
import com.netease.nimlib.util.CollectionUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

public class TeamNotificationCenter {

    /**
     * Shared across all callers. Iteration in each posted Runnable sees a snapshot, so a listener
     * may remove itself from inside a callback without breaking the loop.
     */
    private static final CopyOnWriteArraySet<V2NIMTeamListener> teamListeners = new CopyOnWriteArraySet<>();

    /**
     * Returns false if an equal listener is already present, leaving one registration.
     */
    public static boolean addListener(V2NIMTeamListener listener) {
        return teamListeners.add(listener);
    }

    /**
     * Returns false when the listener was not registered.
     */
    public static boolean removeListener(V2NIMTeamListener listener) {
        return teamListeners.remove(listener);
    }

    /**
     * Sync notifications carry no payload checks. Whatever order callers use for start, finish and
     * failure is the order in which the Runnables are posted.
     */
    public static void notifySyncStarted() {
        NimLog.info("V2NIMTeamNotificationCenter", "onSyncStarted");
        CallbackPoster.post(new Runnable() {
            @Override
            public void run() {
                for (V2NIMTeamListener listener : teamListeners) {
                    listener.onSyncStarted();
                }
            }
        });
    }

    public static void notifySyncFinished() {
        NimLog.info("V2NIMTeamNotificationCenter", "onSyncFinished");
        CallbackPoster.post(new Runnable() {
            @Override
            public void run() {
                for (V2NIMTeamListener listener : teamListeners) {
                    listener.onSyncFinished();
                }
            }
        });
    }

    /**
     * The error is forwarded as given, null included, and its toString appears in the log.
     */
    public static void notifySyncFailed(V2NIMError error) {
        NimLog.info("V2NIMTeamNotificationCenter", "onSyncFailed, error: " + error);
        CallbackPoster.post(new Runnable() {
            @Override
            public void run() {
                for (V2NIMTeamListener listener : teamListeners) {
                    listener.onSyncFailed(error);
                }
            }
        });
    }

    public static void notifyTeamCreated(V2NIMTeam team) {
        // A null team is logged as a warning and returns before anything is posted.
        if (team == null) {
            NimLog.warn("V2NIMTeamNotificationCenter", "onTeamCreated, teams is null");
            return;
        }
        NimLog.info("V2NIMTeamNotificationCenter", "onTeamCreated start, team: " + team);
        CallbackPoster.post(new Runnable() {
            @Override
            public void run() {
                for (V2NIMTeamListener listener : teamListeners) {
                    listener.onTeamCreated(team);
                }
            }
        });
        // Logged once post returns. If the poster defers the Runnable, this line can appear before
        // the listener callbacks, so it does not mark their completion.
        NimLog.info("V2NIMTeamNotificationCenter", "onTeamCreated end");
    }

    public static void notifyTeamDismissed(V2NIMTeam team) {
        if (team == null) {
            NimLog.warn("V2NIMTeamNotificationCenter", "onTeamDismissed, teams is null");
            return;
        }
        // Unlike the created, joined and info-updated events, this start log does not include the
        // team.
        NimLog.info("V2NIMTeamNotificationCenter", "onTeamDismissed start");
        CallbackPoster.post(new Runnable() {
            @Override
            public void run() {
                for (V2NIMTeamListener listener : teamListeners) {
                    listener.onTeamDismissed(team);
                }
            }
        });
        NimLog.info("V2NIMTeamNotificationCenter", "onTeamDismissed end");
    }

    public static void notifyTeamJoined(V2NIMTeam team) {
        if (team == null) {
            NimLog.warn("V2NIMTeamNotificationCenter", "onTeamJoined, teams is null");
            return;
        }
        NimLog.info("V2NIMTeamNotificationCenter", "onTeamJoined start,team: " + team);
        CallbackPoster.post(new Runnable() {
            @Override
            public void run() {
                for (V2NIMTeamListener listener : teamListeners) {
                    listener.onTeamJoined(team);
                }
            }
        });
        NimLog.info("V2NIMTeamNotificationCenter", "onTeamJoined end");
    }

    /**
     * isKicked is not validated and is passed together with the team to onTeamLeft. This method
     * logs a single line rather than start and end lines.
     */
    public static void notifyTeamLeft(V2NIMTeam team, boolean isKicked) {
        if (team == null) {
            NimLog.warn("V2NIMTeamNotificationCenter", "onTeamLeft, team is null");
            return;
        }
        NimLog.info("V2NIMTeamNotificationCenter", "onTeamLeft, team: " + team + ", isKicked: " + isKicked);
        CallbackPoster.post(new Runnable() {
            @Override
            public void run() {
                for (V2NIMTeamListener listener : teamListeners) {
                    listener.onTeamLeft(team, isKicked);
                }
            }
        });
    }

    /**
     * The full team is logged at the start. The end line follows post and does not wait for
     * listeners.
     */
    public static void notifyTeamInfoUpdated(V2NIMTeam team) {
        if (team == null) {
            NimLog.warn("V2NIMTeamNotificationCenter", "onTeamInfoUpdated, teams is null");
            return;
        }
        NimLog.info("V2NIMTeamNotificationCenter", "onTeamInfoUpdated start, team: " + team);
        CallbackPoster.post(new Runnable() {
            @Override
            public void run() {
                for (V2NIMTeamListener listener : teamListeners) {
                    listener.onTeamInfoUpdated(team);
                }
            }
        });
        NimLog.info("V2NIMTeamNotificationCenter", "onTeamInfoUpdated end");
    }

    public static void notifyTeamMemberJoined(List<V2NIMTeamMember> members) {
        // Null or empty lists produce a warning and no callback, so listeners never receive an
        // empty member list from this method.
        if (CollectionUtils.isNullOrEmpty(members)) {
            NimLog.warn("V2NIMTeamNotificationCenter", "onTeamMemberJoined, members is empty");
            return;
        }

        // Start, size, per-member detail and end are all logged before posting, so the end line
        // marks the end of logging, not of delivery.
        NimLog.info("V2NIMTeamNotificationCenter", "onTeamMemberJoined start");
        NimLog.info("V2NIMTeamNotificationCenter", "onTeamMemberJoined, members.size: " + members.size());
        for (V2NIMTeamMember member : members) {
            NimLog.detail("V2NIMTeamNotificationCenter", "onTeamMemberJoined, member = " + member);
        }
        NimLog.info("V2NIMTeamNotificationCenter", "onTeamMemberJoined end");
        CallbackPoster.post(new Runnable() {
            @Override
            public void run() {
                // Every listener gets the same list object. If the list is mutable, a listener
                // that changes it affects what later listeners in the loop see.
                for (V2NIMTeamListener listener : teamListeners) {
                    listener.onTeamMemberJoined(members);
                }
            }
        });
    }

    /**
     * Only members is checked. operateAccountId may be null and still reaches the log and the
     * listeners unchanged.
     */
    public static void notifyTeamMemberKicked(String operateAccountId, List<V2NIMTeamMember> members) {
        if (CollectionUtils.isNullOrEmpty(members)) {
            NimLog.warn("V2NIMTeamNotificationCenter", "onTeamMemberKicked, members is empty");
            return;
        }
        NimLog.info("V2NIMTeamNotificationCenter", "onTeamMemberKicked start");
        // For example, operateAccountId "a1" with two members logs "onTeamMemberKicked,
        // operateAccountId: a1 members.size: 2".
        NimLog.info("V2NIMTeamNotificationCenter", "onTeamMemberKicked, operateAccountId: " + operateAccountId + " members.size: " + members.size());
        for (V2NIMTeamMember member : members) {
            NimLog.detail("V2NIMTeamNotificationCenter", "onTeamMemberKicked, member = " + member);
        }
        NimLog.info("V2NIMTeamNotificationCenter", "onTeamMemberKicked end");
        CallbackPoster.post(new Runnable() {
            @Override
            public void run() {
                for (V2NIMTeamListener listener : teamListeners) {
                    listener.onTeamMemberKicked(operateAccountId, members);
                }
            }
        });
    }

    /**
     * Listeners receive onTeamMemberLeft, while the log lines use the onTeamMemberLeave wording,
     * so search the logs for that form.
     */
    public static void notifyTeamMemberLeft(List<V2NIMTeamMember> members) {
        if (CollectionUtils.isNullOrEmpty(members)) {
            NimLog.warn("V2NIMTeamNotificationCenter", "onTeamMemberLeave, members is empty");
            return;
        }
        NimLog.info("V2NIMTeamNotificationCenter", "onTeamMemberLeave start");
        NimLog.info("V2NIMTeamNotificationCenter", "onTeamMemberLeave, members.size: " + members.size());
        for (V2NIMTeamMember member : members) {
            NimLog.detail("V2NIMTeamNotificationCenter", "onTeamMemberLeave, member = " + member);
        }
        NimLog.info("V2NIMTeamNotificationCenter", "onTeamMemberLeave end");
        CallbackPoster.post(new Runnable() {
            @Override
            public void run() {
                for (V2NIMTeamListener listener : teamListeners) {
                    listener.onTeamMemberLeft(members);
                }
            }
        });
    }

    /**
     * Same guard and logging shape as the other member-list methods. The list is forwarded as one
     * batch rather than as one callback per member.
     */
    public static void notifyTeamMemberInfoUpdated(List<V2NIMTeamMember> members) {
        if (CollectionUtils.isNullOrEmpty(members)) {
            NimLog.warn("V2NIMTeamNotificationCenter", "onTeamMemberInfoUpdated, members is empty");
            return;
        }
        NimLog.info("V2NIMTeamNotificationCenter", "onTeamMemberInfoUpdated start");
        NimLog.info("V2NIMTeamNotificationCenter", "onTeamMemberInfoUpdated, members.size: " + members.size());
        for (V2NIMTeamMember member : members) {
            NimLog.detail("V2NIMTeamNotificationCenter", "onTeamMemberInfoUpdated, member = " + member);
        }
        NimLog.info("V2NIMTeamNotificationCenter", "onTeamMemberInfoUpdated end");
        CallbackPoster.post(new Runnable() {
            @Override
            public void run() {
                for (V2NIMTeamListener listener : teamListeners) {
                    listener.onTeamMemberInfoUpdated(members);
                }
            }
        });
    }

    public static void notifyReceiveTeamJoinActionInfo(V2NIMTeamJoinActionInfo joinActionInfo) {
        // A null join action is logged as a warning and dropped. Otherwise its toString is logged
        // in full before posting.
        if (joinActionInfo == null) {
            NimLog.warn("V2NIMTeamNotificationCenter", "onReceiveTeamJoinActionInfo, joinActionInfo is null");
            return;
        }
        NimLog.info("V2NIMTeamNotificationCenter", "onReceiveTeamJoinActionInfo, joinActionInfo: " + joinActionInfo);
        CallbackPoster.post(new Runnable() {
            @Override    
            public void run() {
                for (V2NIMTeamListener listener : teamListeners) {
                    listener.onReceiveTeamJoinActionInfo(joinActionInfo);
                }
            }
        });
    }
}
