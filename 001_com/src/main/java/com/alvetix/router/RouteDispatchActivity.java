/*
 * Invisible entry point for incoming links. On every resume it reads the intent's data URI. Only
 * links whose scheme starts with "hmiou" and whose host and path appear in the asset whitelist are
 * routed. These go to one fixed route that carries the whole link as the "url" extra. Any other
 * link just starts the app's launcher activity. The activity finishes itself each time, even when
 * the intent has no data.
 */
package com.alvetix.router;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.alvetix.router.model.RouteRequest;

public class RouteDispatchActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();

		Intent intent = getIntent();
		if (intent != null && intent.getData() != null) {
			Uri uri = intent.getData();
            String scheme = uri.getScheme();

			//scheme 是以 hmiou 开头的才进行白名单校验并路由，其他情况直接拉起 app
			boolean needWhiteList = false;
			if (scheme != null && scheme.startsWith("hmiou")) {
				needWhiteList = true;
			}

			boolean allow = false;
			if (needWhiteList) {
				// Host and path must match a whitelist entry; the query is ignored.
				allow = RouterUtils.isInWhiteList(this, uri);
			}

			if (allow) {
				// The original link travels as a string extra, so the target screen decides how to
				// handle it.
				RouteRequest requestBuilder = Router.getInstance().parseRequest("bdapp://b.bdhy.com/main/index");
				requestBuilder.putValue("url", uri.toString());
				requestBuilder.open(RouteDispatchActivity.this);
			} else {
				// Null when the package declares no launcher activity, in which case nothing is
				// started.
				Intent appIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
				if (appIntent != null) {
					startActivity(appIntent);
				}
			}
		}

		finish();
	}


}
