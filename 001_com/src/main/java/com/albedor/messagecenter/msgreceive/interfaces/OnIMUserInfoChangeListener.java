/*
 * Callback that receives the updated list of IMUserInfoBean entries when it changes.
 */
package com.albedor.messagecenter.msgreceive.interfaces;

import com.albedor.messagecenter.bean.IMUserInfoBean;

import java.util.List;

public interface OnIMUserInfoChangeListener {
  void onDataChange(List<IMUserInfoBean> data);
}
