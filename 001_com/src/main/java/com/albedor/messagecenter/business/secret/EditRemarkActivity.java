/*
 * Screen for editing the remark on one user, whose id arrives as the "uid" string extra. The
 * confirm button sends the input through MsgApi.setRemark and shows a loading view until the reply
 * comes. The screen closes only when the server answers with code 200. A counter under the input
 * shows the current length over 30.
 */
package com.albedor.messagecenter.business.secret;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.basebizguotang.base.mvp.YRBaseActivity;
import com.basebizguotang.base.mvp.BasePresenter;
import com.albedor.messagecenter.R;
import com.albedor.messagecenter.api.MsgApi;
import com.albenix.usermanager.model.BaseNewRespBean;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class EditRemarkActivity extends YRBaseActivity {


    /**
     * Id of the user whose remark is edited, read once from the intent; it is null if the starter
     * put no "uid" extra.
     */
    private String uid;

    @Override
    protected BasePresenter initPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.msgcenter_activity_edit_remark;
    }

    @Override
    protected void initEventAndData(Bundle savedInstanceState) {

        uid = getIntent().getStringExtra("uid");

        findViewById(R.id.tv_btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showLoadingView();
                String content = et_content.getText().toString();
                // The Disposable goes into mCompositeDisposable, which ties this request to the
                // base activity's shared container.
                MsgApi.setRemark(uid, content).subscribe(new Observer<BaseNewRespBean<Void>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(BaseNewRespBean<Void> secretRemarkInfoBaseNewRespBean) {
                        hideLoadingView();
                        // Any non-null reply shows its message, whether it succeeded or not. Only
                        // code 200 closes the screen, so any other code leaves the text in place
                        // for another try. A null reply only hides the loading view.
                        if (secretRemarkInfoBaseNewRespBean != null) {
                            toastMessage(secretRemarkInfoBaseNewRespBean.getMessage());
                            if (secretRemarkInfoBaseNewRespBean.getCode() == 200) {
                                finish();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the loading view is hidden, and the screen stays open with an
                        // error message.
                        hideLoadingView();
                        toastMessage("保存失败");
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
            }
        });

        // These fields are assigned after the click listener is set. This works because the
        // handler reads et_content only when tapped, and that happens after this method has
        // finished.
        et_content = (EditText) findViewById(R.id.et_content);
        tv_index = (TextView) findViewById(R.id.tv_index);

        et_content.addTextChangedListener(new com.uikitguotang.uikit.SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the length against a fixed 30, so 12 characters display as "12/30".
                tv_index.setText(s.length() + "/30");
            }
        });
    }

    private EditText et_content;
    private TextView tv_index;
}
