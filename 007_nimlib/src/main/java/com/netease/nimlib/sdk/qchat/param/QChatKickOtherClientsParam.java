/*
 * Holds the device IDs of other clients that should be kicked offline, kept in a private copy of
 * the given list.
 */
package com.netease.nimlib.sdk.qchat.param;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class QChatKickOtherClientsParam {
    @NonNull
    private final List<String> deviceIds;

    public QChatKickOtherClientsParam(@NonNull List<String> deviceIds) {
        // Copying detaches the field from the caller's list; a null argument makes the ArrayList
        // constructor throw NullPointerException.
        this.deviceIds = new ArrayList<>(deviceIds);
    }

    @NonNull
    public List<String> getDeviceIds() {
        return deviceIds;
    }
}
