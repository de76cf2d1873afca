package com.prirelia.tool;

/**
 * View IDs that ImageLoader uses as view tags. Each value must match the ID assigned in the
 * packaged resources.
 */
public final class R$id {
  public static final int chat_frame = 2131361793;

  private R$id() {}
}
