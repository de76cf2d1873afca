/*
 * One static list shared by all pages: YRBaseActivity adds each page in onCreate and removes it in
 * onDestroy.
 */
package com.basebizguotang.base.mvp;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's live pages, oldest first.
 */
public class ActivityStack {
    private static final List<Activity> activities = new ArrayList<>();

    public static List<Activity> getActivities() {
        return activities;
    }
}
