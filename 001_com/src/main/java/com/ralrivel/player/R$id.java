/*
 * Holds int identifiers of views in the player layouts. ControllerSuperPlayerView passes several
 * of them to findViewById and casts the results to concrete view types.
 */
package com.ralrivel.player;

public final class R$id {
  /**
   * Cast to TXCloudVideoView in ControllerSuperPlayerView.initView, so the view under this id must
   * be of that type or the cast throws.
   */
  public static final int cloudVideoView = 2131362059;

  public static final int iv_seek_direction = 2131362674;

  public static final int player_duration = 2131363189;

  public static final int player_lock_screen = 2131363190;

  public static final int player_pause = 2131363191;

  public static final int player_progress = 2131363192;

  public static final int player_seek_bar = 2131363193;

  public static final int system_ui_image = 2131363695;

  public static final int system_ui_seek_bar = 2131363696;

  public static final int system_ui_title = 2131363697;

  public static final int tv_seek_current_progress = 2131364259;

  public static final int tv_seek_duration = 2131364260;

  public static final int video_back = 2131364446;

  /**
   * Cast to VideoControllerView in initView. Likewise, the two overlay ids below must name
   * VideoSystemOverlay and VideoProgressOverlay views.
   */
  public static final int video_controller = 2131364449;

  public static final int video_controller_bottom = 2131364450;

  public static final int video_controller_error = 2131364451;

  public static final int video_controller_title = 2131364452;

  public static final int video_error_info = 2131364453;

  public static final int video_error_retry = 2131364454;

  public static final int video_full_screen = 2131364455;

  public static final int video_loading = 2131364456;

  public static final int video_progress_overlay = 2131364457;

  public static final int video_system_overlay = 2131364458;

  public static final int video_title = 2131364460;

  private R$id() {}
}
