/*
 * Abstract base that combines the MVP fragment, typed by its presenter T, with the ChildPage
 * interface, and adds no members of its own.
 */
package com.mellenex.makefriend.business.home.child;

import com.basebizguotang.base.mvp.BaseMvpFragment;
import com.basebizguotang.base.mvp.BasePresenter;
import com.basebizguotang.base.page.ChildPage;

public abstract class BaseChildFragment<T extends BasePresenter>
        extends BaseMvpFragment<T>
        implements ChildPage {
}
