/*
 * Holds int identifiers of drawable resources, one static final field per drawable, in a class
 * that cannot be instantiated.
 */
package com.ralrivel.player;

public final class R$drawable {
  /**
   * Each field here is a constant expression, so its value is copied into any code that reads it.
   * A changed value reaches that code only when that code is built again.
   */
  public static final int bg_bottom_shadow = 2131231054;

  public static final int bg_top_shadow = 2131231056;

  public static final int bg_video_progress_dialog = 2131231057;

  public static final int correct_bg_video_controller = 2131231068;

  public static final int correct_white_stroke = 2131231069;

  public static final int ic_back_white = 2131231093;

  public static final int ic_launcher = 2131231094;

  public static final int ic_music_close = 2131231098;

  public static final int ic_video_back = 2131231099;

  public static final int ic_video_fullscreen = 2131231100;

  public static final int ic_video_pause = 2131231101;

  public static final int ic_video_play = 2131231102;

  public static final int ic_video_speed = 2131231103;

  public static final int media_thumb = 2131231406;

  public static final int oval_gray_solid = 2131231728;

  public static final int oval_lightred_solid = 2131231729;

  public static final int oval_red_stroke = 2131231730;

  public static final int oval_white_stroke = 2131231731;

  public static final int player_system_ui_progressbar = 2131231815;

  public static final int system_ui_brightness = 2131231862;

  public static final int system_ui_no_volume = 2131231863;

  public static final int system_ui_volume = 2131231864;

  public static final int video_locked = 2131232087;

  public static final int video_progressbar = 2131232088;

  public static final int video_unlock = 2131232089;

  /**
   * Private and never called, so the class serves only as a namespace for the fields above.
   */
  private R$drawable() {}
}
