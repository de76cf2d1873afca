/*
 * Holds in memory the set of muted account ids, loaded from the database by reload and patched by
 * updateMuteStates. Every method is static synchronized, so all reads and writes of the set are
 * serialized on the class lock. updateMuteStates also pushes the new states to the local
 * conversation cache, keyed by P2P conversation id.
 */
package com.netease.nimlib.user;

import android.text.TextUtils;

import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType;
import com.netease.nimlib.sdk.v2.utils.V2NIMConversationIdUtil;
import com.netease.nimlib.v2.conversation.cache.V2LocalConversationCacheHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Mute状态缓存
 */

public class MuteListCache {

    //缓存加载到内存中的mute列表
    private final Set<String> muteAccounts = new HashSet<>();

    /**
     * The holder class creates the single instance the first time getInstance is called.
     */
    public static class SingletonHolder {
        public static final MuteListCache instance = new MuteListCache();
    }

    public static MuteListCache getInstance() {
        return SingletonHolder.instance;
    }

    //重新从数据库 reload mute 列表
    public static synchronized void reload() {
        // Cleared first, so after a reload the set matches the database exactly.
        getInstance().muteAccounts.clear();

        final ArrayList<String> muteList = UserDBHelper.getMuteList();
        if (!muteList.isEmpty()) {
            getInstance().muteAccounts.addAll(muteList);
        }
    }

    /**
     * For an account repeated in tags, the last tag decides both the set and the value pushed to
     * the conversation cache. Tags with an empty account are skipped. The method assumes no null
     * entries, since getAccount is called on each one.
     */
    public static synchronized void updateMuteStates(List<UserSpecialTag> tags) {
        if (tags == null || tags.isEmpty()) {
            return;
        }

        Map<String, Boolean> uniqueTags = new HashMap<>();
        for (UserSpecialTag info : tags) {
            String account = info.getAccount();
            if (TextUtils.isEmpty(account)) {
                continue;
            }
            //直接更新 mute 状态
            if (info.isMute()) {
                getInstance().muteAccounts.add(account);
            } else {
                getInstance().muteAccounts.remove(account);
            }
            uniqueTags.put(V2NIMConversationIdUtil.conversationId(account, V2NIMConversationType.V2NIM_CONVERSATION_TYPE_P2P), info.isMute());
        }
        V2LocalConversationCacheHelper.getInstance().updateMuteStatuses(uniqueTags);
    }

    public static synchronized void clear() {
        getInstance().muteAccounts.clear();
    }

    // 获取某个用户的Mute状态
    public static synchronized boolean isMute(String account) {
        // Empty or null accounts are always reported as not muted.
        if (TextUtils.isEmpty(account)) {
            return false;
        }
        return getInstance().muteAccounts.contains(account);
    }
}
