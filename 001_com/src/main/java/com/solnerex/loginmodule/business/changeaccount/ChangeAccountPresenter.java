/*
 * Presenter contract for the account switch screen: load the account list, then log in as one
 * account.
 */
package com.solnerex.loginmodule.business.changeaccount;

import com.basebizguotang.base.mvp.BasePresenter;

public interface ChangeAccountPresenter extends BasePresenter {
    void loginByAccount(String token, String uid);

    /**
     * i is passed unchanged to LoginRequests.getChangeList.
     */
    void loadAccountList(int i);
}
