/*
 * Base for floating-screen views: it inflates the subclass layout into itself and calls initView,
 * both from the constructor. Later, show(bean) binds data and onDestroy releases resources.
 */
package com.albedor.messagecenter.msgreceive.view.windview.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.albedor.messagecenter.msgreceive.view.windview.WindScreenDataBean;

public abstract class WindScreenView extends FrameLayout {

    protected Activity mActivity;
    protected View mRootView;

    public WindScreenView(Activity activity) {
        super(activity);
        mActivity = activity;
        // With attachToRoot true, inflate returns this view, so mRootView is the FrameLayout
        // itself holding the inflated children.
        mRootView = LayoutInflater.from(getContext()).inflate(getLayoutId(), this, true);
        // Runs before the subclass constructor body and its field initializers. A subclass field
        // with an initializer would overwrite what initView assigned.
        initView();
    }

    public abstract int getLayoutId();

    public abstract void initView();

    /**
     * No-op by default; subclasses holding heavy resources override it.
     */
    public void onDestroy(){

    }

    public abstract void show(WindScreenDataBean windScreenDataBean);

}
