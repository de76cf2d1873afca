package com.netease.nimlib.report.model;

import android.os.Parcelable;

import com.netease.nimlib.apm.model.BaseEventModel;
import com.netease.nimlib.report.extension.ExceptionEventExtension;

import java.util.Map;

/**
 * An exception on the link or an HTTP request (its action, ExceptionEventAction's value as text),
 * with the failing operation in its extensions.
 */
public class ExceptionEvent extends BaseEventModel<ExceptionEventExtension> {

    @Override
    public Map<String, Object> toMap(Map<String, Object> map) {
        return map;
    }

    @Override
    public String getEventKey() {
        return "exceptions";
    }

    @Override
    public Parcelable.Creator<ExceptionEventExtension> getCreator() {
        return ExceptionEventExtension.CREATOR;
    }
}
