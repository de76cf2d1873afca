/*
 * View contract for the account switch screen: it receives the loaded accounts, which may be null,
 * and displays them.
 */
package com.solnerex.loginmodule.business.changeaccount;

import com.basebizguotang.base.mvp.BaseView;
import com.solnerex.loginmodule.bean.LoginAccountListRespBean;

import java.util.List;

public interface ChangeAccountView extends BaseView {
    void showAccountList(List<LoginAccountListRespBean.UserListEntity> ciLoginAccountListRespBean);
}
