/*
 * Static device helpers for screen size, dp conversion, opening links, a device id, an IMEI-like
 * id and the install channel. The screen sizes and ANDROID_ID are cached in static fields after
 * their first good read. The device id, IMEI and channel are looked up in MemoryCache and in
 * preferences, and are only worked out from the device when both are empty. Each newly found value
 * is then written back to both stores. The device id and the IMEI fallback both build the same
 * digit string from the lengths of Build fields.
 */
package com.prirelia.tool;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.net.URISyntaxException;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.UUID;

import app.channel.reader.util.ChannelReader;

/**
 * 与设备相关的一些工具类
 */
public class DeviceUtils {

    /**
     * These fields hold the first good value for the life of the process, so a later change to the
     * display is not picked up.
     */
    private static String androidId;
    private static int screenWidth;
    private static int screenHeight;

    /**
     * 获取屏幕高度
     */
    public static int getScreenHeight(Context context) {
        // A cached height is returned even when context is null; with no cache and no context the
        // result is 0.
        if (screenHeight > 0) {
            return screenHeight;
        }
        if (context == null) {
            return 0;
        }
        screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        return screenHeight;
    }

    /**
     * 将单位为dp的值转成为px值
     */
    public static int dp2px(Context context, float dp) {
        if (context == null) {
            return 0;
        }
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel: 10dp at density 2.75 gives 27.5
        // + 0.5 = 28.0, so 28.
        return (int) (dp * scale + 0.5f);
    }

