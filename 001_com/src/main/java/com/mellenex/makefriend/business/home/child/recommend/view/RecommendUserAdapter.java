/*
 * Binds recommended-user cards and drives one shared looping video player that follows the list's
 * scrolling. The constructor creates the player, converts the dp thresholds and registers a scroll
 * listener on the given RecyclerView. As the user scrolls, the listener picks one adapter position
 * and calls playCurrentVideo, which releases the player, hides the previous card's video views and
 * then plays the chosen card's video in that card's container. The mute methods keep
 * mutedPosition, the player's mute flag and the sound icon in step, and pause/resume gate autoplay
 * through autoPlayEnabled.
 */
package com.mellenex.makefriend.business.home.child.recommend.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.basebizguotang.base.resource.ResourceManager;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mellenex.makefriend.R;
import com.ralrivel.player.video.VideoPlayerManager;
import com.prirelia.tool.AppLogger;
import com.prirelia.tool.DeviceUtils;
import com.prirelia.tool.ImageLoader;
import com.uikitguotang.uikit.FullMarginLayout;
import com.uikitguotang.uikit.LiveStatusTagView;

public class RecommendUserAdapter extends BaseQuickAdapter<RecommendUserBean, BaseViewHolder> {

    /**
     * The list this adapter binds into; its screen position is the frame for the scroll maths and
     * its holders are looked up by adapter position.
     */
    private RecyclerView recyclerView;
    /**
     * 上下滑动时，估算出播放的视频小视图，计算出视图的位置
     */
    private int currentPlayPosition = 0;
    /**
     * 上下滑动时，估算出播放的视频小视图，视图的最小高度
     */
    private int videoHeightPx;
    /**
     * 向上滑动时，判断首个可见条目是否仍在列表内的容差
     */
    private int scrollMarginPx;

    /**
     * A single player for all cards, so only one video plays at a time; playCurrentVideo releases
     * it before each new video.
     */
    private VideoPlayerManager player;
    /**
     * Views of the card chosen last, kept so the next playCurrentVideo can hide them and so the
     * event listener can change this container's background.
     */
    private ViewGroup videoContainer;
    private ImageView soundIcon;
    /**
     * Cleared by pause and set by resume; while false, playCurrentVideo still releases the player
     * but starts nothing.
     */
    private boolean autoPlayEnabled = true;
    /**
     * Set to true by each playCurrentVideo and cleared at the first 2007 event, so that event
     * mutes the video only once per start.
     */
    private boolean pendingMuteOnStart = true;
    /**
     * Adapter position, headers included, of the muted video, or -1 when none is muted.
     */
    private int mutedPosition = -1;
    private Fragment fragment;

    /**
     * The context is stored in the inherited mContext before the player and the dp sizes use it.
     * The RecyclerView must be the one showing this adapter, because the scroll listener reads its
     * layout manager.
     */
    public RecommendUserAdapter(Context mContext, RecyclerView recyclerView, Fragment fragment) {
        super(R.layout.makefriend_layout_home_fragment_recommend_user_item);
        this.mContext = mContext;
        this.recyclerView = recyclerView;
        this.fragment = fragment;

        player = new VideoPlayerManager(this.mContext);
        // Looping keeps a card's video repeating for as long as that card stays chosen.
        player.getPlayer().setLoop(true);
        // 上下滑动时，估算出播放的视频小视图，视图的最小高度
        videoHeightPx = DeviceUtils.dp2px(this.mContext, 180.0F);
        // A 5dp tolerance; on a screen with a density of 3 it is 15px.
        scrollMarginPx = DeviceUtils.dp2px(this.mContext, 5.0F);
        setupScrollListener();
    }

    /** 页面滑动监听器 */
    private void setupScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (layoutManager == null) {
                    return;
                }

                // These are adapter positions, headers included, the same space as
                // currentPlayPosition.
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                //向下滑动时，选取视频区域完整位于列表内且中心离列表中心最近的条目
                int recyclerParentTop = getViewLocation(RecommendUserAdapter.this.recyclerView)[1];
                int recyclerParentBottom = recyclerParentTop + RecommendUserAdapter.this.recyclerView.getHeight();

