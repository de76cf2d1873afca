/*
 * Creates each page in a fixed order: it registers the page in ActivityStack, sets the layout,
 * makes the presenter, then calls initEventAndData with the saved state. onDestroy undoes this:
 * the page leaves the stack, its requests are disposed, the loading dialog is hidden and the
 * presenter is destroyed. Permission results go on to PermissionUtils.
 */
package com.basebizguotang.base.mvp;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.basebizguotang.base.rx.permission.PermissionUtils;

import io.reactivex.disposables.CompositeDisposable;

import java.util.List;

/**
 * Base of the app's pages: lays out getLayoutId() (0: no layout), makes the presenter, then hands over to
 * initEventAndData. The page is its presenter's view.
 */
public abstract class YRBaseActivity<T extends BasePresenter> extends FragmentActivity implements BaseView {
    protected Context mContext;
    protected T mPresenter;
    protected CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    private Dialog loadingDialog;

    protected abstract int getLayoutId();

    protected abstract T initPresenter();

    protected abstract void initEventAndData(Bundle savedInstanceState);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Each page joins the shared list here, so MvpState.reset can finish it.
        ActivityStack.getActivities().add(this);
        // getLayoutId is called twice, so it must give the same value each time.
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
        }
        // Made before initEventAndData so the subclass can use it; a null presenter is allowed.
        mPresenter = initPresenter();
        initEventAndData(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving the list here keeps finished pages out of MvpState.reset.
        ActivityStack.getActivities().remove(this);
        mCompositeDisposable.clear();
        hideLoadingView();
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the request code and grant results are passed on, not the permission names.
        PermissionUtils.onRequestPermissionsResult(requestCode, grantResults);
    }

    protected boolean isEmptyList(List<?> list) {
        // Null and empty lists both count as empty.
        return list == null || list.isEmpty();
    }

    @Override
    public void showLoadingView() {
        // One non-cancellable spinner dialog per page, made on first use; it is not shown once the
        // page is finishing.
        if (loadingDialog == null) {
            loadingDialog = new Dialog(this);
            loadingDialog.setContentView(new ProgressBar(this));
            loadingDialog.setCancelable(false);
        }
        if (!isFinishing()) {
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
        // The application context lets the toast outlive the page.
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void closeCurrPage() {
        finish();
    }
}
