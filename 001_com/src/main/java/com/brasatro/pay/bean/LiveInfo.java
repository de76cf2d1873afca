package com.brasatro.pay.bean;

/**
 * A live room recommended after signing in.
 */
public class LiveInfo {
    private String record_id;

    public String getRecord_id() {
        return record_id;
    }
}
