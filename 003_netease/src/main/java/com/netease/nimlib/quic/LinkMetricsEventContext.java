/*
 * Immutable pair of a task id and a background flag attached to QUIC link metric events.
 */
package com.netease.nimlib.quic;

import java.util.Objects;

/**
 * Task context for QUIC link metric events.
 */
public final class LinkMetricsEventContext {
    private final String taskId;
    private final boolean background;

    public LinkMetricsEventContext(String taskId, boolean background) {
        // A null taskId throws a NullPointerException naming taskId, so getTaskId never returns
        // null.
        this.taskId = Objects.requireNonNull(taskId, "taskId");
        this.background = background;
    }

    public String getTaskId() {
        return taskId;
    }

    public boolean isBackground() {
        return background;
    }
}
