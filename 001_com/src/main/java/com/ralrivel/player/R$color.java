/*
 * Holds int identifiers of color resources as static final fields, so code can name each color by
 * its field instead of by its number.
 */
package com.ralrivel.player;

public final class R$color {
  public static final int bg_video_controller = 2131099695;

  public static final int bg_video_controller_divider = 2131099696;

  public static final int black = 2131099697;

  public static final int colorAccent = 2131099710;

  public static final int colorPrimary = 2131099711;

  public static final int colorPrimaryDark = 2131099712;

  public static final int color_efefef = 2131099726;

  public static final int transparent = 2131099891;

  public static final int white = 2131099925;

  /**
   * Private constructor, so the class is only a holder of constants.
   */
  private R$color() {}
}
