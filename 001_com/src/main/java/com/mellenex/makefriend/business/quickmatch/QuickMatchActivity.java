/*
 * Runs a quick-match screen as a timed sequence. When the screen is created, it binds the views
 * and plays a looping "searching" SVGA animation. Two seconds later the handler sends a match
 * request. A successful response is kept in matchData and shown as two avatars sliding in with the
 * match's profile fields. 1.5 seconds after that, the handler reveals the detail card, the chat
 * buttons and a love animation. Error codes "0" and "1" leave the searching area showing a
 * message, and only "1" adds a retry button. Any retry restarts the whole sequence through handler
 * messages 1 and 2.
 */
package com.mellenex.makefriend.business.quickmatch;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.basebizguotang.base.mvp.BasePresenter;
import com.basebizguotang.base.mvp.YRBaseActivity;
import com.basebizguotang.base.net.rx.BaseObserver;
import com.basebizguotang.base.net.rx.RxSchedulers;
import com.basebizguotang.base.network.request.RequestParams;
import com.mellenex.makefriend.R;
import com.mellenex.makefriend.api.MakeFriendApi;
import com.mellenex.makefriend.bean.MatchDataRespBean;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.alvetix.router.Router;
import com.alvetix.router.model.RouteRequest;
import com.albenix.usermanager.UserManager;
import com.prirelia.tool.ImageLoader;
import com.uikitguotang.uikit.handler.WeakHandler;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 快速匹配
 */
public class QuickMatchActivity extends YRBaseActivity implements View.OnClickListener {

    private LinearLayout matchInfoLayout;
    private LinearLayout buttonLayout;
    private ImageView againErrorButton;
    private ImageView againButton;

    /**
     * svgaImage plays the searching animation and then, on error, the home animation. loveSvga
     * plays only in the success stage.
     */
    private SVGAImageView svgaImage,loveSvga;
    private TextView matchingTagText;
    /**
     * womanAvatar shows the matched user. manAvatar and centerManAvatar both show the logged-in
     * user's avatar, and centerManAvatar appears only in the error state.
     */
    private ImageView womanAvatar,manAvatar,centerManAvatar;

    private LinearLayout goddessInfoLayout;
    private TextView nicknameText;
    private TextView ageText;
    private TextView professionText;
    private TextView cityText;
    private TextView tag1Text;
    private TextView tag2Text;
    private TextView tag3Text;
    /**
     * Created in initHandler. Its messages 1 and 2 move the screen from searching to request, and
     * from match info to success.
     */
    public WeakHandler handler;
    /**
     * Last successful response. It is null until the first success and showMatching does not clear
     * it. The avatar click and the call and chat buttons read it.
     */
    private MatchDataRespBean matchData;
    @Override
    protected int getLayoutId() {
        return R.layout.makefriend_activity_quickmatch;
    }

