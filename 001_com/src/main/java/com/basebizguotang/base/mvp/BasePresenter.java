package com.basebizguotang.base.mvp;

/**
 * A page's presenter; the page calls onDestroy when it goes.
 */
public interface BasePresenter {
    void onDestroy();
}
