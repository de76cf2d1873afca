/*
 * Callbacks the presenter uses to display the server choices and the active URL.
 */
package com.solnerex.loginmodule.ui.changeurl;

import com.basebizguotang.base.mvp.BaseView;
import com.basebizguotang.base.server.ServerItem;

import java.util.List;

public interface ChangeUrlView extends BaseView {

    void showServerList(List<ServerItem> serverList);

    void showServerUrl(String url);
}
