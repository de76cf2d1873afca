/*
 * No-argument callback signalled when a user info fetch completes.
 */
package com.albedor.messagecenter.msgreceive.interfaces;

public interface OnFetchUserInfoListener {
  void onFetchComplete();
}
