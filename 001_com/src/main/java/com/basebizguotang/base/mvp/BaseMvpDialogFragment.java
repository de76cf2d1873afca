/*
 * Runs a dialog page in a fixed order: onAttach keeps the activity, onCreateView inflates the
 * layout, and onViewCreated makes the presenter before it calls initEventAndData, so subclass
 * setup can use both mRootView and mPresenter. onStart styles the window from the four overridable
 * hooks. onDestroy disposes the requests, hides the loading dialog and destroys the presenter. The
 * loading, toast and close calls answer the presenter through BaseView.
 */
package com.basebizguotang.base.mvp;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Base of the app's dialog fragments: lays out getLayoutId() as mRootView, makes the presenter,
 * then hands over to initEventAndData. Its window takes the gravity, the share of the screen's
 * width (0: as wide as its content), the dim and the outside-touch rule the subclass gives. The
 * dialog is its presenter's view; closing the page closes the dialog.
 */
public abstract class BaseMvpDialogFragment<T extends BasePresenter> extends DialogFragment implements BaseView {
    protected FragmentActivity mActivity;
    protected View mRootView;
    protected T mPresenter;
    protected CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    private Dialog loadingDialog;

    protected abstract int getLayoutId();

    protected abstract T initPresenter();

    protected abstract void initEventAndData(Bundle savedInstanceState);

    protected boolean getCanceledOnTouchOutside() {
        return true;
    }

    protected float getDimAmount() {
        return 0.5f;
    }

    protected float getLayoutWidth() {
        return 0;
    }

    protected int getGravity() {
        return Gravity.CENTER;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast needs the fragment to be attached to a FragmentActivity; any other host throws
        // ClassCastException.
        mActivity = (FragmentActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(getLayoutId(), container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter is made before initEventAndData, which may use it; a null presenter is
        // allowed and is skipped in onDestroy.
        mPresenter = initPresenter();
        initEventAndData(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // Without a dialog or its window there is nothing to style, so the hooks are not read.
        if (dialog == null || dialog.getWindow() == null) {
            return;
        }
        dialog.setCanceledOnTouchOutside(getCanceledOnTouchOutside());
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = getGravity();
        params.dimAmount = getDimAmount();
        // Width is a share of the screen's width: 0.8 on a 1080-pixel-wide screen gives 864
        // pixels; 0 or less keeps the layout's own width.
        if (getLayoutWidth() > 0) {
            params.width = (int) (getResources().getDisplayMetrics().widthPixels * getLayoutWidth());
        }
        window.setAttributes(params);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing disposes every request the fragment added, so none reports back to a destroyed
        // view.
        mCompositeDisposable.clear();
        hideLoadingView();
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
    }

    @Override
    public void showLoadingView() {
        // One loading dialog, a bare spinner the user cannot cancel, is made on first use and
        // reused.
        if (loadingDialog == null) {
            loadingDialog = new Dialog(mActivity);
            loadingDialog.setContentView(new ProgressBar(mActivity));
            loadingDialog.setCancelable(false);
        }
        // A finishing activity gets no loading dialog; the call then does nothing.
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
        // Closes only this dialog, not its activity, and works even after the state is saved.
        dismissAllowingStateLoss();
    }
}
