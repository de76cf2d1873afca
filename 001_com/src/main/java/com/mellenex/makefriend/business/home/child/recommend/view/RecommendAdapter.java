/*
 * Runs a recommended-users list in which only one row at a time plays its video, through one
 * shared VideoPlayerManager. The scroll listener picks the row to play and stores its adapter
 * position in currentPosition, then calls startPlay. startPlay releases the player, hides the
 * previous row's views, and attaches the player to the chosen row if that row is on screen and has
 * a video URL. convert only binds row data, with the banner header delegated to the fragment.
 * pause and resume gate playback through the active flag, and the mute methods keep
 * playingPosition in step with the sound icon.
 */
package com.mellenex.makefriend.business.home.child.recommend.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.basebizguotang.base.resource.ResourceManager;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mellenex.makefriend.R;
import com.ralrivel.player.video.VideoPlayerManager;
import com.prirelia.tool.AppLogger;
import com.prirelia.tool.DeviceUtils;
import com.prirelia.tool.ImageLoader;
import com.uikitguotang.uikit.FullMarginLayout;
import com.uikitguotang.uikit.LiveStatusTagView;
import com.uikitguotang.uikit.youth.banner.Banner;

public class RecommendAdapter extends BaseMultiItemQuickAdapter<RecommendUserItem, BaseViewHolder> {

    /**
     * Adapter position (header views included) of the row chosen to play, not an index into the
     * data list; startPlay subtracts getHeaderLayoutCount() to get the data index.
     */
    private int currentPosition = 0;//视频播放位置
    private RecyclerView recyclerView;
    private VideoPlayerManager videoPlayer;
    private boolean active = true;//是否激活
    private RecommendFragment fragment;
    /**
     * Height of the video area (180dp); a row counts as playable when scrolling down only if this
     * much of it fits above the list's bottom edge.
     */
    private int playHeight;
    private int topMargin;
    /**
     * Mute marker: muteVideo sets it to a position and unmuteVideo sets it back to -1; toggleSound
     * compares it with currentPosition to decide which way to switch.
     */
    private int playingPosition = -1;
    /**
     * Views from the row that last got the player, kept so the next startPlay can hide them before
     * it moves the player to another row.
     */
    private ImageView soundIcon;
    private ViewGroup videoParent;
    /**
     * Reset on every startPlay, so only the first 2007 event after each start mutes the video.
     */
    private boolean firstPlay = true;

    /**
     * Type 0 is a user row and type 1 is the banner header; a user row's layout is assumed to
     * inflate as FullMarginLayout, since both the scroll logic and startPlay test for it.
     */
    public RecommendAdapter(RecommendFragment fragment, RecyclerView recyclerView) {
        super(null);
        addItemType(0, R.layout.makefriend_layout_home_fragment_recommend_user_item);// 正常的Item
        addItemType(1, R.layout.makefriend_layout_recommend_header);// header

        this.fragment = fragment;
        mContext = fragment.getContext();
        this.recyclerView = recyclerView;

        // One player is reused for every row and set to loop; the scroll listener is attached
        // here, so it is tied to the RecyclerView given to this constructor.
        videoPlayer = new VideoPlayerManager(mContext);
        videoPlayer.getPlayer().setLoop(true);
        playHeight = DeviceUtils.dp2px(mContext,180);
        topMargin = DeviceUtils.dp2px(mContext,5);

        addScrollListener();
    }

    private void addScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if(layoutManager == null) {
                    return;
                }

                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();

                // Screen coordinates are used on both sides so item positions and list bounds can
                // be compared directly. Example: list top 200 and height 1000 give bottom 1200 and
                // centre 700.
                int[] listPosition = getScreenLocation(RecommendAdapter.this.recyclerView);
                int top = listPosition[1];
                int bottom = top + RecommendAdapter.this.recyclerView.getHeight();
                int listViewCenterY = (top + bottom) / 2;

                int newVideoPosition = currentPosition;

