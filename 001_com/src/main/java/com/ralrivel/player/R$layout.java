/*
 * Holds int identifiers of layout resources.
 */
package com.ralrivel.player;

public final class R$layout {
  /**
   * Inflated by ControllerSuperPlayerView.initView with the view itself as root, so the children
   * of this layout are attached directly to that view.
   */
  public static final int video_control_super_player_view = 2131559141;

  public static final int video_controller_bottom = 2131559142;

  public static final int video_controller_error = 2131559143;

  public static final int video_controller_loading = 2131559144;

  public static final int video_overlay_progress = 2131559145;

  public static final int video_overlay_system = 2131559146;

  public static final int video_player_video_media_controller = 2131559147;

  public static final int video_super_player_view = 2131559148;

  private R$layout() {}
}
