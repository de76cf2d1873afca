/*
 * Keeps a cache of full channel info keyed by channel id, and pairs each cached channel with one
 * DelayChannelTask posted on a shared handler. cacheChannel stores the info and posts the task,
 * either at once or after two minutes. When the task runs it calls rescheduleTask, which re-posts
 * it only while the channel is still cached, so removeChannel or clear ends the cycle. Join and
 * leave events edit the cached member list in place. updateChannel replaces the whole entry and
 * dispatches a member update event only when the set of members differs. All public methods are
 * synchronized on the singleton.
 */
package com.netease.nimlib.avsignalling.channel;

import android.os.Handler;
import android.text.TextUtils;

import com.netease.nimlib.SdkEnvironment;
import com.netease.nimlib.avsignalling.dispatch.SignallingEventDispatcher;
import com.netease.nimlib.copy.CopyUtil;
import com.netease.nimlib.sdk.avsignalling.event.MemberUpdateEvent;
import com.netease.nimlib.sdk.avsignalling.event.SyncChannelListEvent;
import com.netease.nimlib.sdk.avsignalling.event.UserJoinEvent;
import com.netease.nimlib.sdk.avsignalling.event.UserLeaveEvent;
import com.netease.nimlib.sdk.avsignalling.model.ChannelFullInfo;
import com.netease.nimlib.sdk.avsignalling.model.MemberInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * usage 缓存频道相关信息
 * <p>
 * 1、缓存频道信息（主动、被动）
 * <p>
 * 2、主动监听频道变化，并处理
 * <p>
 * 3、频道内成员创建、加入、退出，监听变化
 */
public class ChannelManager {

    /**
     * Channel id to latest full info; whether an entry exists decides if updates, member events
     * and task rescheduling take effect.
     */
    private HashMap<String, ChannelFullInfo> channelInfos;
    /**
     * One task per channel id, reused across cacheChannel calls so that removeCallbacks can cancel
     * the pending post for that id.
     */
    private HashMap<String, DelayChannelTask> delayTasks;
    private Handler handler;
    /**
     * 2 * 60 * 1000 = 120000 ms, the delay passed to postDelayed.
     */
    private static final int DELAY_INTERVAL = 2 * 60 * 1000; // 延时时间 2 分钟

    private ChannelManager() {
        channelInfos = new HashMap<>();
        delayTasks = new HashMap<>();
        handler = com.netease.nimlib.thread.handler.HandlerProvider.getHandler(SdkEnvironment.getContext());
    }

    /**
     * Holder idiom: the instance is built when this class is first initialized, which happens on
     * the first getInstance call.
     */
    public static class SingletonHolder {
        static final ChannelManager INSTANCE = new ChannelManager();
    }

    public static ChannelManager getInstance() {
        return ChannelManager.SingletonHolder.INSTANCE;
    }

    /**
     * 创建后开启延时回收任务
     */
    public synchronized void cacheChannel(ChannelFullInfo channelFullInfo, boolean immediate) {
        // Overwrites any earlier info for the id. An existing task is cancelled before it is
        // posted again, so each channel has at most one pending post. With immediate the task runs
        // on the handler's next turn (delay 0); otherwise it runs after 120000 ms.
        String channelId = channelFullInfo.getChannelId();
        channelInfos.put(channelId, channelFullInfo);

        // 延时删除
        DelayChannelTask task = delayTasks.get(channelId);
        if (task != null) {
            handler.removeCallbacks(task);
        } else {
            task = new DelayChannelTask(channelId);
            delayTasks.put(channelId, task);
        }

        handler.postDelayed(task, immediate ? 0 : DELAY_INTERVAL);
    }

    public synchronized void rescheduleTask(String channelId, DelayChannelTask task) {
        // Called from the task's own run. When the channel has already been removed it does not
        // post the task again, which ends the repeating cycle.
        ChannelFullInfo fullInfo = channelInfos.get(channelId);
        if (fullInfo == null) { // 该 channel 已不存在
            return;
        }

        // 延时
        handler.postDelayed(task, DELAY_INTERVAL);
    }

    /**
     * {@link DelayChannelTask}
     */
    public synchronized void removeChannel(String channelId) {
        // Removing the info also makes a task that runs later skip its re-post in rescheduleTask.
        // The task object stays in delayTasks and is reused if the same id is cached again.
        channelInfos.remove(channelId);
        DelayChannelTask task = delayTasks.get(channelId);
        if (task != null) {
            handler.removeCallbacks(task);
        }
    }

