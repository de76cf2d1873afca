package com.mellenex.makefriend.bean;

import java.io.Serializable;

/**
 * A user or anchor as the follow, search and rank lists show them. online_status: 1 free, 3 busy,
 * 4 live (record_id, or live_record_id in search, names the room). A "more" bean is no user: it
 * closes the followed-avatar row.
 */
public class LiveInfoBean implements Serializable {
    private String user_id;
    private String income_uid;
    private String nickname;
    private String avatar;
    private String cover_url;
    private String call_images;
    private String url_tab;
    private String online_num;
    private int online_status;
    private String record_id;
    private String live_record_id;
    private boolean more;

    public String getUser_id() {
        return user_id;
    }

    public String getIncome_uid() {
        return income_uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getCover_url() {
        return cover_url;
    }

    public String getCall_images() {
        return call_images;
    }

    public String getUrl_tab() {
        return url_tab;
    }

    public String getOnline_num() {
        return online_num;
    }

    public int getOnline_status() {
        return online_status;
    }

    public String getRecord_id() {
        return record_id;
    }

    public String getLive_record_id() {
        return live_record_id;
    }

    public boolean isMore() {
        return more;
    }

    public void setMore(boolean more) {
        this.more = more;
    }
}
