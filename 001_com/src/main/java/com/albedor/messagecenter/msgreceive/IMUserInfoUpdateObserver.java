/*
 * Forwards each batch of NIM user-profile changes to registered listeners, converting the batch
 * with DataChangeUtil. The listener list is created on the first add, so until then onEvent only
 * logs. The conversion runs once per listener inside the loop.
 */
package com.albedor.messagecenter.msgreceive;

import android.content.Context;

import com.albedor.messagecenter.msgreceive.interfaces.OnIMUserInfoChangeListener;
import com.albedor.messagecenter.util.DataChangeUtil;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.prirelia.tool.AppLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * IM用户资料更新接受类
 */
public class IMUserInfoUpdateObserver implements Observer<List<NimUserInfo>> {

    /**
     * Created lazily and allows duplicates: a listener added twice is notified twice, and one
     * remove call drops only its first occurrence.
     */
    private List<OnIMUserInfoChangeListener> mOnIMUserInfoChangeListenerList;
    private Context mContext;

    public IMUserInfoUpdateObserver(Context context) {
        mContext = context;
    }

    public void addOnIMUserInfoChangeListener(OnIMUserInfoChangeListener onIMUserInfoChangeListener) {
        if (mOnIMUserInfoChangeListenerList == null) {
            mOnIMUserInfoChangeListenerList = new ArrayList<>();
        }
        mOnIMUserInfoChangeListenerList.add(onIMUserInfoChangeListener);
    }

    public void removeOnIMUserInfoChangeListener(OnIMUserInfoChangeListener onIMUserInfoChangeListener) {
        if (mOnIMUserInfoChangeListenerList != null) {
            mOnIMUserInfoChangeListenerList.remove(onIMUserInfoChangeListener);
        }
    }

    @Override
    public void onEvent(List<NimUserInfo> nimUserInfoList) {
        AppLogger.d("用户资料发生了变化");
        //用户资料发生了变化
        if (mOnIMUserInfoChangeListenerList != null) {
            for (OnIMUserInfoChangeListener onIMUserInfoChangeListener : mOnIMUserInfoChangeListenerList) {
                // Each listener gets its own freshly converted list, so changes one listener makes
                // to it are not seen by the others; the incoming list is passed to the converter
                // unchecked.
                onIMUserInfoChangeListener.onDataChange(DataChangeUtil.changeNimUserInfoToIMUserInfoBean(nimUserInfoList));
            }
        }
    }
}
