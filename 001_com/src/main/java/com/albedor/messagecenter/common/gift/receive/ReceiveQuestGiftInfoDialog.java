/*
 * A dialog fragment that shows a gift someone requested (price, image, count, name) and lets the
 * user send it to the requesting IM account. getInstance puts the account id and gift data into
 * the arguments. initEventAndData reads them, lets saved state replace them, and then runs
 * initView before iniData. sendGift posts the gift and dismisses the dialog on success. On
 * failure, insufficient balance opens a recharge prompt, first-recharge errors open a route, and
 * other API refusals toast the server message.
 */
package com.albedor.messagecenter.common.gift.receive;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.basebizguotang.base.error.ErrorCode;
import com.basebizguotang.base.mvp.BaseMvpDialogFragment;
import com.basebizguotang.base.mvp.BasePresenter;
import com.basebizguotang.base.net.rx.BaseObserver;
import com.basebizguotang.base.net.rx.RxSchedulers;
import com.albedor.messagecenter.R;
import com.albedor.messagecenter.api.MsgApi;
import com.albedor.messagecenter.bean.OneGiftData;
import com.albedor.messagecenter.bean.resp.SendGiftResp;
import com.albedor.messagecenter.common.ShowBalanceOutPop;
import com.alvetix.router.Router;
import com.prirelia.tool.ImageLoader;

public class ReceiveQuestGiftInfoDialog extends BaseMvpDialogFragment implements View.OnClickListener {

    private static final String EXTRA_KEY_GIFT_INFO = "gift_info";
    private static final String EXTRA_KEY_REMOTE_IM_ID = "remote_im_id";
    private OneGiftData mGiftData;

    private TextView mTvTitle;
    private ImageView mIvGift;
    private TextView mTvGiftNumber;
    private String mRemoteIMId;
    private TextView tv_gift_name;



    /**
     * The gift data goes in as a Serializable, so it survives in the arguments, and
     * initEventAndData casts it back.
     */
    public static ReceiveQuestGiftInfoDialog getInstance(String remoteIMId, OneGiftData oneGiftData){
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_KEY_REMOTE_IM_ID,remoteIMId);
        bundle.putSerializable(EXTRA_KEY_GIFT_INFO,oneGiftData);
        ReceiveQuestGiftInfoDialog dialog = new ReceiveQuestGiftInfoDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Needs initView to have run and mGiftData to be non-null. Example: price 50 and gold name
     * "coins" give the title "赠送该礼物需要50coins".
     */
    private void iniData(){
        int gold_price = mGiftData.getGift_price();
        String goldName = mGiftData.getGold_name();
        String giftImg = mGiftData.getGift_images();
        String giftNum = mGiftData.getGift_num();
        String gift_name = mGiftData.getGift_name();

        mTvTitle.setText(String.format("赠送该礼物需要%d%s", gold_price, goldName));
        ImageLoader.load(mActivity, giftImg, mIvGift);
        mTvGiftNumber.setText(giftNum);
        tv_gift_name.setText(gift_name);
    }

    private void initView(){
        mTvTitle = mRootView.findViewById(R.id.tv_title);
        mIvGift = mRootView.findViewById(R.id.iv_gift);
        mTvGiftNumber = mRootView.findViewById(R.id.tv_gift_number);
        tv_gift_name = mRootView.findViewById(R.id.tv_gift_name);

        mRootView.findViewById(R.id.iv_close).setOnClickListener(this);
        mRootView.findViewById(R.id.iv_send_gift).setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.msgcenter_dialog_receive_request_gift_info;
    }

    @Override
    protected void initEventAndData(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if(bundle != null){
            mRemoteIMId = bundle.getString(EXTRA_KEY_REMOTE_IM_ID);
            mGiftData = (OneGiftData) bundle.getSerializable(EXTRA_KEY_GIFT_INFO);
        }
        // After re-creation, the saved values replace the arguments. onSaveInstanceState writes
        // them under the same two keys.
        if(savedInstanceState != null){
            mRemoteIMId = savedInstanceState.getString(EXTRA_KEY_REMOTE_IM_ID);
            mGiftData = (OneGiftData) savedInstanceState.getSerializable(EXTRA_KEY_GIFT_INFO);
        }
        initView();
        iniData();
    }

    @Override
    protected BasePresenter initPresenter() {
        return null;
    }

    /**
     * One listener serves both buttons, and the view id picks the action.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(R.id.iv_close == id){
            ReceiveQuestGiftInfoDialog.this.dismiss();
        }else if(R.id.iv_send_gift == id){
            sendGift();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(EXTRA_KEY_REMOTE_IM_ID,mRemoteIMId);
        outState.putSerializable(EXTRA_KEY_GIFT_INFO,mGiftData);
    }


    /**
     * Created on the first balance error and then reused, so a later error shows the popup again
     * with the first message.
     */
    ShowBalanceOutPop mSShowBalanceOutPop;

    public void sendGift(){
        // Both callbacks hide the loading view, so it never stays up after a reply.
        showLoadingView();
        int giftId = mGiftData.getGift_id();
        // The requested count goes to the server as the string stored in the gift data.
        String number = mGiftData.getGift_num();

        int Origin = 0;

        MsgApi.postSendGift(Origin, giftId, mRemoteIMId, number,false)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new BaseObserver<SendGiftResp>(this,mCompositeDisposable) {
                    @Override
                    public void handleResult(SendGiftResp result) {
                        hideLoadingView();
                        // The dialog closes only on success. On any error it stays open for a
                        // retry.
                        dismiss();
                    }

                    @Override
                    public void handleException(Throwable throwable, String errorCode, String errorMessage) {
                        hideLoadingView();
                        // 余额不足
                        if(ErrorCode.NETWORK_ERROR_BALANCE_NOT_ENOUGH.getType().equals(errorCode)) {
                            // With an empty message, no popup is shown, but the method still
                            // returns before the other checks.
                            if(!TextUtils.isEmpty(errorMessage)){
                                if(mSShowBalanceOutPop==null){
                                    mSShowBalanceOutPop = new ShowBalanceOutPop(mActivity,errorMessage,6,0);
                                }
                                mSShowBalanceOutPop.show();
                            }
                            return;
                        }else if(ErrorCode.NETWORK_ERROR_FIRST_RECHARGE.getType().equals(errorCode)) {
                            // This path shows no popup or toast; the route itself is the response.
                            Router.getInstance().build("demoapp://app.example/pay/first_recharge").go(mActivity);
                            return;
                        }else if(throwable instanceof RxSchedulers.ApiException
                                && !ErrorCode.NETWORK_ERROR_REFUSED.getType().equals(errorCode)
                                && !TextUtils.isEmpty(errorMessage)) {
                            // Other refusals show the server's message; a failed call is toasted
                            // already, and a refused gift is meant to pass in silence.
                            toastMessage(errorMessage);
                        }
                    }

                    @Override
                    public boolean isToastCommError() {
                        return super.isToastCommError();
                    }

                    // Business errors are not toasted by the observer, so handleException alone
                    // decides what to show for them.
                    @Override
                    public boolean isToastBusinessError() {
                        return false;
                    }
                });
    }
}
