package com.basebizguotang.base.dialog;

import android.content.Context;

/**
 * Asks a member who has no phone number on the account to bind one.
 */
public class TipDialog extends BaseDialog {
    public TipDialog(Context context) {
        super(context, "会员已开通，请绑定手机号，以免账号丢失");
    }
}
