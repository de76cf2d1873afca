package com.netease.nimlib.coexist.report.model;

/**
 * Where an LBS event's addresses came from.
 */
public final class LbsEventModel {

    private LbsEventModel() {
    }

    public enum LinkSource {
        LBS,
        USER
    }
}
