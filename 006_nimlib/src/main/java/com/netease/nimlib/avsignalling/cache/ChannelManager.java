/*
 * Keeps a cache of channel details keyed by channel id and, for each cached channel, a repeating
 * DelayChannelTask that polls the server for fresh channel info. scheduleUpdate stores a channel
 * and posts its task on the handler from HandlerProvider.newMainHandler. Each run of the task
 * calls rescheduleTask, which posts the task again 120 s later for as long as the channel stays
 * cached. updateChannel takes polled results and publishes a MemberUpdateEvent only when
 * membership changed. onUserJoin and onUserLeave edit the cached member list in place between
 * polls. Every public method is synchronized on the singleton, so these paths never interleave.
 */
package com.netease.nimlib.avsignalling.cache;

import android.os.Handler;
import android.text.TextUtils;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.avsignalling.service.SignallingEventNotifier;
import com.netease.nimlib.threading.HandlerProvider;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.sdk.avsignalling.event.MemberUpdateEvent;
import com.netease.nimlib.sdk.avsignalling.event.SyncChannelListEvent;
import com.netease.nimlib.sdk.avsignalling.event.UserJoinEvent;
import com.netease.nimlib.sdk.avsignalling.event.UserLeaveEvent;
import com.netease.nimlib.sdk.avsignalling.model.ChannelFullInfo;
import com.netease.nimlib.sdk.avsignalling.model.MemberInfo;
import com.netease.nimlib.util.CopyUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class ChannelManager {

    private HashMap<String, ChannelFullInfo> channelInfos;
    /**
     * Holds one task per channel id. removeChannel and clearAll only cancel callbacks and leave
     * entries here, so a later scheduleUpdate for the same id reuses the existing task object.
     */
    private HashMap<String, DelayChannelTask> delayTasks;
    private Handler handler;

    private ChannelManager() {
        this.channelInfos = new HashMap<>();
        this.delayTasks = new HashMap<>();
        this.handler = HandlerProvider.newMainHandler(NimConfig.getContext());
    }

    public static ChannelManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Replaces any cached info for the channel, then restarts its polling timer.
     */
    public synchronized final void scheduleUpdate(ChannelFullInfo channelInfo, boolean random) {
        String channelId = channelInfo.getChannelId();

        // 刷新数据
        channelInfos.put(channelId, channelInfo);

        // 刷新任务
        DelayChannelTask task = delayTasks.get(channelId);
        // Removing pending callbacks first keeps at most one pending run per channel; without it
        // each call would add another polling chain.
        if (task != null) {
            handler.removeCallbacks(task);
        } else {
            task = new DelayChannelTask(channelId);
            delayTasks.put(channelId, task);
        }

        // random == true posts the task at once (0 ms); false waits 120 * 1000 = 120000 ms, two
        // minutes.
        long nextTime = random ? 0 : 120 * 1000;
        handler.postDelayed(task, nextTime);
    }

    /**
     * Called by DelayChannelTask.run after each request. If the channel was removed or cleared
     * meanwhile, nothing is posted and that task's chain ends.
     */
    public synchronized final void rescheduleTask(String channelId, DelayChannelTask task) {
        ChannelFullInfo channelInfo = channelInfos.get(channelId);
        if (channelInfo == null) {
            return;
        }

        // 下次的任务
        handler.postDelayed(task, 120 * 1000);
    }

    /**
     * Cancels only a pending run. A run already in progress still calls rescheduleTask, which then
     * finds no cached info and stops.
     */
    public synchronized final void removeChannel(String channelId) {
        channelInfos.remove(channelId);
        DelayChannelTask task = delayTasks.get(channelId);
        if (task != null) {
            handler.removeCallbacks(task);
        }
    }

    /**
     * Ignores channels not in the cache, so a poll reply for a removed channel does not bring it
     * back.
     */
    public synchronized final void updateChannel(ChannelFullInfo newInfo) {
        String channelId = newInfo.getChannelId();
        ChannelFullInfo oldInfo = channelInfos.get(channelId);
        if (oldInfo == null) {
            return;
        }

        ArrayList<MemberInfo> oldMembers = oldInfo.getMembers();
        ArrayList<MemberInfo> newMembers = newInfo.getMembers();

        boolean same = false;
        // Lists count as equal when sizes match and every old member has a new member with the
        // same accountId and uid. Example: old [a/1, b/2] and new [a/1, c/3]; b/2 is not found, so
        // same becomes false. Order does not matter. Old [a/1, a/1] against new [a/1, b/2] counts
        // as equal.
        if (oldMembers.size() == newMembers.size()) {
            same = true;
            int size = oldMembers.size();
            for (int i = 0; i < size; i++) {
                MemberInfo imember = oldMembers.get(i);

                String accountId = imember.getAccountId();
                long uid = imember.getUid();

                boolean find = false;
                for (int j = 0; j < size; j++) {
                    MemberInfo jmember = newMembers.get(j);
                    if (TextUtils.equals(accountId, jmember.getAccountId()) && uid == jmember.getUid()) {
                        find = true;
                        break;
                    }
                }

                if (!find) {
                    same = false;
                    break;
                }
            }
        }

        // The cache is replaced only on a membership change, so other fields of newInfo are kept
        // only then.
        if (!same) {
            channelInfos.put(channelId, newInfo);

            ChannelFullInfo temp = (ChannelFullInfo) CopyUtil.deepCopy(newInfo);
            // 人员发生了变化
            MemberUpdateEvent event = new MemberUpdateEvent(temp);
            SignallingEventNotifier.publishMemberUpdate(event);

            NimLog.debug("ChannelManager", "after delay , member changed : old = " + oldMembers.toString() + ", new = " + newMembers.toString());
        }
    }

    /**
     * Works on the result of CopyUtil.deepCopy of the list and returns if that is null. Each
     * channel is cached and polled at once (delay 0).
     */
    public synchronized final void syncChannelList(ArrayList<SyncChannelListEvent> events) {
        ArrayList<SyncChannelListEvent> temp = (ArrayList<SyncChannelListEvent>) CopyUtil.deepCopy((Object) events);
        if (temp == null) {
            return;
        }

        for (SyncChannelListEvent item : temp) {
            ChannelFullInfo channelInfo = item.getChannelFullInfo();
            scheduleUpdate(channelInfo, true);
        }
    }

    public synchronized final void clearAll() {
        channelInfos.clear();
        for (DelayChannelTask task : delayTasks.values()) {
            handler.removeCallbacks(task);
        }
    }

    /**
     * Removes the first member with the joining accountId, then appends a copy, so a rejoin
     * replaces the old entry instead of duplicating it.
     */
    public synchronized final void onUserJoin(UserJoinEvent event) {
        String channelId = event.getChannelBaseInfo().getChannelId();
        ChannelFullInfo channelFullInfo = channelInfos.get(channelId);
        if (channelFullInfo == null) {
            return;
        }

        // 刷新成员
        MemberInfo joinMember = event.getMemberInfo();
        String accountId = joinMember.getAccountId();

        ArrayList<MemberInfo> members = channelFullInfo.getMembers();
        Iterator<MemberInfo> iterator = members.iterator();
        while (iterator.hasNext()) {
            MemberInfo item = iterator.next();
            if (TextUtils.equals(accountId, item.getAccountId())) {
                iterator.remove();
                break;
            }
        }

        MemberInfo temp = (MemberInfo) CopyUtil.deepCopy(joinMember);
        // If the copy is null, the earlier removal stands and no member is added.
        if (temp == null) {
            return;
        }
        members.add(temp);
    }

    /**
     * Removes only the first member whose accountId matches the event's sender; a channel not in
     * the cache is ignored.
     */
    public synchronized final void onUserLeave(UserLeaveEvent event) {
        String channelId = event.getChannelBaseInfo().getChannelId();
        ChannelFullInfo channelFullInfo = channelInfos.get(channelId);
        if (channelFullInfo == null) {
            return;
        }

        String accountId = event.getFromAccountId();
        ArrayList<MemberInfo> members = channelFullInfo.getMembers();
        Iterator<MemberInfo> iterator = members.iterator();
        while (iterator.hasNext()) {
            MemberInfo item = iterator.next();
            if (TextUtils.equals(accountId, item.getAccountId())) {
                iterator.remove();
                break;
            }
        }
    }

    /**
     * The JVM creates the instance when this holder class is first initialized, which is on the
     * first getInstance call.
     */
    public static final class InstanceHolder {
        static final ChannelManager instance = new ChannelManager();
    }

}
