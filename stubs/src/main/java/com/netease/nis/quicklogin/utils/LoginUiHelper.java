package com.netease.nis.quicklogin.utils;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the quick-login service's page helper (a sign-in service): a view the app adds to
 * the service's login page, and its click.
 */
public class LoginUiHelper {
    public interface CustomViewListener {
        void onClick(Context context, View view);
    }
}