                // Scrolling down picks the visible row whose centre is nearest the list centre,
                // out of rows whose top plus playHeight is above the bottom. With bottom 1200 and
                // playHeight 540, a row starting at 1100 is skipped. If no row qualifies, the
                // position stays unchanged.
                if(dy > 0){
                    int diff = Integer.MAX_VALUE;
                    for (int i = firstVisibleItemPosition; i <= lastVisibleItemPosition; i++) {
                        View childView = layoutManager.findViewByPosition(i);
                        if(childView != null){
                            int[] childPosition = getScreenLocation(childView);
                            int childViewCenterY = childPosition[1] + childView.getHeight() / 2;
                            //Item的中心点跟列表中心点误差距离
                            int currentDiff = Math.abs(listViewCenterY - childViewCenterY);

                            if(childPosition[1] + playHeight < bottom){
                                if(diff > currentDiff){
                                    newVideoPosition = i;
                                    diff = currentDiff;
                                }
                            }
                        }
                    }
                } else if(dy < 0){
                    // 第一个可见Item已滑出顶部时播放下一个
                    View childView = layoutManager.findViewByPosition(firstVisibleItemPosition);
                    // A FullMarginLayout (user row) whose top plus 5dp has gone above the list top
                    // passes playback to the next row. Any other first view, such as the header,
                    // always gives the next position.
                    if(childView instanceof FullMarginLayout){
                        int[] childPosition = getScreenLocation(childView);
                        if(childPosition[1] + topMargin < top){
                            newVideoPosition = firstVisibleItemPosition + 1;
                        } else {
                            newVideoPosition = firstVisibleItemPosition;
                        }
                    } else {
                        newVideoPosition = firstVisibleItemPosition + 1;
                    }
                }

