/*
 * Splits a task response into two TaskBean lists, read by Gson from the JSON keys "newcomer" and
 * "daily".
 */
package com.brasatro.pay.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TaskInfoResp {
    /**
     * The annotation strings are what bind the JSON keys. Renaming these fields is harmless, but
     * editing the strings breaks parsing, and a missing key leaves its list null.
     */
    @SerializedName("newcomer")
    private List<TaskBean> newbieTask;
    @SerializedName("daily")
    private List<TaskBean> dailyTask;

    public List<TaskBean> getDailyTask() {
        return dailyTask;
    }

    public List<TaskBean> getNewbieTask() {
        return newbieTask;
    }

    public void setDailyTask(List<TaskBean> dailyTask) {
        this.dailyTask = dailyTask;
    }

    public void setNewbieTask(List<TaskBean> newbieTask) {
        this.newbieTask = newbieTask;
    }
}
