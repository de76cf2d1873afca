/*
 * Binds each ChildItem into a list row and drives one shared looping video player that follows the
 * row nearest the list's vertical center. The constructor attaches a scroll listener that
 * recomputes currentPosition from the on-screen positions of the visible rows and calls
 * playCurrentVideo when that position changes. playCurrentVideo first releases the player and
 * hides the previous row's video views. It then plays only if startAutoPlay has enabled playback
 * and the row is laid out; onPause turns playback off again. mute, unmute and toggleSound share
 * mutedPosition and the current row's sound icon with the player's event listener.
 */
package com.mellenex.makefriend.business.home.child;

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
import com.prirelia.tool.DeviceUtils;
import com.prirelia.tool.ImageLoader;
import com.uikitguotang.uikit.LiveStatusTagView;

public class HomeChildAdapter
        extends BaseQuickAdapter<ChildItem, BaseViewHolder> {

    /**
     * One player shared by every row; playCurrentVideo moves it to whichever row is current.
     */
    private VideoPlayerManager player;
    /**
     * Video container and sound icon of the row last chosen by playCurrentVideo; they stay null
     * until then, which is why mute and unmute check soundPlayIcon first.
     */
    private ViewGroup videoContainer;
    private ImageView soundPlayIcon;
    private Fragment fragment;

    private RecyclerView recyclerView;
    /**
     * Adapter position of the row that should play; it starts at the first row and only the scroll
     * listener changes it.
     */
    private int currentPosition = 0;
    /**
     * Each playCurrentVideo call sets this back to true, so the first 2007 event of a new video
     * mutes it; later 2007 events leave sound alone.
     */
    private boolean isFirstPlay = true;
    /**
     * -1 means unmuted; otherwise it holds the position that was passed to mute.
     */
    private int mutedPosition = -1;
    /**
     * False until startAutoPlay and false again after onPause; while false, playCurrentVideo only
     * releases the player and hides views.
     */
    private boolean autoPlayEnabled = false;

    /**
     * Both values are in px; for example, at density 3, 180dp gives 540 and 5dp gives 15.
     */
    private int scrollThresholdPx;
    private int itemHeightPx;

    public HomeChildAdapter(Context context, RecyclerView recyclerView, Fragment fragment) {
        super(R.layout.makefriend_layout_home_fragment_new_and_focus_user_item);
        // mContext has to be set before the player below is built, because the player is
        // constructed from it.
        super.mContext = context;
        this.recyclerView = recyclerView;
        this.fragment = fragment;
        player = new VideoPlayerManager(mContext);
        // Looping keeps the current row's clip repeating until scrolling picks another row.
        player.getPlayer().setLoop(true);

        // 把 item 的高和切换时滑动的距离转成 px 单位
        itemHeightPx = DeviceUtils.dp2px(mContext, 180.0F);
        scrollThresholdPx = DeviceUtils.dp2px(mContext, 5.0F);

        setupScrollListener();
    }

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
                // Returns early when there is no layout manager; the cast above also assumes it is
                // a LinearLayoutManager.
                if (layoutManager == null) {
                    return;
                }

                // 当前屏幕上显示出来的第一个和最后一个 item 的角标
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                // 计算出 recyclerView 的中线
                int[] rvLocation = getLocationOnScreen(HomeChildAdapter.this.recyclerView);

                int recyclerViewHeight = HomeChildAdapter.this.recyclerView.getHeight();
                int recyclerViewTop = rvLocation[1];
                int recyclerViewBottom = recyclerViewTop + recyclerViewHeight;

                // Screen y of the list's middle; for example, a top of 200 and a height of 1000
                // give a bottom of 1200 and a center of 700.
                int recyclerViewCenter = (recyclerViewTop + recyclerViewBottom) / 2;

                // 保存用于计算最接近屏幕中线的 item 的角标
                int bestPosition = currentPosition;
                // bestPosition starts at currentPosition, so when no visible row qualifies the
                // selection stays put and nothing restarts.
                int closestDistance = Integer.MAX_VALUE;

                // 如果向下滑动
                if (dy > 0) {
                    // 遍历所有现在可见的 item，找到最接近屏幕中线的 item 的角标
                    for (int i = firstVisibleItemPosition; i <= lastVisibleItemPosition; i++) {
                        View child = layoutManager.findViewByPosition(i);
                        // Positions in the visible range that have no attached view are skipped.
                        if (child == null) {
                            continue;
                        }

                        // 计算最接近屏幕中线的 item 的角标
                        int[] childLocation = getLocationOnScreen(child);
                        int childTop = childLocation[1];
                        int childCenter = childTop + child.getHeight() / 2;
                        int distance = Math.abs(recyclerViewCenter - childCenter);

                        // 如果距离更近，且 item 在 recyclerView 内露出足够高度，则记录为最接近屏幕中线的 item
                        if (childTop + itemHeightPx < recyclerViewBottom &&
                                closestDistance > distance) {
                            // With the numbers above and itemHeightPx 540, a row whose top is at
                            // 900 is never picked, even when it is nearest the center, because 900
                            // + 540 = 1440 is not below 1200.
                            bestPosition = i;
                            closestDistance = distance;
                        }
                    }
                } else if (dy < 0) {
                    // 向上滑动
                    View child = layoutManager.findViewByPosition(firstVisibleItemPosition);
                    int[] childLocation = getLocationOnScreen(child);
                    int childTop = childLocation[1];
                    // Scrolling up picks the first visible row unless its top has moved more than
                    // scrollThresholdPx above the list's top; for example, with a list top of 200
                    // and a threshold of 15, a row top at 180 gives 195 < 200, so the next row is
                    // chosen.
                    bestPosition = firstVisibleItemPosition;
                    if (childTop + scrollThresholdPx < recyclerViewTop) {
                        bestPosition = firstVisibleItemPosition + 1;
                    }
                }

                // A dy of 0 leaves bestPosition unchanged; playback restarts only when the chosen
                // row actually changes, not on every scroll callback.
                if (bestPosition != currentPosition) {
                    currentPosition = bestPosition;

                    playCurrentVideo();
                }
            }
        });
    }

    /**
     * Clears mutedPosition, turns sound on and, if the current row's icon has been found, shows
     * the sound-playing image.
     */
    private void unmute() {
        mutedPosition = -1;
        player.getPlayer().setMute(false);
        if (soundPlayIcon != null) {
            ImageLoader.load(fragment, R.mipmap.makefriend_ic_video_sound_play, soundPlayIcon);
        }
    }

    /**
     * Records position as muted, silences the player and shows the paused-sound image on the
     * current icon.
     */
    private void mute(int position) {
        mutedPosition = position;
        player.getPlayer().setMute(true);
        if (soundPlayIcon != null) {
            ImageLoader.load(fragment, R.mipmap.makefriend_ic_video_sound_pause, soundPlayIcon);
        }
    }

    /**
     * Binds the text, images and click targets of one row; the video area is hidden here, and only
     * playCurrentVideo shows it.
     */
    @Override
    protected void convert(BaseViewHolder helper, ChildItem item) {

        //设置每分钟单位文本
        helper.setText(R.id.tv_every_min1, ResourceManager.getInstance().getString(R.string.basebiz_unit_every_min));
        helper.setText(R.id.tv_every_min2, ResourceManager.getInstance().getString(R.string.basebiz_unit_every_min));
        //设置女神星级
        if (item.getGoddessStatus() == 1) {
            // The star view is shown only when goddess status is 1 and is removed from layout
            // otherwise; a rating outside 1 to 6 sets no image, so the view keeps whatever image a
            // recycled row left there.
            helper.setGone(R.id.iv_star, true);
            int watchRating = item.getStarRating();
            switch (watchRating) {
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
        ((LiveStatusTagView) helper.getView(R.id.live_status)).setLiveStatus(item.getLiveStatus());
        ImageView backgroundImage = helper.getView(R.id.iv_background);
        String iBackgroundImage = item.getIBackgroundImage();
        if (iBackgroundImage != null) {
            // Loads the image at screen width minus 60dp; for example, a 1080px-wide screen at
            // density 3 gives 1080 - 180 = 900.
            int width = DeviceUtils.getScreenWidth(mContext);
            int px = DeviceUtils.dp2px(mContext, 60.0F);
            ImageLoader.load(fragment, iBackgroundImage, backgroundImage, width - px);
        } else {
            // Without a URL, the pending load is cancelled and the image is cleared, so a recycled
            // row does not keep another user's background.
            Glide.with(backgroundImage).clear(backgroundImage);
            backgroundImage.setImageDrawable(null);
        }

        ImageView avatar = helper.getView(R.id.iv_avatar);

        ImageLoader.load(fragment, item.getIUserAvatar(), avatar, DeviceUtils.dp2px(mContext, 43.0F));

        helper.setText(R.id.tv_name, item.getIUserName());
        helper.setText(R.id.tv_signature, item.getIUserSign());

        helper.setText(R.id.tv_video_price, item.getIVideoPrice());
        helper.setText(R.id.tx_mz_price, item.getRicePrice());

        // Every bind hides the video area, so a row scrolled back into view shows video again only
        // when playCurrentVideo selects it.
        helper.setVisible(R.id.video_view_parent, false);
        // These child clicks are reported through BaseQuickAdapter's item child click listener.
        helper.addOnClickListener(R.id.iv_sound_play);
        helper.addOnClickListener(R.id.rl_content);
        helper.addOnClickListener(R.id.rl_mizu_price_dialog);
    }

    /**
     * Returns a new [x, y] array holding the view's top-left corner in screen coordinates, so rows
     * and the list can be compared on the same axis.
     */
    public int[] getLocationOnScreen(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location;
    }

    /**
     * Turns auto play off before pausing, so later scroll changes only release and hide instead of
     * starting video.
     */
    public void onPause() {
        autoPlayEnabled = false;
        if (player != null) {
            player.pause();
        }
    }

    /**
     * Enables auto play and immediately plays the row at currentPosition.
     */
    public void startAutoPlay() {
        autoPlayEnabled = true;
        playCurrentVideo();
    }

    /**
     * Every call starts from a reset state: mute cleared, first-play flag set, player released and
     * the previous row's icon and container hidden, even when the method then returns early.
     */
    public void playCurrentVideo() {
        mutedPosition = -1;
        isFirstPlay = true;
        if (player != null) {
            player.release();
            if (soundPlayIcon != null) {
                soundPlayIcon.setVisibility(View.INVISIBLE);
            }
            if (videoContainer != null) {
                videoContainer.setVisibility(View.INVISIBLE);
            }
        }
        if (!autoPlayEnabled) {
            return;
        }
        ChildItem item = getItem(currentPosition);
        if (item == null) {
            return;
        }
        // This is null when the row is not laid out, and then nothing plays until the next call.
        RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(currentPosition);
        if (viewHolder == null) {
            return;
        }
        String iVideoUrl = item.getIVideoUrl();
        View itemView = viewHolder.itemView;
        // From here on, these fields point at the current row's views; mute, unmute and the event
        // listener all use them.
        soundPlayIcon = itemView.findViewById(R.id.iv_sound_play);
        videoContainer = itemView.findViewById(R.id.video_view_parent);
        if (videoContainer == null) {
            return;
        }
        videoContainer.setBackgroundResource(android.R.color.transparent);
        // An item with an empty or null video URL keeps both views hidden and the player idle.
        if (TextUtils.isEmpty(iVideoUrl)) {
            soundPlayIcon.setVisibility(View.INVISIBLE);
            videoContainer.setVisibility(View.INVISIBLE);
            return;
        }

        soundPlayIcon.setVisibility(View.VISIBLE);
        videoContainer.setVisibility(View.VISIBLE);
        // Applies the mute state to the player and the sound icon before playback starts.
        if (mutedPosition == currentPosition) {
            player.getPlayer().setMute(true);
            ImageLoader.load(fragment, R.mipmap.makefriend_ic_video_sound_pause, soundPlayIcon);
        } else {
            player.getPlayer().setMute(false);
            ImageLoader.load(fragment, R.mipmap.makefriend_ic_video_sound_play, soundPlayIcon);
        }
        // The listener reads videoContainer and isFirstPlay when each event arrives, not when it
        // is registered.
        player.setPlayEventListener(new VideoPlayerManager.PlayEventListener() {
            @Override
            public void onPlayEvent(int event, Bundle bundle) {
                // Event 2003 switches the container from transparent to the player background.
                if (2003 == event) {
                    videoContainer.setBackgroundResource(R.drawable.makefriend_bg_video_player_view);
                }
                if (2007 == event) {
                    // Only the first 2007 event after playCurrentVideo mutes the current row;
                    // later ones just keep isFirstPlay false.
                    if (isFirstPlay) {
                        mute(currentPosition);
                    }
                    isFirstPlay = false;
                }
            }
        });
        player.play(videoContainer, iVideoUrl);
    }

    /**
     * Unmutes when mutedPosition matches currentPosition; otherwise mutes and records the given
     * position.
     */
    public void toggleSound(int position) {
        if (mutedPosition == currentPosition) {
            unmute();
        } else {
            mute(position);
        }
    }

}
