/*
 * Wraps the yes/no answer of a single permission check in a serializable object whose boolean is
 * fixed when it is built.
 */
package com.netease.nimlib.sdk.qchat.result;

import java.io.Serializable;

/**
 * 权限判断结果
 */
public class QChatCheckPermissionResult implements Serializable {

    /**
     * 是否有权限
     */
    private final boolean hasPermission;

    /**
     * A primitive boolean means the answer can't be missing: callers always read true or false.
     */
    public QChatCheckPermissionResult(boolean hasPermission) {
        this.hasPermission = hasPermission;
    }

    /**
     * 是否有权限
     * @return bool
     */
    public boolean isHasPermission() {
        return hasPermission;
    }

    @Override
    public String toString() {
        return "QChatCheckPermissionResult{" +
                "hasPermission=" + hasPermission +
                '}';
    }
}
