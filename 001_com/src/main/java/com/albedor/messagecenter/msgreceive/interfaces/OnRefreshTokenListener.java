/*
 * Callback that reports whether a token refresh finished successfully or not.
 */
package com.albedor.messagecenter.msgreceive.interfaces;

public interface OnRefreshTokenListener {
  void onRefreshComplete(boolean success);
}
