package com.netease.nimlib.sdk.passthrough;

import com.netease.nimlib.invocation.ObserveEvent;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.passthrough.model.PassthroughNotifyData;

/**
 * What the app's own server sends to this account through the IM server. register false takes the
 * observer off.
 */
@ObserveEvent
public interface PassthroughServiceObserve {

    void observePassthroughNotify(Observer<PassthroughNotifyData> observer, boolean register);
}
