/*
 * View callback that the presenter invokes when the sex and nickname submission succeeds, passing
 * the server's response.
 */
package com.solnerex.loginmodule.business.sexchoose;

import com.basebizguotang.base.mvp.BaseView;
import com.solnerex.loginmodule.bean.SelectLoginGenderRespBean;

public interface SexChooseView extends BaseView {
    void onSelectGenderSuccess(SelectLoginGenderRespBean selectLoginGenderRespBean);
}
