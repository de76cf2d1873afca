/*
 * Fallback screen for routes that cannot be resolved. Its single button sends a fixed download
 * page to a browser through a system chooser. When no installed app can handle the view intent, it
 * shows a short toast instead.
 */
package com.alvetix.router;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

public class PageNotFoundActivity extends Activity {

	public static void openInBrowser(Context context, String url) {
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		Uri content_url = Uri.parse(url);
		intent.setData(content_url);
		// resolveActivity returns null when no activity can handle the intent, which is how the
		// toast branch is chosen.
		if (intent.resolveActivity(context.getPackageManager()) != null) {
			ComponentName componentName = intent.resolveActivity(context.getPackageManager());
			context.startActivity(Intent.createChooser(intent, "请选择浏览器"));
		} else {
			Toast.makeText(context.getApplicationContext(), "请下载浏览器", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.router_activity_page_not_found);

		findViewById(R.id.btn_check_version).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens a fixed page, not the route that failed.
				openInBrowser(PageNotFoundActivity.this,"https://a.app.qq.com/o/simple.jsp?pkgname=com.miyue.mylive");
			}
		});
	}
}
