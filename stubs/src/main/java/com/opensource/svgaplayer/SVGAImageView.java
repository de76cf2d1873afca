/*
 * Stand-in for the SVGA player's view (com.opensource.svgaplayer), not served: an ImageView that
 * shows an animation's placeholder image and plays its frames in time, loop after loop (0 loops:
 * without end), telling its callback of each step, repeat and the end.
 */
package com.opensource.svgaplayer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Counts frames on a timer at the entity's rate and reports each step, repeat and finish to the
 * callback, but the picture it shows is the same still image on every frame, unlike the SVGA
 * player, which redraws each frame.
 */
public class SVGAImageView extends ImageView {
    private int loops;
    private int frame;
    private int loopsDone;
    private boolean animating;
    private SVGACallback callback;
    private final Runnable step = this::step;

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoItem(SVGAVideoEntity videoItem) {
        setImageDrawable(videoItem == null ? null : new SVGADrawable(videoItem));
    }

    public void setLoops(int loops) {
        this.loops = loops;
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    public void startAnimation() {
        if (entity() == null) {
            return;
        }
        removeCallbacks(step);
        frame = 0;
        loopsDone = 0;
        animating = true;
        postDelayed(step, 1000L / entity().getFPS());
    }

    /** Shows the given frame; with andPlay the animation goes on from there. */
    public void stepToFrame(int frame, boolean andPlay) {
        if (entity() == null) {
            return;
        }
        if (andPlay) {
            startAnimation();
        }
        this.frame = Math.max(0, Math.min(frame, entity().getFrames() - 1));
    }

    private void stopAnimation() {
        removeCallbacks(step);
        animating = false;
    }

    private SVGAVideoEntity entity() {
        Drawable drawable = getDrawable();
        return drawable instanceof SVGADrawable ? ((SVGADrawable) drawable).getVideoItem() : null;
    }

    private void step() {
        SVGAVideoEntity entity = entity();
        if (!animating || entity == null) {
            return;
        }
        frame++;
        if (callback != null) {
            callback.onStep(frame, (double) frame / entity.getFrames());
        }
        if (frame >= entity.getFrames() - 1) {
            loopsDone++;
            if (loops > 0 && loopsDone >= loops) {
                animating = false;
                if (callback != null) {
                    callback.onFinished();
                }
                return;
            }
            frame = 0;
            if (callback != null) {
                callback.onRepeat();
            }
        }
        postDelayed(step, 1000L / entity.getFPS());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation();
    }
}
