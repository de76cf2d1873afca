/*
 * Receives push messages through the mcssdk AppPushService base class and sends each one either to
 * the app's own OppoAppPushMessageService or, for IM pushes, to MixPushDispatcher as a
 * notification click. Plain app messages always go to the app's service once the base class has
 * handled them. Data messages are parsed as JSON and routed by their "nim" field. The app's
 * service is looked up once per process by asking the package manager for a service in this
 * package that handles the RECEIVE_MCS_MESSAGE action, and the result is cached in the static
 * delegate, which can also be assigned directly beforehand.
 */
package com.netease.nimlib.mixpush.oppo;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.heytap.mcssdk.AppPushService;
import com.heytap.mcssdk.mode.AppMessage;
import com.heytap.mcssdk.mode.SptDataMessage;
import com.netease.nimlib.mixpush.platform.MixPushDispatcher;
import com.netease.nimlib.sdk.mixpush.OppoAppPushMessageService;
import com.netease.nimlib.sdk.mixpush.OppoPushMessageService;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OppoAppPushService extends AppPushService {

    /**
     * Set at the start of the first real lookup and never reset, so a lookup that finds nothing is
     * not repeated in this process.
     */
    public static boolean alreadySearch = false;

    /**
     * Cached app-side receiver; when it is non-null, it is returned without querying the package
     * manager.
     */
    public static OppoAppPushMessageService delegate;

    @Override
    public void processMessage(Context ctx, AppMessage appMessage) {
        // The base class handles the message first; the forward below happens only if a receiving
        // service is found.
        super.processMessage(ctx, appMessage);
        // 转交给 App 声明的消息接收服务
        OppoAppPushMessageService pushService = searchService(ctx);
        if (pushService != null) {
            pushService.processMessage(ctx, appMessage);
        }
    }

    @Override
    public void processMessage(Context context, SptDataMessage sptDataMessage) {
        super.processMessage(context, sptDataMessage);
        String text = sptDataMessage.getContent();
        // Starts as non-IM, so empty content or unparsable JSON sends the message to the app's
        // service.
        String isIMPush = "0";
        Map<String, String> map = new HashMap<>();
        try {
            JSONObject jsonObject = null;
            if (!TextUtils.isEmpty(text)) {
                jsonObject = new JSONObject(text);
            }
            if (jsonObject != null) {
                // Read before the key loop, so if "nim" is missing the JSONException skips the
                // loop, leaving the map empty and isIMPush at "0".
                isIMPush = jsonObject.getString("nim");
                // Copies every top-level key as a string, "nim" included, into the map that
                // becomes the click extra.
                for (Iterator<String> iter = jsonObject.keys(); iter.hasNext(); ) {
                    String key = iter.next();
                    String value = jsonObject.getString(key);
                    map.put(key, value);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Only the exact string "1" marks an IM push: {"nim":"1","sid":"x"} goes to the dispatcher
        // with both keys, while {"nim":"0"} goes to the app's service.
        if (!TextUtils.equals(isIMPush, "1")) {
            // 非云信推送，转交给 App 声明的消息接收服务
            OppoAppPushMessageService pushService = searchService(context);
            if (pushService != null) {
                pushService.processMessage(context, sptDataMessage);
            }
            return;
        }
        // Hands the flattened map to the client registered under 10, the same key OppoPush uses
        // for tokens; that client casts the extra back to Map<String, String>.
        MixPushDispatcher.getPushClient(10).onNotificationClick(context, map);
    }

    private OppoAppPushMessageService searchService(Context context) {
        if (delegate != null) {
            return delegate;
        }
        if (context == null) {
            return null;
        }
        if (alreadySearch) {
            return null;
        }
        // Flagged before the query, so a lookup that throws still counts as done.
        alreadySearch = true;
        Intent rlt = new Intent("com.heytap.mcs.action.RECEIVE_MCS_MESSAGE");
        rlt.setPackage(context.getPackageName());
        PackageManager pm = context.getPackageManager();
        OppoAppPushMessageService service = null;
        try {
            List<ResolveInfo> resolveInfoList = pm.queryIntentServices(rlt, PackageManager.GET_RESOLVED_FILTER);
            if (resolveInfoList != null) {
                for (ResolveInfo ri:resolveInfoList) {
                    // Accepts only services declared by this package whose class is an
                    // OppoAppPushMessageService; the first match in query order wins.
                    if (ri.serviceInfo != null &&  ri.serviceInfo.packageName.equals(context.getPackageName()) ){
                        String className = ri.serviceInfo.name;
                        Class<?> rltCls = Class.forName(className);
                        boolean isAssignable = OppoAppPushMessageService.class.isAssignableFrom(rltCls);
                        if (isAssignable) {
                            // Created by reflection, so the class needs an accessible no-argument
                            // constructor.
                            service = (OppoAppPushMessageService) Class.forName(className).newInstance();
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null result is stored as well; because alreadySearch is set, later calls return null
        // without searching again.
        delegate = service;
        return service;
    }
}
