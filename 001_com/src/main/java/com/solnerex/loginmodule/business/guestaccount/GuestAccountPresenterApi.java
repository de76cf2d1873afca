package com.solnerex.loginmodule.business.guestaccount;

import com.basebizguotang.base.mvp.BasePresenterApi;

public interface GuestAccountPresenterApi extends BasePresenterApi {

    /**
     * token and uid come from the selected guest account entry.
     */
    void login( String token,String uid);
}
