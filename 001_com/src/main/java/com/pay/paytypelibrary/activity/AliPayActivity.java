/*
 * Parses the url extra with Intent.parseUri, starts whichever app handles it, and finishes at
 * once. Adding BROWSABLE and clearing the component and selector restrict the launch to activities
 * that accept browsable implicit intents. Any failure simply finishes.
 */
package com.pay.paytypelibrary.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class AliPayActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle;
        try {
            bundle = getIntent().getExtras();
        } catch (Exception e) {
            finish();
            return;
        }
        if (bundle == null) {
            finish();
            return;
        }
        try {
            String url = bundle.getString("url");
            Intent intent = Intent.parseUri(url,
                    Intent.URI_INTENT_SCHEME);
            intent.addCategory("android.intent.category.BROWSABLE");
            intent.setComponent(null);
            intent.setSelector(null);
            startActivity(intent);
            finish();
        } catch (Exception e) {
            finish();
        }
    }
}
