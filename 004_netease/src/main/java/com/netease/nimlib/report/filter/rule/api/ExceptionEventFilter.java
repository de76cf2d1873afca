package com.netease.nimlib.report.filter.rule.api;

import com.netease.nimlib.report.model.ExceptionEvent;

import java.util.Map;

/**
 * A rule over exception events, as built (the event) or as reported (its map); true filters the
 * event out.
 */
public interface ExceptionEventFilter {

    boolean filterEvent(ExceptionEvent event);

    boolean filterMap(Map<String, Object> item);
}
