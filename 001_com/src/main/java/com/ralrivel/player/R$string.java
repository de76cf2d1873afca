/*
 * Holds the int identifier of the app_name string resource.
 */
package com.ralrivel.player;

public final class R$string {
  public static final int app_name = 2131820596;

  private R$string() {}
}
