/*
 * Holds one process-wide configuration registry built from several sources and answers typed
 * lookups against it. init clears any previous instance and sets device tags on the shared store.
 * It then registers, in this order, an in-memory source, an optional local file, an optional
 * remote URL carrying a device query, and the built-in defaults. addLocalCompat, addRemoteCompat
 * and applyGrayRelease work on that registry afterwards and do nothing before init or after
 * release. Most reads and changes of the static instance hold the class lock; getDeviceInfo and
 * notifyLevel instead read the field once into a local.
 */
package com.netease.nrtc.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.SystemClock;
import android.text.TextUtils;

import com.netease.nrtc.compat.CompatRegistry;
import com.netease.nrtc.config.base.BuiltinCompat;
import com.netease.nrtc.config.base.CompatFactory;
import com.netease.nrtc.config.base.CompatInfo;
import com.netease.nrtc.config.base.MemoryCompat;
import com.netease.nrtc.config.store.CompatStore;
import com.netease.nrtc.engine.impl.EngineConfig2;
import com.netease.nrtc.engine.rawapi.AudioProfiles;
import com.netease.nrtc.engine.rawapi.IRtcEngine;
import com.netease.yunxin.base.http.URIUtils;
import com.netease.yunxin.base.trace.Trace;
import com.netease.yunxin.base.utils.StringUtils;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

public class CompatFacade {
   /**
    * One store is shared by the local, custom and official sources below, and each init replaces
    * its tags, so all three match against the same device tags.
    */
   private static final CompatStore store = new CompatStore(ConfigKeys.VALUE_PARSER);
   // 配置来源，数字为优先级
   private static final CompatInfo overwriteSource = new CompatInfo("overwrite", 0, null);
   private static final CompatInfo localSource = new CompatInfo("local", 1, store);
   private static final CompatInfo customSource = new CompatInfo("custom", 2, store);
   private static final CompatInfo officialSource = new CompatInfo("official", 3, store);
   private static final CompatInfo sdkSource = new CompatInfo("sdk", 4, null);
   /**
    * Null until init and again after release; every static entry point treats null as not
    * initialized and falls back to null, false, the caller's default or no action.
    */
   private static CompatFacade instance = null;
   private final CompatRegistry compatManager = new CompatRegistry();
   private final DeviceInfo deviceInfo;

   private CompatFacade(Context context) {
      // Device identity is captured once per instance, so a repeated init builds fresh device
      // info.
      this.deviceInfo = DeviceInfo.fromContext(context);
   }

   public static void addLocalCompat(String path) {
      synchronized(CompatFacade.class) {
         // Ignored when the path is empty or init has not run; the file is registered under the
         // local source, the same one init uses for nrtc.cfg.
         if (!TextUtils.isEmpty(path) && instance != null) {
            instance.getCompatManager().register(CompatFactory.createFile(path, localSource));
         }

      }
   }

   public static void addRemoteCompat(Context context, String url) {
      synchronized(CompatFacade.class) {
         // Only URLs beginning with "http" pass, which also covers "https"; the download cache
         // lives in the same directory init uses for the official source.
         if (!TextUtils.isEmpty(url) && (url.startsWith("http") || url.startsWith("https")) && instance != null) {
            CompatRegistry registry = instance.getCompatManager();
            // 远程配置缓存一天
            registry.register(CompatFactory.createRemote(url, getConfigDir(context), 86400000L, customSource));
         }

      }
   }

   public static void applyGrayRelease(boolean grayReleased, int profile) {
      synchronized(CompatFacade.class) {
         if (instance != null) {
            CompatRegistry registry = instance.getCompatManager();
            StringBuilder builder = new StringBuilder();
            builder.append("load grayReleased:");
            builder.append(grayReleased);
            builder.append(", audioProfile:");
            builder.append(AudioProfiles.nameOf(EngineConfig2.audioProfile));
            Trace.i("Compat", builder.toString());
            // The flag switches the whole registry on or off; profile 0 then dispatches the VOIP
            // event, 1 the music event, and any other value dispatches nothing.
            registry.setEnabled(grayReleased);
            if (profile != 0) {
               if (profile == 1) {
                  registry.dispatchEvent(ConfigKeys.MUSIC_PROFILE);
               }
            } else {
               registry.dispatchEvent(ConfigKeys.VOIP_PROFILE);
            }
         }

      }
   }

