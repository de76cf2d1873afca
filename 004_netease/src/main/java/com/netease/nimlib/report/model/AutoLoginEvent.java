package com.netease.nimlib.report.model;

import android.os.Parcelable;

import com.netease.nimlib.apm.model.BaseEventModel;
import com.netease.nimlib.report.constant.ReportState;
import com.netease.nimlib.report.extension.AutoLoginEventExtension;

import java.util.Map;

/**
 * An automatic login (its action "auto_login"), with one extension a step.
 */
public class AutoLoginEvent extends BaseEventModel<AutoLoginEventExtension> {

    /**
     * Ended in failure; an event still running, or unknown, has not failed.
     */
    public boolean isFailed() {
        Integer state = getState();
        return state != null && state == ReportState.kFailed.getValue();
    }

    @Override
    public Map<String, Object> toMap(Map<String, Object> map) {
        return map;
    }

    @Override
    public String getEventKey() {
        return "auto_login";
    }

    @Override
    public Parcelable.Creator<AutoLoginEventExtension> getCreator() {
        return AutoLoginEventExtension.CREATOR;
    }
}
