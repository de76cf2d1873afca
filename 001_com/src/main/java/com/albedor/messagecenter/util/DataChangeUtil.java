/*
 * Converts the IM SDK's recent contacts into chat-list rows and its user profiles into the message
 * center's user beans. Both converters return an empty list, never null, when given null. Both
 * read the VIP level through intOf, which treats a missing map, a missing key or a non-number as
 * 0. The preview text of a row comes from IMMessageUtil.getContent.
 */
package com.albedor.messagecenter.util;

import com.albedor.messagecenter.bean.IMChatMsgBean;
import com.albedor.messagecenter.bean.IMUserInfoBean;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The IM SDK's recent contacts and profiles as the message center's beans.
 */
public class DataChangeUtil {

    /**
     * One row per P2P chat, in the given order; the contact's name and avatar from its profile on
     * this device (the account when there is none yet), VIP when its mz_level is above 0.
     */
    public static List<IMChatMsgBean> changeRecentContactToIMChatMsgBean(List<RecentContact> contacts) {
        List<IMChatMsgBean> list = new ArrayList<>();
        if (contacts == null) {
            return list;
        }
        for (RecentContact contact : contacts) {
            // Team and other session types are dropped, so the returned list can be shorter than
            // the input.
            if (contact.getSessionType() != SessionTypeEnum.P2P) {
                continue;
            }
            IMChatMsgBean bean = new IMChatMsgBean();
            bean.setContactId(contact.getContactId());
            NimUserInfo info = NIMClient.getService(UserService.class).getUserInfo(contact.getContactId());
            bean.setContractShowName(info == null ? contact.getContactId() : info.getName());
            bean.setContractHeaderImage(info == null ? null : info.getAvatar());
            // VIP needs mz_level stored as a Number: an Integer 2 or a Double 2.0 gives VIP, but
            // the string "2" reads as 0, which means not VIP.
            bean.setVip(intOf(info == null ? null : info.getExtensionMap(), IMUserInfoBean.EXTENSION_MAP_MZ_LEVEL) > 0);
            bean.setChatContent(IMMessageUtil.getContent(contact.getMsgType(), contact.getContent(), contact.getAttachment()));
            bean.setTimeShow(TimeUtil.getTimeShowString(contact.getTime(), true));
            // The row keeps the status as its int value; this requires the SDK to return a
            // non-null status, or a NullPointerException is thrown here.
            bean.setStatus(contact.getMsgStatus().getValue());
            bean.setRedMsgNum(contact.getUnreadCount());
            list.add(bean);
        }
        return list;
    }

    public static List<IMUserInfoBean> changeNimUserInfoToIMUserInfoBean(List<NimUserInfo> infos) {
        List<IMUserInfoBean> list = new ArrayList<>();
        if (infos == null) {
            return list;
        }
        for (NimUserInfo info : infos) {
            IMUserInfoBean bean = new IMUserInfoBean();
            Map<String, Object> extension = info.getExtensionMap();
            // The id is converted with String.valueOf, so an Integer 12345 becomes "12345", while
            // a Double 12345.0 becomes "12345.0".
            bean.setMiYueUserId(extension == null || extension.get(IMUserInfoBean.EXTENSION_MAP_USER_ID) == null ? null
                    : String.valueOf(extension.get(IMUserInfoBean.EXTENSION_MAP_USER_ID)));
            bean.setName(info.getName());
            bean.setAvatar(info.getAvatar());
            bean.setMiYueVipLevel(intOf(extension, IMUserInfoBean.EXTENSION_MAP_MZ_LEVEL));
            list.add(bean);
        }
        return list;
    }

    /**
     * The unread count as the red dot shows it: above 99 as "99+".
     */
    public static String getRedMsgNumShowString(int count) {
        // For example, 100 shows as "99+" and 99 shows as "99"; 0 and negative counts pass through
        // unchanged.
        return count > 99 ? "99+" : String.valueOf(count);
    }

    private static int intOf(Map<String, Object> map, String key) {
        Object value = map == null ? null : map.get(key);
        // intValue truncates, so a level of 2.9 reads as 2.
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }
}