                int recyclerCenter = (recyclerParentTop + recyclerParentBottom) / 2;
                int minMarginOne = Integer.MAX_VALUE;
                // Starting from the current position means that if no item qualifies, or dy is 0,
                // the selection stays the same.
                int newVideoViewCenter = currentPlayPosition;
                if (dy > 0) {
                    for (int position = firstVisibleItemPosition; position <= lastVisibleItemPosition; position++) {
                        View view = layoutManager.findViewByPosition(position);
                        if (view == null) {
                            continue;
                        }
                        //获得当前item的view对应的Top坐标
                        int viewTop = getViewLocation(view)[1];
                        int viewCenter = viewTop + view.getHeight() / 2;
                        int margin = Math.abs(viewCenter - recyclerCenter);
                        //视频区域底部的屏幕坐标
                        int currentPlayViewTop = viewTop + videoHeightPx;
                        // Example: the list top is 200 and its height 1000, so the bottom is 1200
                        // and the centre 700, with videoHeightPx 540. An item with top 500 and
                        // height 600 has its centre at 800 (margin 100) and its video bottom at
                        // 1040, which is under 1200, so it qualifies. An item with top 1100 does
                        // not. The strict test keeps the earlier item on a tie.
                        if ((currentPlayViewTop < recyclerParentBottom) && (minMarginOne > margin)) {
                            minMarginOne = margin;
                            newVideoViewCenter = position;
                        }
                    }

                } else if (dy < 0) {
                    // When scrolling up, only the first visible view is tested. Example: the list
                    // top is 200 and the tolerance 15. A card whose top is 197 gives 212, which is
                    // at least 200, so it is chosen. A card whose top is 150 gives 165, so the
                    // next position is chosen. A header view is not a FullMarginLayout, so it also
                    // passes to the next position.
                    View view = layoutManager.findViewByPosition(firstVisibleItemPosition);
                    if (view instanceof FullMarginLayout
                            && getViewLocation(view)[1] + scrollMarginPx >= recyclerParentTop) {
                        newVideoViewCenter = firstVisibleItemPosition;
                    } else {
                        newVideoViewCenter = firstVisibleItemPosition + 1;
                    }
                }
                // The video restarts only when the chosen position changes, not on every scroll
                // pixel.
                if (newVideoViewCenter != currentPlayPosition) {
                    currentPlayPosition = newVideoViewCenter;
                    AppLogger.log("mCurrentPlayVideoPosition=" + currentPlayPosition);
                    playCurrentVideo();
                }
            }
        });
    }

    @Override
    protected void convert(BaseViewHolder helper, RecommendUserBean item) {
        helper.setText(R.id.tv_every_min1, ResourceManager.getInstance().getString(R.string.basebiz_unit_every_min));
        helper.setText(R.id.tv_every_min2, ResourceManager.getInstance().getString(R.string.basebiz_unit_every_min));
        //星级颜色
        if (1 == item.getGoddessStatus()) {
            helper.setGone(R.id.iv_star, true);
            switch (item.getStarRating()) {
                case 1:
                    helper.setImageResource(R.id.iv_star, R.drawable.base_one_star);
                    break;
                case 2:
                    helper.setImageResource(R.id.iv_star, R.drawable.base_two_star);
                    break;
                case 3:
                    helper.setImageResource(R.id.iv_star, R.drawable.base_three_star);
                    break;
                case 4:
                    helper.setImageResource(R.id.iv_star, R.drawable.base_four_star);
                    break;
                case 5:
                    helper.setImageResource(R.id.iv_star, R.drawable.base_five_star);
                    break;
                case 6:
                    helper.setImageResource(R.id.iv_star, R.drawable.base_six_star);
                    break;
            }
        } else {
            helper.setGone(R.id.iv_star, false);
        }
        //直播状态
        LiveStatusTagView liveStatusTagView = helper.getView(R.id.live_status);
        liveStatusTagView.setLiveStatus(item.getLiveStatus());

        //背景
        ImageView ivBackground = helper.getView(R.id.iv_background);
        String iBackgroundImage = item.getIBackgroundImage();
        // With a null URL, the pending Glide request and the drawable are cleared so that a
        // recycled view does not keep the previous user's background.
        if (null != iBackgroundImage) {
            int screenWidth = DeviceUtils.getScreenWidth(mContext);
            int margin60 = DeviceUtils.dp2px(mContext, 60.0F);
            // The image is loaded at the screen width minus 60dp.
            ImageLoader.load(fragment, iBackgroundImage, ivBackground, screenWidth - margin60);
        } else {
            Glide.with(ivBackground).clear(ivBackground);
            ivBackground.setImageDrawable(null);
        }

        //头像
        ImageView ivHead = helper.getView(R.id.iv_avatar);
        ImageLoader.load(fragment, item.getIUserAvatar(), ivHead, DeviceUtils.dp2px(mContext, 43.0F));
        helper.setText(R.id.tv_name, item.getIUserName());
        helper.setText(R.id.tv_signature, item.getIUserSign());
        helper.setText(R.id.tv_video_price, item.getIVideoPrice());
        helper.setText(R.id.tx_mz_price, item.getRicePrice());

        // These child ids are reported to the adapter's item-child click listener.
        helper.addOnClickListener(R.id.iv_sound_play);
        helper.addOnClickListener(R.id.rl_content);
        helper.addOnClickListener(R.id.rl_mizu_price_dialog);
    }

    /** 获得控件位置 */
    public int[] getViewLocation(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location;
    }

    /** pause */
    public void pause() {
        // The flag is cleared first, so a playCurrentVideo triggered by scrolling while paused
        // starts nothing.
        autoPlayEnabled = false;
        if (player != null) {
            player.pause();
        }
    }

    /** play */
    public void resume() {
        // Resuming replays the current position from the start, because playCurrentVideo releases
        // the player first.
        autoPlayEnabled = true;
        playCurrentVideo();
    }

    /**
     * 播放选中的视频
     */
    public void playCurrentVideo() {
        mutedPosition = -1;
        pendingMuteOnStart = true;
        // The old card's icon and container are hidden so that they do not keep a stale frame
        // after the release.
        if (player != null) {
            player.release();
            if (soundIcon != null) {
                soundIcon.setVisibility(View.INVISIBLE);
            }
            if (videoContainer != null) {
                videoContainer.setVisibility(View.INVISIBLE);
            }
        }

        if (!autoPlayEnabled) {
            return;
        }
        // A position of 0 is moved past the headers; with one header it becomes 1, the first data
        // item, because the data index is the adapter position minus the header count.
        if (currentPlayPosition == 0) {
            currentPlayPosition = currentPlayPosition + getHeaderLayoutCount();
        }
        RecommendUserBean item = getItem(currentPlayPosition - getHeaderLayoutCount());
        if (item == null) {
            return;
        }

        //查找对应位置的ViewHolder
        RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(currentPlayPosition);
        // No holder means the card is not laid out now, so nothing plays until the selection
        // changes or resume is called.
        if (viewHolder == null) {
            return;
        }
        View itemView = viewHolder.itemView;
        //判断 这个view 是不是我们想要播放视频的view
        if (!(itemView instanceof FullMarginLayout)) {
            return;
        }
        String videoUrl = item.getIVideoUrl();

        //获得控件
        soundIcon = itemView.findViewById(R.id.iv_sound_play);
        videoContainer = itemView.findViewById(R.id.video_view_parent);
        // The container stays transparent until event 2003 gives it the player background.
        videoContainer.setBackgroundResource(android.R.color.transparent);

        // With no URL, the card's video views stay hidden and the player, already released, stays
        // idle.
        if (TextUtils.isEmpty(videoUrl)) {
            soundIcon.setVisibility(View.INVISIBLE);
            videoContainer.setVisibility(View.INVISIBLE);
            return;
        }
        soundIcon.setVisibility(View.VISIBLE);
        videoContainer.setVisibility(View.VISIBLE);
        // The mute flag and the icon are set together, so the icon always matches the sound state.
        if (mutedPosition == currentPlayPosition) {
            player.getPlayer().setMute(true);
            ImageLoader.load(fragment, R.mipmap.makefriend_ic_video_sound_pause, soundIcon);
        } else {
            player.getPlayer().setMute(false);
            ImageLoader.load(fragment, R.mipmap.makefriend_ic_video_sound_play, soundIcon);
        }

        //设置监听事件
        player.setPlayEventListener(new VideoPlayerManager.PlayEventListener() {
            @Override
            public void onPlayEvent(int event, Bundle bundle) {
                if (2003 == event) {
                    videoContainer.setBackgroundResource(R.drawable.makefriend_bg_video_player_view);
                }
                if (2007 == event) {
                    if (pendingMuteOnStart) {
                        muteVideo(currentPlayPosition);
                    }
                    pendingMuteOnStart = false;
                }
            }
        });
        //播放视频
        player.play(videoContainer, videoUrl);
    }

    /** 切换声音 */
    public void toggleMute(int position) {
        // When the muted position is the playing one, this toggles to unmute; otherwise it mutes.
        // position is a data position, and muteVideo adds the header count to it.
        if (mutedPosition == currentPlayPosition) {
            unmuteVideo();
        } else {
            muteVideo(position);
        }
    }

    private void unmuteVideo() {
        mutedPosition = -1;
        player.getPlayer().setMute(false);
        if (soundIcon != null) {
            ImageLoader.load(fragment, R.mipmap.makefriend_ic_video_sound_play, soundIcon);
        }
    }

    private void muteVideo(int position) {
        // Example: with one header, data position 2 stores 3, which matches a currentPlayPosition
        // of 3, so the next toggle unmutes.
        mutedPosition = position + getHeaderLayoutCount();
        player.getPlayer().setMute(true);
        if (soundIcon != null) {
            ImageLoader.load(fragment, R.mipmap.makefriend_ic_video_sound_pause, soundIcon);
        }
    }
}
