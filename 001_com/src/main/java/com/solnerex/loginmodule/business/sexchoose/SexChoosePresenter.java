package com.solnerex.loginmodule.business.sexchoose;

import com.basebizguotang.base.mvp.IPresenter;

import java.io.File;

public interface SexChoosePresenter extends IPresenter {

    /**
     * sex is "1" for male or "2" for female; nickname arrives already trimmed.
     */
    void submitInfo(String sex, String nickname);

    void uploadAvatar(File file);
}
