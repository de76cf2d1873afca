/*
 * Overlays a floating-heart effect on a RelativeLayout and offers two tap-classifying touch
 * listeners. On every ACTION_DOWN, dispatchTouchEvent compares the time with the previous down; a
 * gap under clickIntervalMillis adds a heart ImageView at the touch point, runs a combined
 * AnimatorSet built from the static animator helpers, and removes the view when the set ends.
 * Separately, the listener classes count downs and let a Runnable posted 400 ms after each down
 * decide, once per burst, whether a single or multiple tap happened. Only one of them is installed
 * at a time, since each setter replaces the view's single touch listener.
 */
package com.mellenex.makefriend.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mellenex.makefriend.R;
import com.prirelia.tool.AppLogger;

import java.util.Random;

public class Love extends RelativeLayout {

    /**
     * One of these rotation angles, in degrees, is picked at random for each heart so successive
     * hearts tilt differently.
     */
    float[] swingAngles = new float[]{-30f, -20f, 0f, 20f, 30f};
    /**
     * Time of the last ACTION_DOWN seen by dispatchTouchEvent; starting at 0 makes the first gap
     * huge, so the first tap never spawns a heart.
     */
    private long lastTapTime = 0;
    private long clickIntervalMillis = 300;
    private Context context;
    private OneClickTouchListener oneClickListener;

    public Love(Context context) {
        super(context);
        init(context);
    }