    public static void openUri(Context activity, String uriStr) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uriStr));
        // NEW_TASK lets a non-Activity context, such as the application context, start the
        // activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }


    /**
     * 基于设备信息生成的UUID形式的DeviceId,并且转成大写了
     */
    public static String getDeviceId(Context context) {
        return buildDeviceId(context).toUpperCase();
    }

    /**
     * 带缓存的获取获取设备ID方法
     */
    public synchronized static String getUniqueDeviceId(Context context) {
        // Lookup order is memory, then preferences, then a freshly built id. The result is written
        // back to preferences and memory each time the memory cache misses. The method is
        // synchronized, so only one thread fills the caches at a time.
        String deviceId = MemoryCache.getDeviceId();
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }
        deviceId = PreferenceUtils.getString(context.getApplicationContext(), "tool_device_util", "key_device_id");
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = getDeviceId(context.getApplicationContext());
        }
        PreferenceUtils.put(context.getApplicationContext(), "tool_device_util", "key_device_id", (Object) deviceId);
        MemoryCache.setDeviceId(deviceId);
        return deviceId;
    }

    /**
     * 返回设备唯一标识
     */
    public static String getAndroidId(Context context) {
        // A cached value is returned even with a null context. If the read throws, the field stays
        // null and the next call tries again.
        if (androidId == null && context == null) {
            return null;
        }
        try {
            if (androidId == null) {
                androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return androidId;
    }

    /**
     * 尝试打开Intent的链接
     */
    public static boolean tryOpenIntentUri(Context context, String payUrl) {
        Intent intent = null;
        try {
            intent = Intent.parseUri(payUrl, 0);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        // A link that Intent.parseUri cannot parse returns false without starting anything.
        if (intent == null) {
            return false;
        }
        PackageManager packageManager = context.getApplicationContext().getPackageManager();
        List<ResolveInfo> info = packageManager.queryIntentActivities(intent, 0);
        if (info == null) {
            return false;
        } else {
            // The chooser starts only when at least one activity can handle the intent; with no
            // match the method returns false.
            if (info.size() > 0) {
                Intent chooseIntent = Intent.createChooser(intent, "");
                chooseIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(chooseIntent);
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * 获取IMEI的方法
     */
    public static String getImei(Context context) {

        //获取缓存的IMEI
        String imei = PreferenceUtils.getString(context.getApplicationContext(), "tool_device_util", "key_device_imei");
        // Unlike getUniqueDeviceId, preferences are checked before the memory cache here.
        if (!TextUtils.isEmpty(imei)) {
            return imei;
        }
        //没有缓存IMEI，则重新获取IMEI
        imei = MemoryCache.getImei();
        if (!TextUtils.isEmpty(imei)) {
            return imei;
        }
        final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String tmDevice;
        try {
            // From API 26 getImei is used, and below that getDeviceId. Any exception, or a null
            // TelephonyManager, leaves an empty value, which sends the code to the ANDROID_ID
            // fallback.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                tmDevice = tm.getImei();
            } else {
                tmDevice = tm.getDeviceId();
            }
        } catch (Exception e) {
            tmDevice = "";
        }
        if (!TextUtils.isEmpty(tmDevice)) {
            imei = tmDevice;
        } else {
            String androidId = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(androidId)) {
                // Each Build field adds the last digit of its length. For example, lengths 12, 6,
                // 11, 7, 7, 8, 9 give "352617789".
                androidId = "35" +
                        Build.BOARD.length() % 10 +
                        Build.BRAND.length() % 10 +
                        Build.CPU_ABI.length() % 10 +
                        Build.DEVICE.length() % 10 +
                        Build.MANUFACTURER.length() % 10 +
                        Build.MODEL.length() % 10 +
                        Build.PRODUCT.length() % 10;
            }

            String androidIdTmp = "";
            try {
                // The hashed id, not the raw ANDROID_ID, becomes the stored value. If the
                // algorithm is missing, the error text itself is stored as the id.
                androidIdTmp = HashUtils.hash(androidId);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                androidIdTmp = "create md5 string error";
            }
            imei = androidIdTmp;
        }
        // Saving the value means later calls return it from preferences, so the telephony and
        // ANDROID_ID reads happen at most once per install unless that preference is cleared.
        PreferenceUtils.put(context.getApplicationContext(), "tool_device_util", "key_device_imei", (Object) imei);
        //缓存IMEI
        MemoryCache.setImei(imei);
        return imei;
    }

    /**
     * alipay开头的链接按Intent链接打开，其余按普通链接打开
     */
    public static void openPaymentOrUri(Context context, String paymentUrl) {
        // Links that start with "alipay" are parsed as intent URIs and opened through a chooser.
        // Their result and exceptions are dropped. Every other link opens as a plain VIEW intent.
        if (paymentUrl.startsWith("alipay")) {
            try {
                tryOpenIntentUri(context, paymentUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            openUri(context, paymentUrl);
        }

    }

    /**
     * 获取屏幕宽度
     */
    public static int getScreenWidth(Context context) {
        if (screenWidth > 0) {
            return screenWidth;
        }
        if (context == null) {
            return 0;
        }
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        return screenWidth;
    }

    //渠道名称
    public static String getChannel(Context context, String gameName) {
        // Memory is keyed by gameName, but the preference key is the same for all games. An empty
        // stored channel counts as missing, so ChannelReader is asked again on each call that
        // misses memory.
        String cache = MemoryCache.getChannel(gameName);
        if (!TextUtils.isEmpty(cache)) {
            return cache;
        }
        String installChannel = PreferenceUtils.getString(context.getApplicationContext(), "miyue_install_channel", "miyue_install_channel");
        if (TextUtils.isEmpty(installChannel)) {
            installChannel = ChannelReader.getChannel(context);
        }
        if (TextUtils.isEmpty(installChannel)) {
            installChannel = "";
        }
        PreferenceUtils.put(context.getApplicationContext(), "miyue_install_channel", "miyue_install_channel", (Object) installChannel);
        MemoryCache.setChannel(installChannel, gameName);
        return installChannel;
    }

    public static boolean isNetworkAvailable(Context context) {
        if (context == null) return false;
        // Returns false when there is no context, no connectivity service or no active network.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null) return false;
        return info.isAvailable();
    }

    //生成device id
    private static String buildDeviceId(Context context) {
        // This is the same digit string that the IMEI fallback builds, such as "352617789", and
        // its hash becomes the UUID's high 64 bits.
        String buildSerial = "35" + Build.BOARD.length() % 10 + Build.BRAND.length() % 10
                + Build.CPU_ABI.length() % 10 + Build.DEVICE.length() % 10
                + Build.MANUFACTURER.length() % 10 + Build.MODEL.length() % 10
                + Build.PRODUCT.length() % 10;
        String serialId = "serial";
        try {
            // Build.SERIAL is read by reflection. When it is empty or "unknown" in any letter
            // case, the ANDROID_ID hash is used for the low bits if there is one. Otherwise the
            // serial string's hash is used. If the read throws, serialId is still "serial", and
            // its hash fills the low bits.
            serialId = Build.class.getField("SERIAL").get(null).toString();
            if (TextUtils.isEmpty(serialId) || "unknown".equals(serialId.toLowerCase())) {
                String androidId = getAndroidId(context.getApplicationContext());
                if (!TextUtils.isEmpty(androidId)) {
                    return new UUID(buildSerial.hashCode(), androidId.hashCode()).toString();
                }
            }
            return new UUID(buildSerial.hashCode(), serialId.hashCode()).toString();
        } catch (Exception e) {
            e.printStackTrace();
            return new UUID(buildSerial.hashCode(), serialId.hashCode()).toString();
        }
    }
}
