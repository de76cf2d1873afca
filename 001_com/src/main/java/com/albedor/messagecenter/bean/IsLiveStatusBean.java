/*
 * Holds one record_id string, readable only through its getter.
 */
package com.albedor.messagecenter.bean;

public class IsLiveStatusBean {
    String record_id;

    public String getRecord_id() {
        return record_id;
    }
}
