/*
 * Lets a newly registered user pick a sex, set a nickname and optionally change the avatar before
 * entering the app. Nickname and avatar arrive as intent extras and prefill the form. The radio
 * group keeps the sex field current. Tapping the avatar opens a camera-or-gallery sheet, and the
 * square-cropped image comes back through onActivityResult and is uploaded at once through the
 * presenter. Submit asks for confirmation, then the presenter sends sex and nickname; on success
 * it calls onSelectGenderSuccess, which stores the returned gender, opens the main page and closes
 * this screen.
 */
package com.solnerex.loginmodule.business.sexchoose;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.basebizguotang.base.AppStateManager;
import com.basebizguotang.base.page.LiveInviteInterceptor;
import com.basebizguotang.base.resource.ResourceManager;
import com.solnerex.loginmodule.BaseLoginActivity;
import com.solnerex.loginmodule.LoginNavigator;
import com.solnerex.loginmodule.R;
import com.solnerex.loginmodule.bean.SelectLoginGenderRespBean;
import com.luck.picture.lib.PictureSelectionModel;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.albenix.usermanager.UserManager;
import com.albenix.usermanager.model.UserInfo;
import com.albenix.usermanager.type.LoginGender;
import com.albenix.usermanager.type.PerfectInfoStatus;
import com.prirelia.tool.ImageLoader;
import com.uikitguotang.uikit.dialog.ActionSheetDialog;
import com.uikitguotang.uikit.dialog.ConfirmDialog;
import com.uikitguotang.uikit.shapeview.YRCircleImageView;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class SexChooseActivity extends BaseLoginActivity<SexChoosePresenter> implements
        SexChooseView, View.OnClickListener, LiveInviteInterceptor, RadioGroup.OnCheckedChangeListener {
    /**
     * 性别
     * 1：男
     * 2：女
     */
    private int sex = 1;
    /**
     * Prefill values read from the NICKNAME and AVATAR intent extras; either may be null, in which
     * case initView leaves the matching widget untouched.
     */
    private String nickname;
    private String avatar;
    private YRCircleImageView avatarView;
    private EditText nicknameEdit;
    /**
     * Labels of the avatar source sheet; onItemClick dispatches by comparing the tapped text
     * against these exact strings, so changing a label here means changing the matching literal
     * there too.
     */
    private String[] sourceOptions = {"拍摄", "从相机中选择"};

    @Override
    protected void initEventAndData(Bundle arguments) {
        // Extras must be read before initView, because initView uses nickname and avatar to
        // prefill the form.
        readIntentExtras();
        initView();
    }

    @SuppressLint("CheckResult")
    private void submit() {
        // Sends the current sex as "1" or "2" and the nickname with surrounding whitespace
        // removed; an empty nickname is passed on as is.
        mPresenter.submitInfo(String.valueOf(sex), nicknameEdit.getText().toString().trim());
    }

    private void showSubmitConfirmDialog() {
        ConfirmDialog.Builder builder = new ConfirmDialog.Builder(mContext);
        builder.setMessage(mContext.getString(R.string.login_register_warm));
        builder.setGravity(Gravity.CENTER);
        builder.setPositiveText(mContext.getString(R.string.login_confirm));
        builder.setNegativeText(mContext.getString(R.string.login_cancel));
        builder.setOnDialogClickListener(new ConfirmDialog.OnDialogClickListener() {
            @Override
            public void onPosClick() {
                // Only the positive button triggers submission; the negative handler does nothing.
                submit();
            }

            @Override
            public void onNegClick() {

            }
        });
        builder.create().show();
    }

    private void showAvatarSourceDialog() {
        ActionSheetDialog.Builder dialogBuilder = new ActionSheetDialog.Builder(mContext);
        dialogBuilder.setItems(Arrays.asList(sourceOptions));
        dialogBuilder.setOnItemClickListener(new ActionSheetDialog.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String content) {
                if ("拍摄".equals(content)) {
                    // Camera capture: one image, compressed and cropped to a 1:1 square, returned
                    // under request code 1, the only code onActivityResult handles.
                    PictureSelectionModel selectionModel = PictureSelector.create(SexChooseActivity.this)
                            .openCamera(PictureMimeType.ofImage());
                    selectionModel.compress(true);
                    selectionModel.withAspectRatio(1, 1);
                    selectionModel.enableCrop(true);
                    selectionModel.selectionMode(1);
                    selectionModel.forResult(1);
                } else if ("从相机中选择".equals(content)) {
                    // Gallery pick: the same compression and square crop, single selection with at
                    // least one item, a four-column grid, and the same request code 1.
                    PictureSelectionModel selectionModel = PictureSelector.create(SexChooseActivity.this)
                            .openGallery(PictureMimeType.ofImage());
                    selectionModel.compress(true);
                    selectionModel.withAspectRatio(1, 1);
                    selectionModel.enableCrop(true);
                    selectionModel.minSelectNum(1);
                    selectionModel.imageSpanCount(4);
                    selectionModel.selectionMode(1);
                    selectionModel.forResult(1);
                }
            }
        });
        dialogBuilder.create().show();
    }

    private void initView() {
        avatarView = findViewById(R.id.iv_avatar);
        avatarView.setOnClickListener(this);
        nicknameEdit = findViewById(R.id.et_nickname);
        findViewById(R.id.submit).setOnClickListener(this);
        ((RadioGroup) findViewById(R.id.rg_sex)).setOnCheckedChangeListener(this);
        // The prefilled avatar is loaded only when present; otherwise the layout's own image
        // stays.
        if (!TextUtils.isEmpty(avatar)) {
            ImageLoader.load(mContext, avatar, avatarView);
        }
        if (!TextUtils.isEmpty(nickname)) {
            nicknameEdit.setText(nickname);
        }
        TextView titleTextView = findViewById(R.id.tv_title);
        titleTextView.setText(ResourceManager.getInstance().getString(R.string.login_select_sex_welcome_to_app));
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        nickname = intent.getStringExtra("NICKNAME");
        avatar = intent.getStringExtra("AVATAR");
    }

    @SuppressLint("CheckResult")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            List<LocalMedia> result;
            String filePath;
            switch (requestCode) {
                // Request code 1 is used by both the camera and the gallery branches of
                // showAvatarSourceDialog.
                case 1:
                    result = PictureSelector.obtainMultipleResult(data);
                    if (result != null) {
                        // Only the first returned item is used. isCompressed() decides which of its
                        // two paths is taken.
                        if (result.get(0).isCompressed()) {
                            filePath = result.get(0).getCompressPath();
                        } else {
                            filePath = result.get(0).getPath();
                        }
                        // The chosen image is shown locally at once, then the same file is
                        // uploaded; the preview does not wait for the upload result.
                        ImageLoader.load(mContext, filePath, avatarView);
                        uploadAvatarFile(filePath);
                    }
                    break;
            }
        }
    }

    private void uploadAvatarFile(String at) {
        File file = new File(at);
        mPresenter.uploadAvatar(file);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.loginmodule_activity_sex_choose;
    }

    @Override
    protected SexChoosePresenter initPresenter() {
        return new SexChoosePresenterImpl(this, this);
    }

    @Override
    public void onSelectGenderSuccess(SelectLoginGenderRespBean selectLoginGenderRespBean) {
        // Gender is taken from the server response, not from the local sex field, so the stored
        // value is whatever the server returned.
        int loginGender = selectLoginGenderRespBean.getLogin_gender();
        UserInfo userInfo = UserManager.getInstance(mContext).getUserInfo();
        userInfo.setPerfectInfoStatus(PerfectInfoStatus.HaveSelectSex);
        userInfo.setLoginGender(LoginGender.getInstanceByType(loginGender));
        UserManager.getInstance(mContext).saveUserInfo(userInfo);

        // After the user record is saved, open the main page, flag login as completed and finish
        // so this screen does not stay on the back stack.
        LoginNavigator.openMainPage(mContext);
        AppStateManager.getInstance().setLoginCompleted(true);
        finish();
    }

    @Override
    public boolean isAllowShowLiveInvite(HashMap<String, String> experimentParameterMap) {
        // Live invites are never allowed on this screen, whatever the experiment parameters.
        return false;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any other checked id leaves sex unchanged; with no change at all, sex keeps its default
        // of 1.
        if (checkedId == R.id.rb_sex_boy) {
            sex = 1;
        } else if (checkedId == R.id.rb_sex_girl) {
            sex = 2;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Submit goes through a confirmation dialog first; the avatar opens the source picker.
        if (id == R.id.submit) {
            showSubmitConfirmDialog();
        } else if (id == R.id.iv_avatar) {
            showAvatarSourceDialog();
        }
    }
}
