/*
 * Handles the network side of the sex-choice screen. uploadAvatar wraps the file in a multipart
 * part, shows the loading view and reports the outcome only as toasts. submitInfo sends sex and
 * nickname on the shared schedulers and hands a successful response to the view's
 * onSelectGenderSuccess. Both keep their subscriptions in mCompositeDisposable.
 */
package com.solnerex.loginmodule.business.sexchoose;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.basebizguotang.base.mvp.BasePresenterImpl;
import com.basebizguotang.base.net.rx.BaseObserver;
import com.basebizguotang.base.net.rx.RxSchedulers;
import com.solnerex.loginmodule.R;
import com.solnerex.loginmodule.api.LoginRequests;
import com.solnerex.loginmodule.bean.SelectLoginGenderRespBean;
import com.albenix.usermanager.model.BaseRespBean;
import com.prirelia.tool.ToastUtil;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SexChoosePresenterImpl extends BasePresenterImpl<SexChooseView> implements SexChoosePresenter {

    public SexChoosePresenterImpl(Context context, SexChooseView sexChooseView) {
        super(context, sexChooseView);
    }

    @SuppressLint("CheckResult")
    @Override
    public void uploadAvatar(File file) {
        // Starts as the raw name so the upload still proceeds if encoding throws; UTF-8 is
        // supported on every Java platform, so in practice the encoded form is used.
        String fileName = file.getName();
        try {
            fileName = URLEncoder.encode(file.getName(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Sent under the form field "images" with a generic binary media type rather than an
        // image-specific one.
        MultipartBody.Part filePart = MultipartBody.Part.createFormData("images", fileName, RequestBody.create(MediaType.parse("application/octet-stream"), file));
        mView.showLoadingView();
        Disposable disposable = LoginRequests.uploadAvatar(filePart).subscribe(
                new Consumer<BaseRespBean>() {
                    @Override
                    public void accept(BaseRespBean baseRespBean) throws Exception {
                        mView.hideLoadingView();
                        // A non-empty error message takes precedence over the success message, and
                        // a null body is treated like a network failure.
                        if (baseRespBean != null) {
                            String error = baseRespBean.getErrorMsg();
                            if (!TextUtils.isEmpty(error)) {
                                ToastUtil
                                        .showToast(mContext, error);
                            } else {
                                String successMsg = baseRespBean.getSuccessMsg();
                                if (!TextUtils.isEmpty(successMsg)) {
                                    ToastUtil
                                            .showToast(mContext, successMsg);
                                }
                            }
                        } else {
                            ToastUtil
                                    .showToastRes(mContext, R.string.net_network_error);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable weatherResponse) throws Exception {
                        // Any stream error hides the loader and shows the generic network error
                        // toast, without the throwable's details.
                        mView.hideLoadingView();
                        ToastUtil
                                .showToastRes(mContext, R.string.net_network_error);
                    }
                });
        // Tracked in mCompositeDisposable, the same container passed to BaseObserver in
        // submitInfo.
        mCompositeDisposable.add(disposable);
    }

    @SuppressLint("CheckResult")
    @Override
    public void submitInfo(String sex, String nickname) {
        // The request runs through RxSchedulers.applySchedulers and is observed by a BaseObserver
        // that receives mView and mCompositeDisposable.
        LoginRequests.perfectInfo(sex, nickname)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new BaseObserver<SelectLoginGenderRespBean>(mView, mCompositeDisposable) {
                    @Override
                    public void handleResult(SelectLoginGenderRespBean selectLoginGenderRespBean) {
                        // On success the loader is hidden and control passes to the activity,
                        // which saves the gender and leaves the screen.
                        mView.hideLoadingView();
                        mView.onSelectGenderSuccess(selectLoginGenderRespBean);
                    }

                    @Override
                    public void handleException(Throwable throwable, String code, String errorMessage) {
                        // On failure this handler only hides the loader and shows no message;
                        // finish is not called, so the user stays on the screen and can submit
                        // again.
                        mView.hideLoadingView();
                    }
                });
    }
}
