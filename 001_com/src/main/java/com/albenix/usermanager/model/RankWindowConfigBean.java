/*
 * Holds an int switch and a URL string, read-only; unset, they read 0 and null.
 */
package com.albenix.usermanager.model;

import java.io.Serializable;

public class RankWindowConfigBean implements Serializable {

    private int open_rank;
    private String h5_url;

    public String getH5_url() {
        return h5_url;
    }

    public int getOpen_rank() {
        return open_rank;
    }


}
