/*
 * Receives push messages through the mcssdk PushService base class. Each message goes either to an
 * app-declared OppoPushMessageService or, when its data marks it as an IM push, into
 * MixPushDispatcher as a notification click. AppMessage objects are always forwarded to the app's
 * service after base handling. SptDataMessage content is parsed as JSON, flattened into a string
 * map, and routed by its "nim" value. The app's service is found at most once per process by
 * resolving the RECEIVE_MCS_MESSAGE action against this package's own services, then kept in the
 * static delegate, which callers may also set in advance.
 */
package com.netease.nimlib.mixpush.oppo;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.heytap.mcssdk.PushService;
import com.heytap.mcssdk.mode.AppMessage;
import com.heytap.mcssdk.mode.SptDataMessage;
import com.netease.nimlib.mixpush.platform.MixPushDispatcher;
import com.netease.nimlib.sdk.mixpush.OppoPushMessageService;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * OPPO 推送消息接收服务
 */
public class OppoPushService extends PushService {

    /**
     * Becomes true at the start of the first lookup and stays true, so a lookup that finds no
     * service is never retried.
     */
    public static boolean alreadySearch = false;

    /**
     * App-side receiver; once it is non-null, searchService returns it directly.
     */
    public static OppoPushMessageService delegate;

    @Override
    public void processMessage(Context ctx, AppMessage appMessage) {
        // Base processing runs before any forwarding; nothing is forwarded if no app service is
        // found.
        super.processMessage(ctx, appMessage);
        // 转交给 App 声明的消息接收服务
        OppoPushMessageService pushService = searchService(ctx);
        if (pushService != null) {
            pushService.processMessage(ctx, appMessage);
        }
    }

    @Override
    public void processMessage(Context context, SptDataMessage sptDataMessage) {
        super.processMessage(context, sptDataMessage);
        String text = sptDataMessage.getContent();
        // Non-IM by default, so empty or malformed content is passed to the app's service.
        String isIMPush = "0";
        Map<String, String> map = new HashMap<>();
        try {
            JSONObject jsonObject = null;
            if (!TextUtils.isEmpty(text)) {
                jsonObject = new JSONObject(text);
            }
            if (jsonObject != null) {
                // Read before the loop: if "nim" is absent, the exception leaves isIMPush at "0"
                // and the map empty.
                isIMPush = jsonObject.getString("nim");
                // Every top-level key, including "nim", is copied as a string into the extra map.
                for (Iterator<String> iter = jsonObject.keys(); iter.hasNext(); ) {
                    String key = iter.next();
                    String value = jsonObject.getString(key);
                    map.put(key, value);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Only "1" counts as an IM push; for example {"nim":"1","k":"v"} reaches the dispatcher as
        // {nim=1, k=v}, while any other value or a missing key goes to the app.
        if (!TextUtils.equals(isIMPush, "1")) {
            // 非云信推送，转交给 App 声明的消息接收服务
            OppoPushMessageService pushService = searchService(context);
            if (pushService != null) {
                pushService.processMessage(context, sptDataMessage);
            }
            return;
        }
        // Uses the client registered under 10, the same key OppoPush reports tokens with; OppoPush
        // casts this map back from Object.
        MixPushDispatcher.getPushClient(10).onNotificationClick(context, map);
    }

    private OppoPushMessageService searchService(Context context) {
        if (delegate != null) {
            return delegate;
        }
        if (context == null) {
            return null;
        }
        if (alreadySearch) {
            return null;
        }
        // Set before querying, so an exception during the search also prevents further searches.
        alreadySearch = true;
        Intent rlt = new Intent("com.coloros.mcs.action.RECEIVE_MCS_MESSAGE");
        rlt.setPackage(context.getPackageName());
        PackageManager pm = context.getPackageManager();
        OppoPushMessageService service = null;
        try {
            List<ResolveInfo> resolveInfoList = pm.queryIntentServices(rlt, PackageManager.GET_RESOLVED_FILTER);
            if (resolveInfoList != null) {
                for (ResolveInfo ri:resolveInfoList) {
                    // Only services of this package whose class is an OppoPushMessageService
                    // qualify; the first one in the resolved list is used.
                    if (ri.serviceInfo != null &&  ri.serviceInfo.packageName.equals(context.getPackageName()) ){
                        String className = ri.serviceInfo.name;
                        Class<?> rltCls = Class.forName(className);
                        boolean isAssignable = OppoPushMessageService.class.isAssignableFrom(rltCls);
                        if (isAssignable) {
                            // Instantiated reflectively, which requires an accessible no-argument
                            // constructor.
                            service = (OppoPushMessageService) Class.forName(className).newInstance();
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Caches even a null result; later calls then return null through the alreadySearch check.
        delegate = service;
        return service;
    }
}
