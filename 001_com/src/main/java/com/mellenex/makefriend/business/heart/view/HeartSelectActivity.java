/*
 * Shows recommended users as a swipeable card stack, plays the front card's video and opens a call
 * or a profile from it. initEventAndData builds the video player and views before initCardList and
 * presenter setup, because the card-show callback needs them. The presenter drives the loading,
 * empty, error, list and SVGA methods. Each time CardLayoutManager reports a new front card, its
 * bound item becomes currentBean, its video container and card view are stored, and refreshVideo
 * restarts playback. isResumed, set from the activity's resume and pause, decides whether
 * refreshVideo may play at all.
 */
package com.mellenex.makefriend.business.heart.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.basebizguotang.base.dialog.CallTipDialog;
import com.basebizguotang.base.mvp.YRBaseActivity;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mellenex.makefriend.MakeFriendNavigator;
import com.mellenex.makefriend.R;
import com.mellenex.makefriend.bean.GetRecommendUserListRespBean;
import com.mellenex.makefriend.business.heart.swipecard.CardLayoutManager;
import com.mellenex.makefriend.layout.CardConfig;
import com.mellenex.makefriend.layout.CardTouchCallback;
import com.mellenex.makefriend.mvp.heart.HeartSelectPresenter;
import com.mellenex.makefriend.mvp.heart.HeartSelectPresenterImpl;
import com.mellenex.makefriend.mvp.heart.HeartSelectView;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.ralrivel.player.video.VideoPlayerManager;
import com.alvetix.router.Router;
import com.alvetix.router.model.RouteRequest;
import com.albenix.usermanager.UserManager;
import com.prirelia.tool.ImageLoader;
import com.uikitguotang.uikit.loading.LoadingView;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import analytics.event.core.EventReporter;
import analytics.event.core.model.EventType;
import analytics.event.core.model.PageEvent;

public class HeartSelectActivity extends YRBaseActivity<HeartSelectPresenter> implements HeartSelectView {
    private RecyclerView recyclerView;
    private HeartSelectAdapter adapter;
    /**
     * Replaced together with touchHelper each time a list is shown.
     */
    CardTouchCallback cardLayoutHelper;
    ItemTouchHelper touchHelper;
    private SVGAImageView svgaView;
    private LoadingView loadingView;
    private VideoPlayerManager videoPlayer;
    private ViewGroup cardView;
    private ViewGroup videoParent;
    /**
     * refreshVideo returns before playing while this is false, so a card shown while paused stays
     * silent.
     */
    private boolean isResumed = false;

    /**
     * The item of the card now in front. It is compared by reference to skip reloading a card that
     * is already shown, and it is read by the call button.
     */
    private GetRecommendUserListRespBean.ListsBean currentBean;
    /**
     * Reset by each refresh and cleared by the play event listener, so the mute applies only once
     * per video.
     */
    private boolean firstPlay = true;

