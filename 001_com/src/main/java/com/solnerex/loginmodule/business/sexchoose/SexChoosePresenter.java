/*
 * Presenter contract for the sex-choice screen: submit sex and nickname, and upload an avatar
 * file.
 */
package com.solnerex.loginmodule.business.sexchoose;

import com.basebizguotang.base.mvp.BasePresenter;

import java.io.File;

public interface SexChoosePresenter extends BasePresenter {

    void submitInfo(String sex, String nickname);

    void uploadAvatar(File file);
}