    /**
     * 延时删除后、也需要及时更新成员信息
     */
    public synchronized void updateChannel(ChannelFullInfo ifi) {
        // Only channels that are still cached are touched; unknown ids are ignored rather than
        // added. The new info replaces the old only when isMembersChanged is true, so a change in
        // other fields with the same members is not stored.
        String channelId = ifi.getChannelId();
        ChannelFullInfo distInfo = channelInfos.get(channelId);
        if (distInfo == null) { // 已删除
            return;
        }

        // 比较成员是否发生变化
        ArrayList<MemberInfo> oldMembers = distInfo.getMembers();
        ArrayList<MemberInfo> newMembers = ifi.getMembers();
        if (isMembersChanged(oldMembers, newMembers)) {
            // 更新
            channelInfos.put(channelId, ifi);
            // The event is built from the result of CopyUtil.copy, not from the instance that was
            // just put into the cache.
            ChannelFullInfo tmp = (ChannelFullInfo) CopyUtil.copy(ifi);
            SignallingEventDispatcher.dispatch(new MemberUpdateEvent(tmp));

            com.netease.nimlib.log.LogUtil.info("ChannelManager",
                    "after delay , member changed : old = " + oldMembers.toString() + ", new = " + newMembers.toString());
        }
    }

    @SuppressWarnings("unchecked")
    public synchronized void syncChannelList(ArrayList<SyncChannelListEvent> syncItems) {
        // Loops over the result of CopyUtil.copy of the list; a null result ends the call with
        // nothing cached. Each synced channel is cached with immediate set to true, so its task is
        // posted with delay 0.
        ArrayList<SyncChannelListEvent> tmpList = (ArrayList<SyncChannelListEvent>) CopyUtil.copy((Object) syncItems);
        if (tmpList == null) {
            return;
        }

        for (SyncChannelListEvent item : tmpList) {
            cacheChannel(item.getChannelFullInfo(), true);
        }
    }

    public synchronized void clear() {
        // Once channelInfos is empty, any task that still runs finds no entry in rescheduleTask
        // and is not posted again.
        channelInfos.clear();

        for (DelayChannelTask task : delayTasks.values()) {
            handler.removeCallbacks(task);
        }
    }

    public synchronized void onUserJoin(UserJoinEvent event) {
        // Events for channels that are not cached are ignored, and nothing is dispatched. The
        // first member with the same account id is dropped and the copied MemberInfo is appended.
        // For example, members [a, b] plus a join from a gives [b, a]. If the copy is null, the
        // old entry is already gone and nothing is added.
        String channelId = event.getChannelBaseInfo().getChannelId();
        ChannelFullInfo ifi = channelInfos.get(channelId);
        if (ifi == null) {
            return;
        }

        // 删除 oldMember 中已存在的同名用户、存放新的用户信息
        MemberInfo mi = event.getMemberInfo();
        String accountId = mi.getAccountId();
        ArrayList<MemberInfo> members = ifi.getMembers();
        for (Iterator<MemberInfo> it = members.iterator(); it.hasNext(); ) {
            MemberInfo member = it.next();
            if (TextUtils.equals(accountId, member.getAccountId())) {
                it.remove();
                break;
            }
        }

        MemberInfo tmp = (MemberInfo) CopyUtil.copy(mi);
        if (tmp == null) {
            return;
        }

        members.add(tmp);
    }

    public synchronized void onUserLeave(UserLeaveEvent event) {
        // Removes only the first member whose account id matches the event's sender account.
        // TextUtils.equals treats two nulls as equal.
        String channelId = event.getChannelBaseInfo().getChannelId();
        ChannelFullInfo ifi = channelInfos.get(channelId);
        if (ifi == null) {
            return;
        }

        String fromAccount = event.getFromAccountId();
        ArrayList<MemberInfo> members = ifi.getMembers();
        for (Iterator<MemberInfo> it = members.iterator(); it.hasNext(); ) {
            MemberInfo member = it.next();
            if (TextUtils.equals(fromAccount, member.getAccountId())) {
                it.remove();
                break;
            }
        }
    }

    /**
     * Order-insensitive check on (accountId, uid) pairs. A difference in size counts as a change;
     * otherwise every old member must match some new member. Example: old [(a,1),(b,2)] against
     * new [(b,2),(a,1)] gives false, while against new [(a,1),(b,3)] it gives true, because (b,2)
     * is not found.
     */
    private boolean isMembersChanged(ArrayList<MemberInfo> oldMembers, ArrayList<MemberInfo> newMembers) {
        if (oldMembers.size() != newMembers.size()) {
            return true;
        }

        int size = oldMembers.size();
        for (int i = 0; i < size; i++) {
            MemberInfo om = oldMembers.get(i);
            String oa = om.getAccountId();
            long ou = om.getUid();

            boolean find = false;

            for (int j = 0; j < size; j++) {
                MemberInfo nm = newMembers.get(j);
                String na = nm.getAccountId();
                long nu = nm.getUid();

                if (TextUtils.equals(oa, na) && ou == nu) {
                    find = true;
                    break;
                }
            }

            if (!find) {
                return true;
            }
        }

        return false;
    }
}
