/*
 * Holds the result of updating server role priorities as a map from role id to priority that is
 * never null.
 */
package com.netease.nimlib.sdk.qchat.result;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class QChatUpdateServerRolePrioritiesResult implements Serializable {

    @NonNull
    private final Map<Long, Long> roleIdPriorityMap;

    /**
     * A null argument becomes an empty HashMap, which keeps the non-null promise on the field and
     * getter. A non-null map is kept by reference, not copied, so later changes through the
     * caller's reference show here.
     */
    public QChatUpdateServerRolePrioritiesResult(Map<Long, Long> roleIdPriorityMap) {
        if (roleIdPriorityMap == null) {
            this.roleIdPriorityMap = new HashMap<>();
        } else {
            this.roleIdPriorityMap = roleIdPriorityMap;
        }
    }

    @NonNull
    public Map<Long, Long> getRoleIdPriorityMap() {
        return roleIdPriorityMap;
    }

    @Override
    public String toString() {
        return "QChatUpdateServerRolePrioritiesResult{" +
                "roleIdPriorityMap=" + roleIdPriorityMap +
                '}';
    }
}
