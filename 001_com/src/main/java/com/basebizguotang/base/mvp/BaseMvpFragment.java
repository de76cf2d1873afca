/*
 * Runs a fragment page in a fixed order: onAttach keeps the activity, onCreateView inflates the
 * layout, and onViewCreated makes the presenter and then calls initEventAndData. onDestroy
 * disposes the requests, hides the loading dialog and destroys the presenter. The title is a plain
 * field with no default.
 */
package com.basebizguotang.base.mvp;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Base of the app's fragments: lays out getLayoutId() into mContentView, makes the presenter once the
 * view is there, then hands over to initEventAndData. The fragment is its presenter's view; its title
 * names its tab.
 */
public abstract class BaseMvpFragment<T extends BasePresenter> extends Fragment implements BaseView {
    protected FragmentActivity mActivity;
    protected View mContentView;
    protected T mPresenter;
    protected CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    private CharSequence title;
    private Dialog loadingDialog;

    protected abstract int getLayoutId();

    protected abstract T initPresenter();

    protected abstract void initEventAndData(Bundle savedInstanceState);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Needs a FragmentActivity host, or the cast throws ClassCastException.
        mActivity = (FragmentActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(getLayoutId(), container, false);
        return mContentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Made before initEventAndData so the subclass can use it; it may be null.
        mPresenter = initPresenter();
        initEventAndData(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Requests added to mCompositeDisposable are disposed here, when the fragment is
        // destroyed, not when only its view goes.
        mCompositeDisposable.clear();
        hideLoadingView();
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
    }

    public CharSequence getTitle() {
        // Null until setTitle is called; the fragment never sets it itself.
        return title;
    }

    public void setTitle(CharSequence title) {
        this.title = title;
    }

    @Override
    public void showLoadingView() {
        // The spinner dialog is made once and cannot be cancelled by the user; it is not shown
        // while the activity is finishing.
        if (loadingDialog == null) {
            loadingDialog = new Dialog(mActivity);
            loadingDialog.setContentView(new ProgressBar(mActivity));
            loadingDialog.setCancelable(false);
        }
        if (!mActivity.isFinishing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void hideLoadingView() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void toastMessage(String message) {
        Toast.makeText(mActivity.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void closeCurrPage() {
        // Unlike the dialog base, closing the page finishes the whole host activity, not just this
        // fragment.
        mActivity.finish();
    }
}
