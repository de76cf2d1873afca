package com.netease.nimlib.coexist.report.model;

/**
 * The steps that an error report names.
 */
public final class ReportErrorMessages {

    private ReportErrorMessages() {
    }

    public enum Step {
        LBS,
        LINK,
        PROTOCOL
    }
}
