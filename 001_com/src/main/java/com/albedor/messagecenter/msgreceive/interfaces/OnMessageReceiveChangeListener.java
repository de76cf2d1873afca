/*
 * No-argument callback signalled when a received-message change occurs.
 */
package com.albedor.messagecenter.msgreceive.interfaces;

public interface OnMessageReceiveChangeListener {
  void onMessageReceiveChange();
}
