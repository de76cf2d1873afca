/*
 * Lists, one gift per row, the gifts a claim granted, as passed by
 * ShowContinuousSignInGiftActivity under the gift_datalist extra; the close button leaves the
 * screen.
 */
package com.brasatro.pay.welfare.sign;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.basebizguotang.base.mvp.BasePresenter;
import com.basebizguotang.base.mvp.YRBaseActivity;
import com.brasatro.pay.R;
import com.brasatro.pay.bean.SignGiftInfo;

import java.util.ArrayList;
import java.util.List;

public class ShowGetGiftsActivity extends YRBaseActivity implements View.OnClickListener {
    private List<SignGiftInfo> giftList = new ArrayList<>();
    private GiftDialogAdapter giftAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.pay_dialog_get_gifts;
    }

    @Override
    protected BasePresenter initPresenter() {
        return null;
    }

    @Override
    protected void initEventAndData(@Nullable Bundle savedInstanceState) {
        // The intent must carry extras, since getExtras is used without a null check.
        Bundle bundle = getIntent().getExtras();
        giftList = (List<SignGiftInfo>) bundle.getSerializable("gift_datalist");
        // A saved state replaces the launch list only when it holds the same key, so a state
        // without it keeps the intent's gifts.
        if (savedInstanceState != null && savedInstanceState.containsKey("gift_datalist")) {
            giftList = (List<SignGiftInfo>) savedInstanceState.getSerializable("gift_datalist");
        }
        RecyclerView rvGiftList = findViewById(R.id.rv_get_gift);
        giftAdapter = new GiftDialogAdapter();
        giftAdapter.setNewData(giftList);
        // A vertical list with one GiftDialogAdapter row per gift.
        rvGiftList.setLayoutManager(new LinearLayoutManager(mContext));
        rvGiftList.setAdapter(giftAdapter);
        findViewById(R.id.iv_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the close icon is registered, so any other id is ignored.
        if (v.getId() == R.id.iv_close) {
            onBackPressed();
        }
    }
}
