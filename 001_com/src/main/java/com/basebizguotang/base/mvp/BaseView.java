package com.basebizguotang.base.mvp;

/**
 * What every presenter may ask of its page.
 */
public interface BaseView {
    void showLoadingView();

    void hideLoadingView();

    void toastMessage(String message);

    void closeCurrPage();
}
