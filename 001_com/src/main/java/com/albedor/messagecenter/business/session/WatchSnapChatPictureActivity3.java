/*
 * Shows a notice that a burn-after-reading item has been destroyed. The text depends on the "type"
 * extra that actionStart puts in: 1 means a picture and 2 means a video. The TextView is found
 * before initData sets its text.
 */
package com.albedor.messagecenter.business.session;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.basebizguotang.base.mvp.BasePresenter;
import com.basebizguotang.base.mvp.YRBaseActivity;
import com.albedor.messagecenter.R;

public class WatchSnapChatPictureActivity3 extends YRBaseActivity {


    private int mType;
    public static void actionStart(Context context,int type){
        Intent intent = new Intent(context,WatchSnapChatPictureActivity3.class);
        intent.putExtra("type",type);
        context.startActivity(intent);
    }

    private TextView tip_text;


    @Override
    protected int getLayoutId() {
        return R.layout.msgcenter_glx_watch_snapchat_activity_destory;
    }


    public void initData() {
        // Without the extra, the type defaults to 1, the picture text. Any value other than 1 or 2
        // leaves the layout's own text.
        mType = getIntent().getIntExtra("type",1);
        switch (mType){
            case 1:
                tip_text.setText("图片已销毁");
                break;
            case 2:
                tip_text.setText("视频已销毁");
                break;
        }

    }

    @Override
    protected void initEventAndData(Bundle savedInstanceState) {
        tip_text = findViewById(R.id.tip_text);
        initData();
    }

    @Override
    protected BasePresenter initPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
