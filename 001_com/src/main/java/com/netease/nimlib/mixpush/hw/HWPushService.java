/*
 * Receives Huawei HMS messaging callbacks, sends new tokens to the dispatcher's client 6, and
 * forwards each callback to an app-defined HWPushMessageService if one is found. That service is
 * looked up lazily by resolving services in the app's own package that handle the HMS messaging
 * action, then instantiating the first one whose class is a HWPushMessageService. The found
 * instance and a searched flag are kept in static fields, so normally the lookup runs once per
 * process.
 */
package com.netease.nimlib.mixpush.hw;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;
import com.netease.nimlib.NimConfig;
import com.netease.nimlib.mixpush.platform.MixPushDispatcher;
import com.netease.nimlib.sdk.mixpush.HWPushMessageService;

import java.util.List;

public class HWPushService extends HmsMessageService {

    public static HWPushMessageService delegate;
    /**
     * Set before searching, so this class does not repeat a search that found nothing or threw,
     * and callbacks are then dropped.
     */
    public static boolean alreadySearch = false;

    private HWPushMessageService searchService(Context context) {
        if (delegate != null) {
            return delegate;
        }

        // A null context returns without marking the search done, which leaves a later callback
        // free to try.
        if (context == null) {
            return null;
        }

        if (alreadySearch) {
            return null;
        }

        alreadySearch = true;

        Intent intent = new Intent("com.huawei.push.action.MESSAGING_EVENT");
        intent.setPackage(context.getPackageName());

        PackageManager packageManager = context.getPackageManager();
        HWPushMessageService service = null;
        try {
            List<ResolveInfo> services = packageManager.queryIntentServices(intent, PackageManager.GET_RESOLVED_FILTER);
            if (services != null) {
                for (ResolveInfo info : services) {
                    if (info.serviceInfo != null && info.serviceInfo.packageName.equals(context.getPackageName())) {
                        String className = info.serviceInfo.name;
                        // Because newInstance is used, the class needs an accessible no-argument
                        // constructor; any failure lands in the catch and leaves no delegate.
                        if (HWPushMessageService.class.isAssignableFrom(Class.forName(className))) {
                            service = (HWPushMessageService) Class.forName(className).newInstance();
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        delegate = service;

        return service;
    }

    @Override
    public void onDeletedMessages() {
        HWPushMessageService service = searchService(NimConfig.getContext());
        if (service != null) {
            service.onDeletedMessages();
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        HWPushMessageService service = searchService(NimConfig.getContext());
        if (service != null) {
            service.onMessageReceived(remoteMessage);
        }
    }

    @Override
    public void onMessageSent(String s) {
        HWPushMessageService service = searchService(NimConfig.getContext());
        if (service != null) {
            service.onMessageSent(s);
        }
    }

    @Override
    public void onNewToken(String s) {
        // The token reaches the dispatcher before the delegate, and does so even when no delegate
        // was found.
        MixPushDispatcher.getPushClient(6).onToken(s);

        HWPushMessageService service = searchService(NimConfig.getContext());
        if (service != null) {
            service.onNewToken(s);
        }
    }

    @Override
    public void onSendError(String s, Exception e) {
        HWPushMessageService service = searchService(NimConfig.getContext());
        if (service != null) {
            service.onSendError(s, e);
        }
    }
}
