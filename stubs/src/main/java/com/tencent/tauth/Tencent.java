package com.tencent.tauth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.tencent.connect.common.Constants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the QQ open SDK's login (a sign-in service; the SDK is not served). login asks the
 * QQ app on the device for the user's consent, by an activity for result; the app's answer, an
 * openid and access token as extras, comes back through the page's onActivityResult, which hands
 * it to onActivityResultData. No QQ app on the device is an error.
 */
public class Tencent {
    public static final String ACTION_LOGIN = "com.tencent.tauth.action.LOGIN";
    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        Intent intent = new Intent(ACTION_LOGIN).putExtra("app_id", appId).putExtra("scope", scope);
        try {
            activity.startActivityForResult(intent, Constants.REQUEST_LOGIN);
        } catch (ActivityNotFoundException e) {
            listener.onError(new UiError(-1, "no QQ app to log in with"));
        }
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != Constants.REQUEST_LOGIN || listener == null) {
            return false;
        }
        if (resultCode != Activity.RESULT_OK) {
            listener.onCancel();
        } else if (data == null || data.getStringExtra("openid") == null) {
            listener.onError(new UiError(-2, "the QQ app gave no account"));
        } else {
            try {
                listener.onComplete(new JSONObject().put("openid", data.getStringExtra("openid"))
                        .put("access_token", data.getStringExtra("access_token")));
            } catch (JSONException e) {
                listener.onError(new UiError(-3, e.getMessage()));
            }
        }
        return true;
    }
}
