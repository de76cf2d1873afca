/*
 * Callback that receives a new list of IMChatMsgBean items when chat data changes.
 */
package com.albedor.messagecenter.msgreceive.interfaces;

import com.albedor.messagecenter.bean.IMChatMsgBean;

import java.util.List;

public interface OnChatListChangeListener {
  void onDataChange(List<IMChatMsgBean> data);
}
