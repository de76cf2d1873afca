/*
 * Carries two int switches with getters only, so both read 0 unless a deserializer or similar code
 * writes the fields directly.
 */
package com.albenix.usermanager.model;

import java.io.Serializable;

public class FansClubConfig implements Serializable {

    private int open_guard;
    private int open_fans;


    public int getOpen_fans() {
        return open_fans;
    }

    //0不开放，1开放
    public int getOpen_guard() {
        return open_guard;
    }

}
