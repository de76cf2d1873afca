/*
 * Keeps chat-room settings for one app key in a SharedPreferences file whose name ends with that
 * key, so different app keys never share values. Each setter writes through a private helper that
 * uses apply, which returns before the disk write completes. Each getter reads back with a fixed
 * default when the key is absent.
 */
package com.netease.nimlib.coexist.v2.chatroom.config2;

import android.content.Context;
import android.content.SharedPreferences;

public class ChatRoomPrefs {
   private final SharedPreferences prefs;
   private final String appKey;

   public ChatRoomPrefs(Context context, String appKey) {
      this.appKey = appKey;
      // Mode 0 is Context.MODE_PRIVATE, so only this app can open the file.
      this.prefs = context.getSharedPreferences("COEXIST_V2Chatroom_Config_" + appKey, 0);
   }

   public void setGrayInvalidTime(long time) {
      this.putLong("k_app_gray_invalid_time_new", time);
   }

   public long getGrayInvalidTime() {
      return this.getLong("k_app_gray_invalid_time_new");
   }

   public void setMixStoreEnable(boolean enable) {
      this.putBoolean("k_mix_store_enable", enable);
   }

   public boolean isMixStoreEnable() {
      return this.getBoolean("k_mix_store_enable", false);
   }

   public void setAbtestIntervalFlag(boolean flag) {
      this.putBoolean("k_abtest_interval_flag", flag);
   }

   private boolean getBoolean(String key, boolean defValue) {
      return this.getPrefs().getBoolean(key, defValue);
   }

   private void putBoolean(String key, boolean value) {
      SharedPreferences.Editor editor = this.getPrefs().edit();
      editor.putBoolean(key, value);
      editor.apply();
   }

   private void putLong(String key, long value) {
      SharedPreferences.Editor editor = this.getPrefs().edit();
      editor.putLong(key, value);
      editor.apply();
   }

   private long getLong(String key) {
      // A key that was never written reads as 0, so an unset gray invalid time comes back as 0.
      return this.getPrefs().getLong(key, 0L);
   }

   public SharedPreferences getPrefs() {
      return this.prefs;
   }
}
