/*
 * Contract for the server-URL screen: init loads the choices, and changeUrl saves one.
 */
package com.solnerex.loginmodule.ui.changeurl;

import com.basebizguotang.base.mvp.BasePresenter;

public interface ChangeUrlPresenter extends BasePresenter {

    void init();

    void changeUrl(String url);
}
