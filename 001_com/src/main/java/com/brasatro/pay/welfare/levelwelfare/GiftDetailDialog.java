/*
 * Shows one level-card reward in a dialog: its icon, title and remark, plus two tap targets that
 * close it. When the reward has type "6" and a non-empty animation URL, a preview label appears.
 * Tapping it shows an overlay, then downloads and parses the SVGA file asynchronously and plays it
 * there. The overlay is hidden again when playback finishes, when parsing fails, or when the URL
 * is malformed.
 */
package com.brasatro.pay.welfare.levelwelfare;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.brasatro.pay.R;
import com.brasatro.pay.bean.LevelCardBean;
import com.prirelia.tool.ImageLoader;

import java.net.MalformedURLException;
import java.net.URL;

public class GiftDetailDialog extends Dialog {

    /**
     * Assigned in onCreate and read later from the parse callback, so previews only work once the
     * dialog has been created.
     */
    SVGAImageView svgaImage;
    Context context;
    /**
     * Reward to display; onCreate reads it with no null check, so it must not be null.
     */
    private LevelCardBean.RewardListEntity reward;

    public GiftDetailDialog(Context context, LevelCardBean.RewardListEntity reward) {
        super(context, R.style.pop_base_dialog);
        this.context = context;
        this.reward = reward;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Outside taps do not dismiss; only the close icon and the rl_card_bg view do.
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.pay_dialog_card_gift_details);
        ImageLoader.load(context, reward.getIcon(), findViewById(R.id.iv_gift_pic));
        TextView tvName = findViewById(R.id.tv_gift_name);
        TextView tvDesc = findViewById(R.id.tv_gift_remark);
        TextView tvViewAnim = findViewById(R.id.tv_view_anim);
        // Overlay that holds the animation; final so the nested click and parse callbacks can
        // reach it.
        final RelativeLayout bgLayout = findViewById(R.id.fl_svg_bg);
        svgaImage = findViewById(R.id.svga_gift_image);

        tvName.setText(reward.getTitle());
        tvDesc.setText(reward.getRemark());
        findViewById(R.id.iv_gift_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GiftDetailDialog.this.dismiss();
            }
        });

        findViewById(R.id.rl_card_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GiftDetailDialog.this.dismiss();
            }
        });
        // Only mount rewards with an animation can be previewed
        if ("6".equals(reward.getType()) && !TextUtils.isEmpty(reward.getAnimation())) {
            // Both checks tolerate null: "6".equals handles a null type and TextUtils.isEmpty
            // handles a null animation.
            tvViewAnim.setVisibility(View.VISIBLE);
            tvViewAnim.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The overlay is shown before the download starts, so it is visible while
                        // parsing runs; every tap makes a new parser and fetches the URL again.
                        bgLayout.setVisibility(View.VISIBLE);
                        SVGAParser parser = new SVGAParser(getContext());
                        parser.parse(new URL(reward.getAnimation()), new SVGAParser.ParseCompletion() {
                            @Override
                            public void onComplete(SVGAVideoEntity videoItem) {
                                SVGADrawable drawable = new SVGADrawable(videoItem);
                                svgaImage.setImageDrawable(drawable);
                                svgaImage.startAnimation();
                                // The callback is set after playback starts and only onFinished
                                // acts, hiding the overlay with INVISIBLE so it keeps its layout
                                // space, unlike the GONE used on failure.
                                svgaImage.setCallback(new SVGACallback() {
                                    @Override
                                    public void onRepeat() {

                                    }

                                    @Override
                                    public void onFinished() {
                                        bgLayout.setVisibility(View.INVISIBLE);
                                    }

                                    @Override
                                    public void onPause() {

                                    }

                                    @Override
                                    public void onStep(int frame, double percentage) {

                                    }
                                });

                            }

                            @Override
                            public void onError() {
                                // A parse failure hides the overlay so an empty frame is not left
                                // on screen.
                                bgLayout.setVisibility(View.GONE);
                            }
                        });
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                        // A malformed animation string throws before any parse starts, so hide the
                        // overlay that was just shown.
                        bgLayout.setVisibility(View.GONE);
                    }
                }
            });
        } else {
            tvViewAnim.setVisibility(View.GONE);
        }
    }


}
