/*
 * Holds an int switch and a URL string with getters and setters; nothing validates either value,
 * and unset they read 0 and null.
 */
package com.albenix.usermanager.model;

import java.io.Serializable;

public class LotteryDrawConfig implements Serializable {

    private int open_draw;
    private String h5_url;

    public String getH5_url() {
        return h5_url;
    }

    public int getOpen_draw() {
        return open_draw;
    }


    public void setH5_url(String h5_url) {
        this.h5_url = h5_url;
    }

    public void setOpen_draw(int open_draw) {
        this.open_draw = open_draw;
    }
}
