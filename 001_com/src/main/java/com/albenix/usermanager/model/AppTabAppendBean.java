package com.albenix.usermanager.model;

import java.io.Serializable;

/**
 * A list the server appends to a tab's own tabs: its id asks the server for the list, and
 * show_style 1 shows it as the recommend list, any other as a grid.
 */
public class AppTabAppendBean implements Serializable {
    private String id;
    private String title;
    private int show_style;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getShow_style() {
        return show_style;
    }
}
