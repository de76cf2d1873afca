/*
 * Finds the broadcast receivers in the app's own package that handle an action and extend a base
 * class, and creates each one by reflection. findReceiver loads them on its first call and returns
 * the first one, or null.
 */
package com.netease.nimlib.mixpush.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.List;

public class ReceiverFinder<T extends BroadcastReceiver> {
    /**
     * Null until the first findReceiver call. After that the list is reused, so any later action
     * or base arguments are ignored.
     */
    private List<T> receivers;

    // Instantiates every receiver of this package that handles the action and extends the given base class
    private void loadReceivers(Context context, String action, Class base) {
        // Created before the context check so that findReceiver never sees null. An empty list is
        // kept and is not retried.
        receivers = new ArrayList<T>();
        if (context == null) {
            return;
        }
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        PackageManager pm = context.getPackageManager();
        try {
            List<ResolveInfo> list = pm.queryBroadcastReceivers(intent, 64);
            if (list == null) {
                return;
            }
            for (ResolveInfo info : list) {
                if (info.activityInfo != null && info.activityInfo.packageName.equals(context.getPackageName())) {
                    String className = info.activityInfo.name;
                    if (base.isAssignableFrom(Class.forName(className))) {
                        T receiver = (T) Class.forName(className).newInstance();
                        receivers.add(receiver);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public T findReceiver(Context context, String action, Class base) {
        if (receivers == null) {
            loadReceivers(context, action, base);
        }
        if (receivers.size() > 0) {
            return receivers.get(0);
        }
        return null;
    }
}