   /**
    * Builds the device query for the official config URL and URL-encodes it, returning null if
    * encoding throws. Empty fields are left out, so a device with no key and no app key yields
    * clientType=1&sdkVersion=...&os=API_LEVEL_29&manufacturer=M&board=B&model=X before encoding.
    */
   private static String buildQueryString(DeviceInfo info, Context context) {
      StringBuilder query = new StringBuilder();
      query.append("clientType=");
      query.append("1");
      query.append("&sdkVersion=");
      query.append(IRtcEngine.versionName());
      query.append("&os=");
      query.append(info.getApiLevel());
      String value;
      if (StringUtils.isNotEmpty(info.getManufacturer())) {
         query.append("&manufacturer=");
         query.append(info.getManufacturer());
      }

      if (StringUtils.isNotEmpty(info.getBoard())) {
         query.append("&board=");
         query.append(info.getBoard());
      }

      if (StringUtils.isNotEmpty(info.getModel())) {
         query.append("&model=");
         query.append(info.getModel());
      }

      if (StringUtils.isNotEmpty(info.getDeviceKey())) {
         query.append("&uvcId=");
         query.append(info.getDeviceKey());
      }

      // An app key set on the engine wins; otherwise the manifest meta-data value is used, and if
      // neither is present no appKey parameter is sent.
      if (StringUtils.isNotEmpty(EngineConfig2.appKey)) {
         value = EngineConfig2.appKey;
      } else {
         value = getAppKey(context);
      }

      if (StringUtils.isNotEmpty(value)) {
         query.append("&appKey=");
         query.append(value);
      }

      // Device type 6 adds TV and 256 adds Watch; any other type sends no sub type.
      int deviceType = EngineConfig2.deviceType;
      if (deviceType != 6) {
         if (deviceType == 256) {
            query.append("&clientSubType=Watch");
         }
      } else {
         query.append("&clientSubType=TV");
      }

      StringBuilder message = new StringBuilder();
      message.append("query string->");
      message.append(query.toString());
      Trace.d("Compat", message.toString());

      Exception error;
      // The labeled block returns the encoded string on success; a thrown exception breaks out to
      // the logging path below, which returns null.
      encode: {
         try {
            value = URIUtils.encodeQuery(query.toString(), "UTF-8");
         } catch (Exception e) {
            error = e;
            break encode;
         }

         return value;
      }

      Trace.e("Compat", error.getMessage());
      return null;
   }

   /**
    * Produces the tag list the store matches against, from the generic "common" tag through single
    * fields to '#'-joined combinations. With manufacturer M, board B, model X, level API_LEVEL_29
    * and no device key it gives 11 tags ending in M#B#X#API_LEVEL_29; a key K adds K itself and
    * M#B#X#K, for 13.
    */
   private static List<String> buildCompatTags(DeviceInfo info) {
      LinkedList tags = new LinkedList();
      String deviceKey = info.getDeviceKey();
      tags.add("common");
      tags.add(info.getManufacturer());
      tags.add(info.getModel());
      tags.add(info.getBoard());
      // The raw key is added only when present, since getDeviceKey returns null when id or kind is
      // missing.
      if (!StringUtils.isEmpty(deviceKey)) {
         tags.add(deviceKey);
      }

      tags.add(info.getApiLevel());
      StringBuilder builder = new StringBuilder();
      builder.append(info.getManufacturer());
      builder.append("#");
      builder.append(info.getModel());
      tags.add(builder.toString());
      builder = new StringBuilder();
      builder.append(info.getManufacturer());
      builder.append("#");
      builder.append(info.getBoard());
      tags.add(builder.toString());
      builder = new StringBuilder();
      builder.append(info.getBoard());
      builder.append("#");
      builder.append(info.getModel());
      tags.add(builder.toString());
      builder = new StringBuilder();
      builder.append(info.getManufacturer());
      builder.append("#");
      builder.append(info.getBoard());
      builder.append("#");
      builder.append(info.getModel());
      tags.add(builder.toString());
      builder = new StringBuilder();
      builder.append(info.getManufacturer());
      builder.append("#");
      builder.append(info.getBoard());
      builder.append("#");
      builder.append(info.getApiLevel());
      tags.add(builder.toString());
      if (!StringUtils.isEmpty(deviceKey)) {
         deviceKey = info.getDeviceKey();
         builder = new StringBuilder();
         builder.append(info.getManufacturer());
         builder.append("#");
         builder.append(info.getBoard());
         builder.append("#");
         builder.append(info.getModel());
         builder.append("#");
         builder.append(deviceKey);
         tags.add(builder.toString());
      }

      builder = new StringBuilder();
      builder.append(info.getManufacturer());
      builder.append("#");
      builder.append(info.getBoard());
      builder.append("#");
      builder.append(info.getModel());
      builder.append("#");
      builder.append(info.getApiLevel());
      tags.add(builder.toString());
      return tags;
   }

