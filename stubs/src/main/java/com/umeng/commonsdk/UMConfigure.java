package com.umeng.commonsdk;

import android.content.Context;

/**
 * Stand-in for the analytics SDK's consent entry point: it records the user's answer to the
 * privacy policy where the SDK would keep it, in its own preferences.
 */
public class UMConfigure {
    public static void submitPolicyGrantResult(Context context, boolean granted) {
        context.getSharedPreferences("umeng_consent", Context.MODE_PRIVATE).edit()
                .putBoolean("policy_grant_result", granted).apply();
    }
}