    public Love(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public Love(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
    }

    /**
     * Each helper builds an unstarted ObjectAnimator with linear timing so callers can combine
     * them in one AnimatorSet and offset them only by start delay.
     */
    public static ObjectAnimator translationYAnimator(View target, float values1,
                                                      float values2, long duration, long startDelay) {
        ObjectAnimator mAnimator = ObjectAnimator.ofFloat(target, "translationY", values1,
                values2);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.setStartDelay(startDelay);
        mAnimator.setDuration(duration);
        return mAnimator;
    }

    public static ObjectAnimator propertyAnimator(View target, String propertyName,
                                                  float values1, float values2, long duration, long startDelay) {
        ObjectAnimator mAnimator = ObjectAnimator.ofFloat(target, propertyName,
                values1, values2);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.setStartDelay(startDelay);
        mAnimator.setDuration(duration);
        return mAnimator;
    }


    public static ObjectAnimator alphaAnimator(View target, float values1,
                                               float values2, long duration, long startDelay) {
        ObjectAnimator mAnimator = ObjectAnimator.ofFloat(target, "alpha", values1,
                values2);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.setStartDelay(startDelay);
        mAnimator.setDuration(duration);
        return mAnimator;
    }

    /**
     * Takes varargs rotation values; with one value ObjectAnimator animates from the view's
     * current rotation to it.
     */
    public static ObjectAnimator rotationAnimator(View target, long duration,
                                                  long startDelay, float... values) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, "rotation", values);
        animator.setDuration(duration);
        animator.setStartDelay(startDelay);
        // An identity interpolator, equivalent in effect to LinearInterpolator.
        animator.setInterpolator(new TimeInterpolator() {
            public float getInterpolation(float paramFloat) {
                return paramFloat;
            }
        });
        return animator;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    /**
     * Runs before any touch listener sees the event and always passes the event on to super, so
     * the heart effect never consumes touches.
     */
    @Override
    public boolean dispatchTouchEvent(final MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            long clickTime = System.currentTimeMillis();
            long intervalTime = clickTime - lastTapTime;
            // Updated on every down, so in a rapid triple tap the second and third downs each
            // produce a heart.
            lastTapTime = clickTime;
            if (intervalTime < clickIntervalMillis) {
                final ImageView imageView = new ImageView(context);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(300, 300);
                int x = (int) event.getX();
                int y = (int) event.getY();
                // Centres the 300-pixel heart horizontally on the finger and puts its bottom edge
                // at the finger; a tap at (500, 800) gives margins left 350, top 500.
                layoutParams.leftMargin = x - 150;
                layoutParams.topMargin = y - 300;
                imageView.setImageDrawable(getResources().getDrawable(R.mipmap.makefriend_ic_love));
                imageView.setLayoutParams(layoutParams);
                addView(imageView);
                AnimatorSet animatorSet = new AnimatorSet();
                // All animators start together and differ only by delay: 0–100 ms pop from 2.0x to
                // 0.9x while fading in, tilt applied at once, 150–200 ms settle to 1.0x, then
                // 400–1200 ms rise 600 px, 400–700 ms fade out and 400–1100 ms grow to 3x.
                animatorSet
                        .play(propertyAnimator(imageView, "scaleX", 2.0f, 0.9f, 100, 0))
                        .with(propertyAnimator(imageView, "scaleY", 2.0f, 0.9f, 100, 0))
                        .with(rotationAnimator(imageView, 0, 0, swingAngles[new Random().nextInt(swingAngles.length)])) //摇摆
                        .with(alphaAnimator(imageView, 0.0f, 1.0f, 100, 0))
                        .with(propertyAnimator(imageView, "scaleX", 0.9f, 1.0f, 50, 150))
                        .with(propertyAnimator(imageView, "scaleY", 0.9f, 1.0f, 50, 150))
                        .with(translationYAnimator(imageView, 0.0f, -600f, 800, 400))
                        .with(alphaAnimator(imageView, 1.0f, 0.0f, 300, 400))
                        .with(propertyAnimator(imageView, "scaleX", 1.0f, 3.0f, 700, 400))
                        .with(propertyAnimator(imageView, "scaleY", 1.0f, 3.0f, 700, 400));
                animatorSet.start();
                // Removing the heart at the end keeps finished hearts from piling up as children;
                // the end callback runs after start() returns, so registering it afterwards still
                // takes effect.
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        removeViewInLayout(imageView);
                    }
                });
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * 设置双击监听
     */
    public void setOnDoubleClickListener(OnDoubleClickListener listener) {
        setOnTouchListener(new DoubleClickTouchListener(listener));
    }

    /**
     * The stored instance is what getOneClickListener returns; it is not cleared if
     * setOnDoubleClickListener later replaces the touch listener.
     */
    public void setOnOneClickListener(OnOneClickListener listener) {
        oneClickListener = new OneClickTouchListener(listener);
        setOnTouchListener(oneClickListener);
    }

    public OneClickTouchListener getOneClickListener() {
        return oneClickListener;
    }

    /**
     * A no-argument Handler binds to the creating thread's Looper, so construct this on the main
     * thread; the delayed decision then runs there too.
     */
    public static class OneClickTouchListener implements OnTouchListener {
        private OnOneClickListener listener;
        private long lastClickTime;
        private int clickCount = 0;
        private float distance = 0;
        private Handler handler;

        public OneClickTouchListener(OnOneClickListener listener) {
            super();
            this.listener = listener;
            handler = new Handler();
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            AppLogger.log("Love MotionEvent==" + event.getAction());
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                try {
                    float x = event.getRawX();
                    float y = event.getRawY();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                distance = 0;
                // Each down adds one and posts its own Runnable; only the earliest Runnable of a
                // burst makes a decision, as it resets the count and cancels the rest.
                clickCount++;
                //延迟400毫秒的Runnable
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AppLogger.log("Love postDelayed_distance=======", "" + distance);
                        AppLogger.log("Love postDelayed_clickCount=======", "" + clickCount);
                        // Downs at 0 and 250 ms leave the count at 2 when the first Runnable fires
                        // at 400 ms, so no click is reported and lastClickTime is stamped; a lone
                        // tap whose check lands within 600 ms of that stamp is also dropped.
                        if (clickCount == 1 && distance < 0.1 && (System.currentTimeMillis() - lastClickTime) > 600) {//说明是单击事件
                            listener.onClick();
                        } else if (clickCount >= 2) {//如果多次点击，重新计算双击的时间
                            lastClickTime = System.currentTimeMillis();
                        }
                        clickCount = 0;
                        // Passing null removes every pending callback on this handler, which
                        // discards the later Runnables of the same burst.
                        handler.removeCallbacksAndMessages(null);
                    }
                }, 400);
            }
            // Returning false leaves the event unconsumed, so the view's own onTouchEvent still
            // receives it.
            return false;
        }

    }

    /**
     * Called on the main thread only for an isolated single tap, never for taps in a multi-tap
     * burst.
     */
    public interface OnOneClickListener {
        void onClick();
    }


    /**
     * 双击监听
     */
    public interface OnDoubleClickListener {
        /**
         * onSingleClick and onDoubleClick are mutually exclusive for one burst of downs; a dragged
         * touch fires neither.
         */
        void onSingleClick();
        void onDoubleClick();
    }

    /**
     * 双击事件
     */
    class DoubleClickTouchListener implements OnTouchListener {
        private OnDoubleClickListener listener;
        private long lastClickTime;
        private int clickCount = 0;
        private Handler handler;

        private int downRawX;
        private int downRawY;
        private int moveRawX;
        private int moveRawY;
        private int deltaX;
        private int deltaY;

        /**
         * Window in milliseconds after the first down during which further downs count toward a
         * double tap.
         */
        private int delayMillis = 400;

        public DoubleClickTouchListener(OnDoubleClickListener listener) {
            super();
            this.listener = listener;
            handler = new Handler();
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            AppLogger.log("Love MotionEvent==" + event.getAction());
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                try {
                    downRawX = (int) event.getRawX();
                    downRawY = (int) event.getRawY();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // As in OneClickTouchListener, the first delayed Runnable of a burst decides and
                // clears the others.
                clickCount++;
                //延迟400毫秒的Runnable
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Three or more downs within the window still report a single
                        // onDoubleClick; a tap checked within 600 ms after a double is ignored.
                        if (clickCount == 1 && (System.currentTimeMillis() - lastClickTime) > 600) {//说明是单击事件
                            listener.onSingleClick();
                        } else if (clickCount >= 2) {//如果多次点击，重新计算双击的时间
                            lastClickTime = System.currentTimeMillis();
                            listener.onDoubleClick();
                        }
                        handler.removeCallbacksAndMessages(null);
                        clickCount = 0;
                    }
                }, delayMillis);
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                try {
                    moveRawX = (int) event.getRawX();
                    moveRawY = (int) event.getRawY();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                deltaX = downRawX - moveRawX;
                deltaY = downRawY - moveRawY;
                AppLogger.log("Love offsetX==" + deltaX);
                AppLogger.log("Love offsetY==" + deltaY);
                // A drag more than 20 px on either axis from the down point zeroes the count, so
                // the pending Runnable sees 0 and reports nothing; a move of (15, 25) cancels,
                // (15, 15) does not.
                if (Math.abs(deltaX) > 20 || Math.abs(deltaY) > 20) {
                    clickCount = 0;
                }
            }
            // Returning false lets the layout's own touch handling continue after classification.
            return false;
        }
    }
}
