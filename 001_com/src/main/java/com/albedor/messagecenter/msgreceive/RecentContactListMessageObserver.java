/*
 * Forwards each change to the recent-contact (session) list to registered listeners, converting
 * the contacts with DataChangeUtil. The listener list is created on the first add, so until then
 * onEvent only logs. The conversion is repeated for every listener.
 */
package com.albedor.messagecenter.msgreceive;

import android.content.Context;

import com.albedor.messagecenter.msgreceive.interfaces.OnChatListChangeListener;
import com.albedor.messagecenter.util.DataChangeUtil;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.prirelia.tool.AppLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * 会话列表消息接受类
 */
public class RecentContactListMessageObserver implements Observer<List<RecentContact>> {
    /**
     * Created lazily and allows duplicates; remove drops only the first matching entry, and
     * nothing happens if no listener was ever added.
     */
    private List<OnChatListChangeListener> mOnChatListChangeListenerList;
    private Context mContext;

    public RecentContactListMessageObserver(Context context) {
        mContext = context;
    }

    public void addOnChatListChangeListener(OnChatListChangeListener onChatListChangeListener) {
        if (mOnChatListChangeListenerList == null) {
            mOnChatListChangeListenerList = new ArrayList<>();
        }
        mOnChatListChangeListenerList.add(onChatListChangeListener);
    }

    public void removeOnChatListChangeListener(OnChatListChangeListener onChatListChangeListener) {
        if (mOnChatListChangeListenerList != null) {
            mOnChatListChangeListenerList.remove(onChatListChangeListener);
        }
    }

    @Override
    public void onEvent(List<RecentContact> recentContactList) {
        AppLogger.d("会话列表发生了变化");
        //会话列表发生了变化
        if (mOnChatListChangeListenerList != null) {
            for (OnChatListChangeListener onChatListChangeListener : mOnChatListChangeListenerList) {
                // The conversion runs inside the loop, so each listener receives its own converted
                // list; the incoming list is passed to the converter unchecked, including when it
                // is null.
                onChatListChangeListener.onDataChange(DataChangeUtil.changeRecentContactToIMChatMsgBean(recentContactList));
            }
        }
    }
}
