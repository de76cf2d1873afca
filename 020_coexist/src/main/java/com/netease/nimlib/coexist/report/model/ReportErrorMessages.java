package com.netease.nimlib.coexist.report.model;

import java.util.HashMap;
import java.util.Map;

/**
 * The steps that an error report names, and the texts of the result codes a report carries (the
 * codes without one of their own here take the V2 error's description, else the default).
 */
public final class ReportErrorMessages {

    public static final Map<Integer, String> ERROR_MESSAGES = new HashMap<>();

    public static final String DEFAULT_MESSAGE = "unknown error";

    private ReportErrorMessages() {
    }

    public enum Step {
        LBS,
        LINK,
        PROTOCOL
    }
}
