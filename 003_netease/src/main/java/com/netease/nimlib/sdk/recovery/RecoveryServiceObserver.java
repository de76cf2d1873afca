/*
 * Declares the event hook for a corrupted database: a caller passes an observer that receives a
 * DatabaseModel, plus a flag saying whether to add that observer.
 */
package com.netease.nimlib.sdk.recovery;

import com.netease.nimlib.invocation.ObserveEvent;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.recovery.model.DatabaseModel;

@ObserveEvent
public interface RecoveryServiceObserver {

    /**
     * 数据库损坏后回调
     *
     * @param observer  监听器
     * @param isAdded   是否添加监听
     */
    void observeDatabaseCorrupt(Observer<DatabaseModel> observer, boolean isAdded);
}
