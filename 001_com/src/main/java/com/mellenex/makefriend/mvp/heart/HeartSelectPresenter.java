package com.mellenex.makefriend.mvp.heart;

import com.basebizguotang.base.mvp.BasePresenter;

/**
 * Heart select: loads the cards.
 */
public interface HeartSelectPresenter extends BasePresenter {
    void init();
}
