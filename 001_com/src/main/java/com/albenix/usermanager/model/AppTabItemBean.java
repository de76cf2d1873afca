package com.albenix.usermanager.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A tab of the main page from the server's tab list. A tab with tabs of its own (the make-friend
 * home) lists them in tab_list, adds the server's appended lists in tab_list_append, and names the
 * type to open first in select.
 */
public class AppTabItemBean implements Serializable {
    private String type;
    private String select;
    private List<AppTabItemBean> tab_list;
    private ArrayList<AppTabAppendBean> tab_list_append;

    public String getType() {
        return type;
    }

    public String getSelect() {
        return select;
    }

    public List<AppTabItemBean> getTab_list() {
        return tab_list;
    }

    public ArrayList<AppTabAppendBean> getTab_list_append() {
        return tab_list_append;
    }
}
