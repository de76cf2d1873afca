package com.netease.nimlib.report.filter.rule.api;

import com.netease.nimlib.report.model.AutoLoginEvent;

import java.util.Map;

/**
 * A rule over auto-login events, as built (the event) or as reported (its map); true filters the
 * event out.
 */
public interface AutoLoginEventFilter {

    boolean filterEventByNetConnect(AutoLoginEvent event);

    boolean filterAutoLoginMap(Map<String, Object> item);
}