   private CompatRegistry getCompatManager() {
      return this.compatManager;
   }

   private static String getConfigDir(Context context) {
      // getExternalFilesDir returns null when shared storage is unavailable, so the app cache
      // directory is the fallback.
      File externalDir = context.getExternalFilesDir("nrtc_config");
      File dir = externalDir;
      if (externalDir == null) {
         dir = context.getCacheDir();
      }

      return dir.getAbsolutePath();
   }

   public static DeviceInfo getDeviceInfo() {
      // Unsynchronized single read of the instance; null before init or after release.
      CompatFacade facade = instance;
      return facade != null ? facade.deviceInfo : null;
   }

   public static float getFloat(ConfigKeys.ConfigKey key, float defaultValue) {
      synchronized(CompatFacade.class) {
         // The configured value must be a Float; the cast of getValue's result sits outside its try
         // and is not caught.
         return getValue(key, Float.valueOf(defaultValue));
      }
   }

   public static int getInt(ConfigKeys.ConfigKey key, int defaultValue) {
      synchronized(CompatFacade.class) {
         return getValue(key, Integer.valueOf(defaultValue));
      }
   }

   public static boolean getBoolean(ConfigKeys.ConfigKey key, boolean defaultValue) {
      synchronized(CompatFacade.class) {
         return getValue(key, Boolean.valueOf(defaultValue));
      }
   }

   public static String getString(ConfigKeys.ConfigKey key, String defaultValue) {
      synchronized(CompatFacade.class) {
         return (String)getValue(key, (Object)defaultValue);
      }
   }

   /**
    * Returns the registry value with no default and no type check; a persistent key or an
    * uninitialized facade gives null.
    */
   public static <T> T getRaw(ConfigKeys.ConfigKey key) {
      Object value;
      synchronized(CompatFacade.class) {
         if (instance == null || key.persistent) {
            value = null;
            return (T)value;
         }

         value = instance.getCompatManager().find(key.key);
      }

      return (T)value;
   }

   /**
    * Only the external files directory is searched, with no cache fallback; a missing directory,
    * or nrtc.cfg absent or not a regular file, yields null.
    */
   private static String findConfigFile(Context context) {
      File file = context.getExternalFilesDir("nrtc_config");
      if (file != null) {
         file = new File(file, "nrtc.cfg");
         if (file.exists() && file.isFile()) {
            return file.getAbsolutePath();
         }
      }

      return null;
   }