    @Override
    protected BasePresenter initPresenter() {
        // No presenter is used. The match request is made directly in requestMatch.
        return null;
    }
    @Override
    protected void initEventAndData(Bundle savedInstanceState) {
        // initView also starts the first searching cycle.
        initView();
    }
    private void requestMatch(){
        // Sends empty request params. The observer receives mCompositeDisposable, so the
        // subscription belongs to the activity's disposable set.
        MakeFriendApi.quickMatch(RequestParams.create()).compose(RxSchedulers.<MatchDataRespBean>applySchedulers()).subscribe(new BaseObserver<MatchDataRespBean>(this,mCompositeDisposable) {
            @Override
            public void handleResult(MatchDataRespBean data) {
                matchData = data;
                showMatchInfo();
            }

            @Override
            public void handleException(Throwable e, String code, String msg) {
                // Code "1" calls showError(msg, true) and shows the retry button. Code "0" shows
                // only the message. Any other code just toasts msg, so the searching animation and
                // text stay on screen.
                if ("0".equals(code)){
                    showError(msg,false);
                }else if ("1".equals(code)){
                    showError(msg,true);
                }else {
                    toastMessage(msg);
                }
            }

            @Override
            public boolean isToastBusinessError() {
                return false;
            }

            @Override
            public boolean isToastCommError() {
                return false;
            }
        });
    }
    /**
     * Resets the screen to the searching state by hiding every result view. It runs once at start
     * and again from either retry button.
     */
    private void showMatching(){
        matchInfoLayout.setVisibility(View.GONE);
        buttonLayout.setVisibility(View.GONE);

        againErrorButton.setVisibility(View.GONE);
        againButton.setVisibility(View.GONE);
        goddessInfoLayout.setVisibility(View.GONE);

        loveSvga.setVisibility(View.GONE);
        svgaImage.setVisibility(View.VISIBLE);
        matchingTagText.setVisibility(View.VISIBLE);
        centerManAvatar.setVisibility(View.GONE);
        matchingTagText.setText("正在寻找适合您的女神...");
        // Parsing is asynchronous. On completion the video is set, played from frame 0 and looped
        // 99 times. onError does nothing, so svgaImage keeps whatever it showed before.
        new SVGAParser(mContext).parse("make_friend_quick_matching.svga", new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(@NotNull SVGAVideoEntity videoItem) {
                if (svgaImage != null){
                    svgaImage.setVideoItem(videoItem);
                    svgaImage.stepToFrame(0,true);
                    svgaImage.setLoops(99);
                }
            }

            @Override
            public void onError() {

            }
        });
        // Message 1 calls requestMatch after 2000 ms, so the searching animation always shows for
        // at least that long before the request is sent.
        handler.sendEmptyMessageDelayed(1,2000);
    }
    /**
     * Error state. svgaImage is still visible from showMatching and switches to the home
     * animation, while matchInfoLayout stays hidden.
     */
    private void showError(String msg,boolean isShowAgain) {
        if (isShowAgain) {
            againErrorButton.setVisibility(View.VISIBLE);
        } else {
            againErrorButton.setVisibility(View.GONE);
        }
        matchingTagText.setText(msg);
        centerManAvatar.setVisibility(View.VISIBLE);
        // The logged-in user's avatar fills the center slot next to the error message.
        String avator = UserManager.getInstance(mContext).getUserInfo().getAvatar();
        ImageLoader.load(mContext, avator, centerManAvatar);
        new SVGAParser(mContext).parse("make_friend_quick_match_home.svga", new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(@NotNull SVGAVideoEntity videoItem) {
                if (svgaImage != null){
                    svgaImage.setVideoItem(videoItem);
                    svgaImage.stepToFrame(0,true);
                    svgaImage.setLoops(99);
                }
            }

            @Override
            public void onError() {

            }
        });
    }
    /**
     * Runs from message 2, 1500 ms after showMatchInfo. It adds the detail card, buttons and love
     * animation on top of the match layout that is already visible.
     */
    public void showSuccess(){
        goddessInfoLayout.setVisibility(View.VISIBLE);
        againButton.setVisibility(View.VISIBLE);
        buttonLayout.setVisibility(View.VISIBLE);
        loveSvga.setVisibility(View.VISIBLE);

        new SVGAParser(mContext).parse("make_friend_quick_match_success.svga", new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(@NotNull SVGAVideoEntity videoItem) {
                if (loveSvga != null){
                    loveSvga.setVideoItem(videoItem);
                    loveSvga.stepToFrame(0, true);
                    loveSvga.setLoops(99);
                }
            }

            @Override
            public void onError() {

            }
        });
    }
    /**
     * If there is no data, the context is gone or the activity is finishing, it returns before
     * posting message 2, so showSuccess never runs for that response.
     */
    public void showMatchInfo(){
        if(matchData == null)
            return;
        if(mContext == null){
            return;
        }
        if(isFinishing()){
            return;
        }
        svgaImage.setVisibility(View.GONE);
        matchingTagText.setVisibility(View.GONE);
        againErrorButton.setVisibility(View.GONE);
        matchInfoLayout.setVisibility(View.VISIBLE);

        // After a retry the avatars may still hold the previous slide-in, so it is cleared before
        // the new one starts.
        if(womanAvatar.getAnimation()!=null){
            womanAvatar.clearAnimation();
        }
        if(manAvatar.getAnimation()!=null){
            manAvatar.clearAnimation();
        }

        Animation leftGoinAnimation = AnimationUtils.loadAnimation(this, R.anim.makefriend_head_right_goin_animation);
        womanAvatar.startAnimation(leftGoinAnimation);

        Animation rightGoinAnimation = AnimationUtils.loadAnimation(this, R.anim.makefriend_head_left_goin_animation);
        manAvatar.startAnimation(rightGoinAnimation);
        String avator = UserManager.getInstance(mContext).getUserInfo().getAvatar();
        ImageLoader.load(mContext, avator, manAvatar);
        //加载对方头像
        ImageLoader.load(mContext, matchData.getAvatar(), womanAvatar);
        womanAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The uid goes to the profile route as a string built by concatenation.
                RouteRequest postcard = Router.getInstance().build("guotangapp://com.guotang.nblive/user_info/personal_center");
                postcard.withParam("uid", matchData.getId() + "");
                postcard.navigate(mContext);
            }
        });
        // Each text field is hidden when its value is null or empty. This keeps text from an
        // earlier match off the screen.
        String age = matchData.getAge();
        if (!TextUtils.isEmpty(age)) {
            ageText.setText(age);
            ageText.setVisibility(View.VISIBLE);
        } else {
            ageText.setVisibility(View.GONE);
        }
        String nickname = matchData.getNickname();
        if (!TextUtils.isEmpty(nickname)) {
            nicknameText.setText(nickname);
            nicknameText.setVisibility(View.VISIBLE);
        } else {
            nicknameText.setVisibility(View.GONE);
        }

        String profession = matchData.getProfession_tags();
        if (!TextUtils.isEmpty(profession)) {
            professionText.setText(profession);
            professionText.setVisibility(View.VISIBLE);
        } else {
            professionText.setVisibility(View.GONE);
        }

        String city = matchData.getCity();
        if (!TextUtils.isEmpty(city)) {
            cityText.setText(city);
            cityText.setVisibility(View.VISIBLE);
        } else {
            cityText.setVisibility(View.GONE);
        }
        // Up to three tags are shown by index. For example, ["a", ""] shows tag1 as "a", hides
        // tag2 because it is empty, and hides tag3 because the size is 2. A null list hides all
        // three.
        List<String> tags = matchData.getTags();
        if(tags != null) {
            if (tags.size() > 0 && !TextUtils.isEmpty(tags.get(0))) {
                tag1Text.setText(tags.get(0));
                tag1Text.setVisibility(View.VISIBLE);
            } else {
                tag1Text.setVisibility(View.GONE);
            }

            if (tags.size() > 1 && !TextUtils.isEmpty(tags.get(1))) {
                tag2Text.setText(tags.get(1));
                tag2Text.setVisibility(View.VISIBLE);
            } else {
                tag2Text.setVisibility(View.GONE);
            }
            if (tags.size() > 2 && !TextUtils.isEmpty(tags.get(2))) {
                tag3Text.setText(tags.get(2));
                tag3Text.setVisibility(View.VISIBLE);
            } else {
                tag3Text.setVisibility(View.GONE);
            }
        } else {
            tag1Text.setVisibility(View.GONE);
            tag2Text.setVisibility(View.GONE);
            tag3Text.setVisibility(View.GONE);
        }
        // Message 2 triggers showSuccess after 1500 ms, giving the slide-in animations time to
        // play first.
        handler.sendEmptyMessageDelayed(2,1500);
    }
    /**
     * initHandler must run before showMatching, because showMatching posts message 1 to the
     * handler.
     */
    private void initView() {
        svgaImage = (SVGAImageView) findViewById(R.id.svga_image);
        womanAvatar = (ImageView) findViewById(R.id.user_woman_avator);
        manAvatar = (ImageView) findViewById(R.id.user_man_avator);

        loveSvga = (SVGAImageView) findViewById(R.id.svga_love_image);
        matchingTagText = (TextView) findViewById(R.id.tv_matching_tag);

        centerManAvatar = (ImageView) findViewById(R.id.svg_center_man_avator);
        buttonLayout = (LinearLayout) findViewById(R.id.ll_button_bg);
        againErrorButton = (ImageView) findViewById(R.id.im_btn_again_error);
        againButton = (ImageView) findViewById(R.id.im_btn_again);
        matchInfoLayout = (LinearLayout) findViewById(R.id.rl_match_info_bg);
        goddessInfoLayout = (LinearLayout) findViewById(R.id.ll_godness_info);
        nicknameText = (TextView) findViewById(R.id.tv_godness_nickname);
        ageText = (TextView) findViewById(R.id.tx_match_godness_age);
        professionText = (TextView) findViewById(R.id.tx_match_godness_profession);
        cityText = (TextView) findViewById(R.id.tx_match_godness_city);
        tag1Text = (TextView) findViewById(R.id.tx_match_godness_tags1);
        tag2Text = (TextView) findViewById(R.id.tx_match_godness_tags2);
        tag3Text = (TextView) findViewById(R.id.tx_match_godness_tags3);
        findViewById(R.id.bt_send_message).setOnClickListener(this);
        findViewById(R.id.bt_send_voide).setOnClickListener(this);
        againButton.setOnClickListener(this);
        againErrorButton.setOnClickListener(this);
        findViewById(R.id.close).setOnClickListener(this);
        initHandler();
        showMatching();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Both retry buttons restart the cycle. matchData is kept until a new success replaces it.
        if (id == R.id.im_btn_again || id ==R.id.im_btn_again_error ){
            showMatching();
        } else if (id ==R.id.close ){
            finish();
        }else if (id ==R.id.bt_send_voide ){
            // No call is possible until a match has succeeded.
            if (matchData == null) {
                return;
            }
            RouteRequest postcard = Router.getInstance().build("guotangapp://com.guotang.nblive/av_chat/p2p_av_chat");
            postcard.withParam("type", 1);
            // remote_uid is passed as the id value itself, while the profile route receives it as
            // a string.
            postcard.withParam("remote_uid", matchData.getId());
            postcard.navigate(mContext);
        }else if (id ==R.id.bt_send_message ){
            if (matchData == null) {
                return;
            }
            // Opens the chat with the match's getYunxin_accid value.
            com.mellenex.makefriend.MakeFriendNavigator.openChat(mContext,matchData.getYunxin_accid());
        }
    }

    @Override
    protected void onDestroy() {
        // Drops pending messages 1 and 2 so requestMatch and showSuccess are not invoked after
        // destruction.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @SuppressLint("HandlerLeak")
    public void initHandler() {
        // Each case reads the activity through mWeakReferenceObject and does nothing when get
        // returns null.
        handler = new WeakHandler<QuickMatchActivity>(this) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1: // 开始请求匹配
                        QuickMatchActivity reference = mWeakReferenceObject.get();
                        if(reference != null){
                            reference.requestMatch();
                        }
                        break;
                    case 2: // 展示匹配成功布局
                        QuickMatchActivity reference2 = mWeakReferenceObject.get();
                        if(reference2 != null){
                            reference2.showSuccess();
                        }
                        break;
                }
            }
        };
    }
}
