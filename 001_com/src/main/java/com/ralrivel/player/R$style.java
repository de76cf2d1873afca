/*
 * Holds the int identifier of the Widget_SeekBar_Media style resource.
 */
package com.ralrivel.player;

public final class R$style {
  public static final int Widget_SeekBar_Media = 2131886642;

  private R$style() {}
}
