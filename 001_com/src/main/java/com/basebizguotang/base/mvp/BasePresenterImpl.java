package com.basebizguotang.base.mvp;

import android.content.Context;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Holds the page's context and view, and the requests under way, which onDestroy disposes.
 */
public abstract class BasePresenterImpl<V extends BaseView> implements BasePresenter {
    protected Context mContext;
    protected V mView;
    protected CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    public BasePresenterImpl(Context context, V view) {
        mContext = context;
        mView = view;
    }

    @Override
    public void onDestroy() {
        mCompositeDisposable.clear();
    }
}
