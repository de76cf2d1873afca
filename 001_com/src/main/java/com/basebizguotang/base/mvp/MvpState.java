package com.basebizguotang.base.mvp;

import android.app.Activity;

import java.util.ArrayList;

/**
 * The pages the app has open, as a whole.
 */
public class MvpState {
    /**
     * Closes every open page, when the user they were opened for is gone.
     */
    public static void reset() {
        for (Activity page : new ArrayList<>(ActivityStack.getActivities())) {
            page.finish();
        }
    }
}
