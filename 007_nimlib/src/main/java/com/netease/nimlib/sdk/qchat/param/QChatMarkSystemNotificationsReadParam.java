/*
 * Wraps a list of pairs that each combine a notification ID with its QChatSystemNotificationType,
 * so that several system notifications can be marked read at once.
 */
package com.netease.nimlib.sdk.qchat.param;

import android.util.Pair;

import androidx.annotation.NonNull;

import com.netease.nimlib.sdk.qchat.enums.QChatSystemNotificationType;

import java.util.List;

public class QChatMarkSystemNotificationsReadParam {
    @NonNull
    private final List<Pair<Long, QChatSystemNotificationType>> pairs;

    public QChatMarkSystemNotificationsReadParam(@NonNull List<Pair<Long, QChatSystemNotificationType>> pairs) {
        this.pairs = pairs;
    }

    /**
     * The getter name differs from the field name but returns the same stored list reference.
     */
    @NonNull
    public List<Pair<Long, QChatSystemNotificationType>> getIdTypePairs() {
        return pairs;
    }
}
