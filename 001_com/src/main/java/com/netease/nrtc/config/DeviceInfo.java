/*
 * Describes the current device for configuration matching. Build-wide fields (manufacturer, board,
 * model and an API_LEVEL_ label) are read once into static fields that all instances share. Each
 * instance also captures an identity id and kind, plus MAC address and serial number, from its
 * context. getDeviceKey and getUniqueKey combine these into the strings the configuration code
 * uses as tags and log text.
 */
package com.netease.nrtc.config;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.netease.nrtc.config.device.DeviceIdentity;
import com.netease.nrtc.config.device.DeviceIdentityFactory;
import com.netease.nrtc.config.base.DeviceIdProvider;
import com.netease.yunxin.base.utils.StringUtils;

public class DeviceInfo {
   private static String manufacturer;
   private static String board;
   private static String model;
   private static String apiLevel;
   private String deviceId;
   private String deviceKind;
   private String macAddress;
   private String serialNumber;

   static {
      // The level is kept as a label, so SDK_INT 29 becomes API_LEVEL_29 and joins into tags like
      // any other string.
      StringBuilder builder = new StringBuilder();
      builder.append("API_LEVEL_");
      builder.append(Build.VERSION.SDK_INT);
      apiLevel = builder.toString();
      manufacturer = Build.MANUFACTURER;
      board = Build.BOARD;
      model = Build.MODEL;
   }

   private DeviceInfo(Context context) {
      // With no identity both id and kind become empty strings, which makes getDeviceKey return
      // null.
      DeviceIdentity identity = DeviceIdentityFactory.create(context);
      String value;
      if (identity != null) {
         value = identity.getId();
      } else {
         value = "";
      }

      this.deviceId = value;
      if (identity != null) {
         value = identity.getKind();
      } else {
         value = "";
      }

      this.deviceKind = value;
      this.macAddress = DeviceIdProvider.getMacAddress(context);
      this.serialNumber = DeviceIdProvider.getSerialNumber(context);
   }

   public static DeviceInfo fromContext(Context context) {
      return new DeviceInfo(context);
   }

   public String getApiLevel() {
      return apiLevel;
   }

   public String getBoard() {
      return board;
   }

   public String getDeviceKey() {
      // Needs both parts non-empty: id abc and kind k give abc:k; otherwise null.
      return !TextUtils.isEmpty(this.deviceId) && !TextUtils.isEmpty(this.deviceKind) ? this.deviceId + ":" + this.deviceKind : null;
   }

   public String getMacAddress() {
      return this.macAddress;
   }

   public String getManufacturer() {
      return manufacturer;
   }

   public String getModel() {
      return model;
   }

   public String getSerialNumber() {
      return this.serialNumber;
   }

   /**
    * Always has manufacturer#board#model, with the device key appended after another '#' when
    * present, for example M#B#X#abc:k.
    */
   public String getUniqueKey() {
      StringBuilder builder = new StringBuilder();
      builder.append(this.getManufacturer());
      builder.append("#");
      builder.append(this.getBoard());
      builder.append("#");
      builder.append(this.getModel());
      String base = builder.toString();
      String deviceKey = this.getDeviceKey();
      String result = base;
      if (!StringUtils.isEmpty(deviceKey)) {
         StringBuilder keyBuilder = new StringBuilder();
         keyBuilder.append(base);
         keyBuilder.append("#");
         keyBuilder.append(deviceKey);
         result = keyBuilder.toString();
      }

      return result;
   }

   @Override
   public String toString() {
      return this.getUniqueKey();
   }
}