                // Playback restarts only when the chosen position actually changes, so ordinary
                // scrolling within one row does not reload the video.
                if(newVideoPosition != currentPosition){
                    currentPosition = newVideoPosition;
                    AppLogger.log("mCurrentPlayVideoPosition=" + currentPosition);
                    startPlay();
                }
            }
        });
    }

    @Override
    protected void convert(BaseViewHolder helper, RecommendUserItem item) {
        // Header rows only get their banner set up by the fragment, and none of the user-row
        // binding below applies to them.
        if(item.getItemType() == 1) {
            Banner banner = (Banner) helper.getView(R.id.banner_advertisement);
            fragment.initBanner(banner);
            return;
        }

        //每分钟
        helper.setText(R.id.tv_every_min1, ResourceManager.getInstance().getString(R.string.basebiz_unit_every_min));
        helper.setText(R.id.tv_every_min2, ResourceManager.getInstance().getString(R.string.basebiz_unit_every_min));

        //女神认证，显示几颗星
        if(item.getGoddessStatus() == 1){
            helper.setGone(R.id.iv_star, true);
            int starRating = item.getStarRating();
            switch (starRating){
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

        //状态标志
        LiveStatusTagView liveStatusTagView = helper.getView(R.id.live_status);
        liveStatusTagView.setLiveStatus(item.getLiveStatus());

        ImageView ivBg = helper.getView(R.id.iv_background);
        String iBackgroundImage = item.getIBackgroundImage();
        // A null URL clears any pending Glide request and the drawable, so a recycled row does not
        // keep another user's background. An empty string is not null and still goes to
        // ImageLoader. The load width is the screen width minus 60dp.
        if (null != iBackgroundImage) {
            int screenWidth = DeviceUtils.getScreenWidth(mContext);
            int margin = DeviceUtils.dp2px(mContext, 60);

            ImageLoader.load(fragment, iBackgroundImage, ivBg, screenWidth - margin);
        } else {
            Glide.with(ivBg).clear(ivBg);
            ivBg.setImageDrawable(null);
        }

        ImageView ivAvatar = helper.getView(R.id.iv_avatar);
        ImageLoader.load(fragment, item.getIUserAvatar(), ivAvatar,DeviceUtils.dp2px(mContext, 43));

        helper.setText(R.id.tv_name, item.getIUserName());
        helper.setText(R.id.tv_signature, item.getIUserSign());

        helper.setText(R.id.tv_video_price, item.getIVideoPrice());

        helper.setText(R.id.tx_mz_price,item.getRicePrice());

        // Registered as child clicks so the adapter's item-child click listener gets the sound
        // toggle, row tap and price-dialog taps.
        helper.addOnClickListener(R.id.iv_sound_play);
        helper.addOnClickListener(R.id.rl_content);
        helper.addOnClickListener(R.id.rl_mizu_price_dialog);
    }

    public int[] getScreenLocation(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location;
    }

    /**
     * Clearing active makes any later startPlay stop after releasing the player, until resume sets
     * it again.
     */
    public void pause() {
        active = false;
        if(videoPlayer != null){
            videoPlayer.pause();
        }
    }

    /**
     * Resuming does not continue the paused stream; startPlay releases the player and plays the
     * current row again from the start.
     */
    public void resume() {
        active = true;
        startPlay();
    }

    /**
     * The old state is torn down before the active check, so an inactive adapter still ends with
     * the player released and no visible video.
     */
    public void startPlay() {
        playingPosition = -1;
        firstPlay = true;
        if(videoPlayer != null) {
            videoPlayer.release();

            if(soundIcon != null){
                soundIcon.setVisibility(View.INVISIBLE);
            }
            if(videoParent != null){
                videoParent.setVisibility(View.INVISIBLE);
            }
        }
        if(!active){
            return;
        }

        // Position 0 is moved past the header views so the first data row is the default choice.
        if(currentPosition == 0){
            currentPosition += getHeaderLayoutCount();
        }

        int index = currentPosition - getHeaderLayoutCount();

        final RecommendUserItem item = getItem(index);
        if(item == null){
            return;
        }
        // The call returns null when the row is not laid out, and then nothing plays until the
        // next change of position.
        RecyclerView.ViewHolder vh = recyclerView.findViewHolderForAdapterPosition(currentPosition);
        if(vh == null){
            return;
        }
        View itemView = vh.itemView;
        if(!(itemView instanceof FullMarginLayout)){
            return;
        }

        String iVideoUrl = item.getIVideoUrl();
        soundIcon = itemView.findViewById(R.id.iv_sound_play);
        videoParent = itemView.findViewById(R.id.video_view_parent);
        // The container is made transparent here and only gets its player background once event
        // 2003 arrives.
        videoParent.setBackgroundResource(android.R.color.transparent);
        if (TextUtils.isEmpty(iVideoUrl)) {
            soundIcon.setVisibility(View.INVISIBLE);
            videoParent.setVisibility(View.INVISIBLE);
        } else {
            soundIcon.setVisibility(View.VISIBLE);
            videoParent.setVisibility(View.VISIBLE);
            if(playingPosition == currentPosition){
                videoPlayer.getPlayer().setMute(true);
                ImageLoader.load(fragment, R.mipmap.makefriend_ic_video_sound_pause, soundIcon);
            } else {
                videoPlayer.getPlayer().setMute(false);
                ImageLoader.load(fragment, R.mipmap.makefriend_ic_video_sound_play, soundIcon);
            }

            videoPlayer.setPlayEventListener(new VideoPlayerManager.PlayEventListener() {
                @Override
                public void onPlayEvent(int i, Bundle bundle) {
                    if(2003 == i) {
                        videoParent.setBackgroundResource(R.drawable.makefriend_bg_video_player_view);
                    }

                    // On the first 2007 event after a start, muteVideo runs with currentPosition,
                    // which stores a marker in playingPosition and shows the pause icon.
                    if(2007 == i) {
                        if(firstPlay) {
                            muteVideo(currentPosition);
                        }
                        firstPlay = false;
                    }
                }
            });
            videoPlayer.play(videoParent, iVideoUrl);
        }
    }

    /**
     * The branch follows currentPosition, not the position argument; the argument only sets the
     * marker when muting.
     */
    public void toggleSound(int position) {
        if(playingPosition == currentPosition){
            unmuteVideo();
        } else {
            muteVideo(position);
        }
    }

    private void unmuteVideo() {
        playingPosition = -1;
        videoPlayer.getPlayer().setMute(false);
        if(soundIcon != null){
            ImageLoader.load(fragment, R.mipmap.makefriend_ic_video_sound_play, soundIcon);
        }
    }

    /**
     * The header count is added so the stored value is an adapter position like currentPosition;
     * without it toggleSound's comparison would not match when header views exist.
     */
    private void muteVideo(int position) {
        playingPosition = position + getHeaderLayoutCount();
        videoPlayer.getPlayer().setMute(true);
        if(soundIcon != null){
            ImageLoader.load(fragment, R.mipmap.makefriend_ic_video_sound_pause, soundIcon);
        }
    }
}
