package com.prirelia.tool;

/**
 * Drawable resource IDs that ImageLoader shows while and where a picture does not load. Each
 * value must match the packaged resources.
 */
public final class R$drawable {
  public static final int tools_corner_16_alpha_bg = 2131230721;

  public static final int tools_bg_pic_loading_place = 2131230722;

  public static final int tools_bg_pic_loading_error = 2131230723;

  private R$drawable() {}
}