   private static String getAppKey(Context context) {
      try {
         // Flag 128 is PackageManager.GET_META_DATA, needed for metaData to be filled; any
         // failure, including a missing meta-data bundle, is caught and yields null.
         ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 128);
         if (applicationInfo == null) {
            return null;
         }

         return applicationInfo.metaData.getString("com.netease.nim.appKey");
      } catch (Throwable e) {
         e.printStackTrace();
         return null;
      }
   }

   /**
    * Returns everything the registry holds under the key via findAll; unlike the single-value
    * reads it does not skip persistent keys.
    */
   public static <T> List<T> getList(ConfigKeys.ConfigKey key) {
      List list;
      synchronized(CompatFacade.class) {
         if (instance != null) {
            list = instance.getCompatManager().findAll(key.key);
            return list;
         }

         list = null;
      }

      return list;
   }

   /**
    * Persistent keys are never looked up and always get the default; a lookup that throws or finds
    * null also falls back to it. A found value is cast unchecked to the default's type.
    */
   public static <T> T getValue(ConfigKeys.ConfigKey key, T defaultValue) {
      synchronized(CompatFacade.class) {
         CompatFacade facade = instance;
         if (facade != null) {
            Object value;
            try {
               if (key.persistent) {
                  return defaultValue;
               }

               value = facade.getCompatManager().find(key.key);
            } catch (Exception e) {
               return defaultValue;
            }

            if (value != null) {
               defaultValue = (T)value;
            }

            return defaultValue;
         }

         return defaultValue;
      }
   }

   /**
    * Calling release first lets init be repeated: the old registry is cleared before a new
    * instance and its device info are built.
    */
   public static void init(Context context, String url) {
      synchronized(CompatFacade.class) {
         release();
         // elapsedRealtime is monotonic, so the logged setup time is unaffected by wall-clock
         // changes.
         long startTime = SystemClock.elapsedRealtime();
         CompatFacade.instance = new CompatFacade(context);
         CompatRegistry registry = instance.getCompatManager();
         DeviceInfo info = instance.deviceInfo;
         StringBuilder builder = new StringBuilder();
         builder.append("Compat device info -> ");
         builder.append(info.toString());
         Trace.i("Compat", builder.toString());
         // Tags are set on the shared store before any source holding that store is registered.
         store.setTags(buildCompatTags(info));
         // The in-memory source takes the overwrite slot, the lowest number among the sources.
         registry.register(new MemoryCompat(overwriteSource));
         String configFile = findConfigFile(context);
         if (!StringUtils.isEmpty(configFile)) {
            builder = new StringBuilder();
            builder.append("register file compat from ");
            builder.append(configFile);
            Trace.i("Compat", builder.toString());
            registry.register(CompatFactory.createFile(configFile, localSource));
         }

         if (!StringUtils.isEmpty(url)) {
            Trace.i("Compat", "register official compat");
            // The official URL is the base url plus '?' and the encoded device query, cached for
            // one day like custom remote sources.
            String query = buildQueryString(info, context);
            builder = new StringBuilder();
            builder.append(url);
            builder.append("?");
            builder.append(query);
            registry.register(CompatFactory.createRemote(builder.toString(), getConfigDir(context), 86400000L, officialSource));
         }

         Trace.i("Compat", "register builtin compat");
         // Built-in defaults are registered last, under the sdk source with the highest number.
         registry.register(new BuiltinCompat(sdkSource));
         builder = new StringBuilder();
         builder.append("compat initialized used ");
         builder.append(SystemClock.elapsedRealtime() - startTime);
         builder.append(" ms");
         Trace.i("Compat", builder.toString());
      }
   }

   public static void notifyLevel(int level) {
      // Reads the instance once without the lock so a concurrent release cannot null it between
      // the check and the use.
      CompatFacade facade = instance;
      if (facade == null) {
         return;
      }

      // Does nothing when the registry has no priority handler.
      MemoryCompat handler = facade.getCompatManager().getPriorityHandler();
      if (handler == null) {
         return;
      }

      handler.setMode(level);
   }

   public static void release() {
      synchronized(CompatFacade.class) {
         CompatFacade facade = instance;
         if (facade != null) {
            // The registry is cleared before the instance is dropped; calling release again when
            // nothing is initialized does nothing.
            facade.getCompatManager().clear();
            instance = null;
         }

      }
   }

   public static boolean isEnabled(ConfigKeys.ConfigKey key) {
      synchronized(CompatFacade.class) {
         boolean enabled;
         // True only when initialized, the key is not persistent and the registry supports it; it
         // says nothing about the value itself.
         if (instance != null && !key.persistent && instance.getCompatManager().supports(key.key)) {
            enabled = true;
         } else {
            enabled = false;
         }

         return enabled;
      }
   }
}