    private void initCardList() {
        adapter = new HeartSelectAdapter();
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                GetRecommendUserListRespBean.ListsBean item = (GetRecommendUserListRespBean.ListsBean) adapter.getItem(position);
                if (item != null) {
                    // The user id is turned into a string by concatenation before it is passed on.
                    MakeFriendNavigator.openUserInfo(mContext, item.getUser_id() + "");
                }
            }
        });
        CardLayoutManager cardLayoutManager = new CardLayoutManager();
        recyclerView.setLayoutManager(cardLayoutManager);
        CardConfig.init(super.mContext);
        cardLayoutManager.setOnCardShowListener(new CardLayoutManager.OnCardShowListener() {
            @Override
            public void onCardShow(View view) {
                // The tag is the list item that HeartSelectAdapter stored on the card's root view
                // when it was bound.
                GetRecommendUserListRespBean.ListsBean tag = (GetRecommendUserListRespBean.ListsBean) view.getTag();
                // onLayoutChildren calls back on every layout pass, so this check keeps a relayout
                // of the same front card from reloading its image and restarting its video.
                if (null == currentBean || currentBean != tag) {
                    currentBean = (GetRecommendUserListRespBean.ListsBean) view.getTag();
                    // These views belong to the front card and are used later by refreshVideo, so
                    // they must be stored before it runs.
                    videoParent = view.findViewById(R.id.video_view_parent);
                    cardView = view.findViewById(R.id.cardview_select);
                    ImageView imageView = view.findViewById(R.id.iv_background);
                    RequestOptions options = new RequestOptions()
                            .placeholder(R.drawable.makefriend_tyt_defaultbg)
                            .error(R.drawable.makefriend_tyt_defaultbg);
                    ImageLoader.load(mContext, tag.getCall_images(), imageView, options);
                    refreshVideo();
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.makefriend_activity_heart_select;
    }

    @Override
    public void showRecommendList(List<GetRecommendUserListRespBean.ListsBean> listBeans) {
        // The swipe callback receives the recycler view, the adapter and the same list object that
        // the adapter was given.
        recyclerView.setAdapter(adapter);
        adapter.setNewData(listBeans);
        cardLayoutHelper = new CardTouchCallback(recyclerView, adapter, listBeans);
        touchHelper = new ItemTouchHelper(cardLayoutHelper);
        touchHelper.attachToRecyclerView(recyclerView);
    }

    public void resumeVideo() {
        isResumed = true;
        if (null != videoPlayer) {
            // An empty URL means nothing is loaded to resume, so playback is rebuilt from
            // currentBean. This works only because isResumed was set first.
            if (!TextUtils.isEmpty(videoPlayer.getVideoUrl())) {
                videoPlayer.resume();
            } else {
                refreshVideo();
            }
        }
    }

    public void pauseVideo() {
        // Clearing the flag makes any refreshVideo call that comes while paused release the player
        // without playing.
        isResumed = false;
        if (null != videoPlayer) {
            videoPlayer.pause();
        }
    }

    @Override
    public void hideInitLoadingView() {
        loadingView.setVisibility(View.GONE);
        loadingView.stopLoading();
    }

    @Override
    protected void initEventAndData(Bundle savedInstanceState) {
        EventReporter.report(EventType.Page, PageEvent.xy_ym);
        // The player has to exist before initCardList, because the first card-show callback calls
        // refreshVideo, which uses it.
        videoPlayer = new VideoPlayerManager(super.mContext);
        videoPlayer.getPlayer().setLoop(true);
        recyclerView = findViewById(R.id.rv_card_list);
        loadingView = findViewById(R.id.loading_init);
        svgaView = findViewById(R.id.svga_call);
        svgaView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventReporter.report(EventType.Action, PageEvent.xy_ymspclick);
                // A user with no token whose first-call flag equals 1 gets the tip dialog instead,
                // and no call is started.
                if (TextUtils.isEmpty(UserManager.getInstance(mContext).getToken())
                        && UserManager.getInstance(mContext).getUserInfo().getIsFistCalls() == 1) {
                    new CallTipDialog(mContext).show();
                    return;
                }
                // With no card in front yet, a tap does nothing.
                if (null != currentBean) {
                    RouteRequest postcard = Router.getInstance().build("guotangapp://com.guotang.nblive/av_chat/p2p_av_chat");
                    postcard.withParam("type", 1);
                    postcard.withParam("from", 3);
                    postcard.withParam("attach", PageEvent.xy_ymspclick.getPageId());
                    postcard.withParam("remote_uid", currentBean.getUser_id());
                    postcard.navigate(mContext);
                }
            }
        });
        initCardList();
        // Called last so that every view and listener is in place before the presenter reports
        // back.
        mPresenter.init();
    }

    @Override
    protected HeartSelectPresenter initPresenter() {
        return new HeartSelectPresenterImpl(super.mContext, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player is destroyed after the base class has done its own teardown.
        if (null != videoPlayer) {
            videoPlayer.destroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        pauseVideo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeVideo();
    }

    @Override
    public void showDataEmpty() {
        loadingView.setVisibility(View.VISIBLE);
        loadingView.showEmpty();
    }

    @Override
    public void showInitFailedView(String msg) {
        loadingView.setVisibility(View.VISIBLE);
        loadingView.showError(msg, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry reruns the presenter's initial load.
                mPresenter.init();
            }
        });
    }

    @Override
    public void showInitLoadingView() {
        loadingView.setVisibility(View.VISIBLE);
        loadingView.showLoading();
        loadingView.startLoading();
    }

    @Override
    public void playSvga(String url) {
        // Clears any view animation before the parse result comes back. The parse runs through a
        // callback, and onComplete loads and starts the new item.
        svgaView.clearAnimation();
        new SVGAParser(super.mContext).parse(url, new SVGAParser.ParseCompletion() {
            @Override
            public void onError() {

            }

            @Override
            public void onComplete(@NotNull SVGAVideoEntity videoItem) {
                // Guards the callback, which arrives after parsing finishes.
                if (null != svgaView) {
                    svgaView.setVideoItem(videoItem);
                    svgaView.setLoops(0);
                    svgaView.startAnimation();
                }
            }
        });
    }

    public void refreshVideo() {
        // Every call first resets the mute flag and releases the current video, so even a call
        // that returns early stops the previous card's playback.
        firstPlay = true;
        if (null != videoPlayer) {
            videoPlayer.release();
        }
        if (!isResumed) {
            return;
        }
        if (null == currentBean) {
            return;
        }
        String iVideoUrl = currentBean.getIVideoUrl();
        // A card with no video hides the card view, but INVISIBLE keeps its space in the layout.
        if (TextUtils.isEmpty(iVideoUrl)) {
            cardView.setVisibility(View.INVISIBLE);
            return;
        }
        cardView.setVisibility(View.VISIBLE);
        // Sound starts on, and the listener below mutes it on the first matching event of this
        // refresh only.
        videoPlayer.getPlayer().setMute(false);
        videoPlayer.setPlayEventListener(new VideoPlayerManager.PlayEventListener() {
            @Override
            public void onPlayEvent(int i, Bundle bundle) {
                // Mute only when event 2007 first arrives after a refresh
                if (2007 == i) {
                    if (firstPlay) {
                        videoPlayer.getPlayer().setMute(true);
                    }
                    firstPlay = false;
                }
            }
        });
        // Plays into the container that the last onCardShow stored for the same card as
        // currentBean.
        videoPlayer.play(videoParent, iVideoUrl);
    }
}
