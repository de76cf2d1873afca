/*
 * Holds one record id string, read-only and null until filled.
 */
package com.albenix.usermanager.model;

public class GetAnchorStatusRespBean {

    private String record_id;

    public String getRecord_id() {
        return record_id;
    }
}
