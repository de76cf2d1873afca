/*
 * Shows a burn-after-reading picture message: a blurred cover sits over the full picture, and the
 * full picture shows only while the cover is held down. start passes the IMMessage as a
 * Serializable extra. initEventAndData calls initView before initData because initData loads
 * images into the views initView finds. The first press also starts a one-shot 10-second timer.
 * When it fires, the cover and the picture are hidden and the destroyed notice is shown. onDestroy
 * cancels the timer.
 */
package com.albedor.messagecenter.business.session;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.basebizguotang.base.mvp.BasePresenter;
import com.basebizguotang.base.mvp.YRBaseActivity;
import com.bumptech.glide.request.RequestOptions;
import com.albedor.messagecenter.R;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.prirelia.tool.ImageLoader;

import java.util.Timer;
import java.util.TimerTask;

public class WatchSnapChatPictureActivity2 extends YRBaseActivity {
    private static final String INTENT_EXTRA_IMAGE = "INTENT_EXTRA_IMAGE";
    private ImageView show_mh_photo, show_photo;
    private IMMessage message;
    private FrameLayout show_mh_photo_layout;



    /**
     * Stays null until the first press. Once it is non-null the countdown has started, and later
     * presses do not restart it.
     */
    private Timer timer = null;
    private LinearLayout photo_destroy;
    public static void start(Context context, IMMessage message) {
        Intent intent = new Intent();
        intent.putExtra(INTENT_EXTRA_IMAGE, message);
        intent.setClass(context, WatchSnapChatPictureActivity2.class);
        context.startActivity(intent);
    }

    /**
     * The null guard makes the countdown start once per activity. TimerTask runs on the Timer's
     * own thread, so the view changes are posted with runOnUiThread. Example: press at 0 s,
     * release at 3 s and the cover returns, press again at 5 s with no reset, and at 10 s both
     * views are hidden.
     */
    private void time_free_tostop(){
        if(timer!=null){
            return;
        }
        timer = new Timer();
        // 安排定时任务
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        show_mh_photo_layout.setVisibility(View.GONE);
                        show_photo.setVisibility(View.GONE);
                        photo_destroy.setVisibility(View.VISIBLE);
                    }
                });
            }
        }, 10000);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.msgcenter_glx_watch_snapchat_activity;
    }


    public void initData() {
        // The message must carry a FileAttachment, or the cast on the next line throws.
        message = (IMMessage) getIntent().getSerializableExtra(INTENT_EXTRA_IMAGE);
        FileAttachment attachment = (FileAttachment) message.getAttachment();
        String thumbPath;
        // The cover source is chosen in order: local thumbnail path, then local file path, then
        // the remote URL.
        if (!TextUtils.isEmpty(attachment.getThumbPath())) {
            thumbPath = attachment.getThumbPath();
        } else if (!TextUtils.isEmpty(attachment.getPath())) {
            thumbPath = attachment.getPath();
        } else {
            thumbPath = attachment.getUrl();
        }


        // Blur radius 30 turns the cover into an unreadable preview. The default image is used
        // both while loading and on error.
        com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions()
                .transform(new jp.wasabeef.glide.transformations.BlurTransformation(30))
                .placeholder(R.drawable.nim_image_default)
                .error(R.drawable.nim_image_default);
        ImageLoader.load(this, thumbPath, show_mh_photo,options);

        String url = attachment.getUrl();
        // The full picture loads from the remote URL at once but stays hidden behind the cover
        // until it is pressed.
        ImageLoader.load(mContext, url, show_photo);
    }

    @Override
    protected void initEventAndData(Bundle savedInstanceState) {
        initView();
        initData();
    }

    @Override
    protected BasePresenter initPresenter() {
        return null;
    }

    public void initView() {
        show_photo = (ImageView) findViewById(R.id.show_photo);
        show_mh_photo = (ImageView) findViewById(R.id.show_mh_photo);
        photo_destroy = (LinearLayout) findViewById(R.id.photo_destroy);
        show_mh_photo_layout = (FrameLayout) findViewById(R.id.show_mh_photo_layout);
        // Returning true claims the whole gesture, so ACTION_UP is delivered. Pressing hides the
        // cover and releasing puts it back, unless the picture has already been destroyed.
        show_mh_photo_layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        show_mh_photo_layout.setVisibility(View.GONE);
                        time_free_tostop();
                        break;
                    case MotionEvent.ACTION_UP:
                        if (photo_destroy.getVisibility() != View.VISIBLE) {
                            show_mh_photo_layout.setVisibility(View.VISIBLE);
                        }
                        break;
                }
                return true;
            }
        });


    }

    /**
     * Cancelling here keeps a pending task from changing views after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(timer!=null){
            timer.cancel();
            timer=null;
        }
    }

}
