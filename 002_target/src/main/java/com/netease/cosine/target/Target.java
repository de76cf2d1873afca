/*
 * Reads this app's own metadata, starts the Cosine service, then sends an explicit broadcast to a
 * receiver class chosen from that metadata; each step logs and swallows its own errors.
 */
package com.netease.cosine.target;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.netease.cosine.CosineIntent;
import com.netease.cosine.CosineMeta;

public class Target {
	public static final void onReceive(Context context) {
		Log.i("CosineT", "Target.onReceive");
		// Stays null if the package lookup throws, and both later steps still run with that null.
		ApplicationInfo ai = null;
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			ai = pi.applicationInfo;
		} catch (Throwable t) {
			t.printStackTrace();
		}
		// Each step catches its own Throwable, so a failed service start still lets the broadcast
		// go out.
		startCosine(context, ai);
		wakeupTarget(context, ai);
	}

	private final static void startCosine(Context context, ApplicationInfo ai) {
		Intent i = CosineIntent.start(context);
		try {
			Log.i("CosineT", "startService " + i);
			context.startService(i);
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	private final static void wakeupTarget(Context context, ApplicationInfo ai) {
		Intent i = new Intent();
		// Pins the broadcast to one receiver in this package, its class picked by
		// CosineMeta.Target.receiver from the metadata.
		i.setComponent(new ComponentName(context, CosineMeta.Target
				.receiver(ai)));
		try {
			Log.i("CosineT", "sendBroadcast " + i);
			context.sendBroadcast(i);
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}
}
