/*
 * Shows a sliding banner with a name, content, time and avatar in its own sub-window at the top of
 * an activity. show adds the view through the activity's WindowManager and slides it down from
 * above the screen. A delayed task then calls dismiss(true), which slides the banner back up,
 * removes its window and clears the NotificationManager flag. A static reference holds the banner
 * currently in a window, so a new banner replaces it. Touch handling lets the user drag the banner
 * upward to dismiss it, tap it, or release it so it springs back.
 */
package com.albedor.messagecenter.msgreceive.view.notification;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.basebizguotang.base.constant.PrefKeys;
import com.basebizguotang.base.util.SpHelper;
import com.albedor.messagecenter.R;
import com.albedor.messagecenter.util.ActivityStatusHelper;
import com.prirelia.tool.AppLogger;
import com.prirelia.tool.ImageLoader;

import java.util.HashMap;
import java.util.Map;

class NormalNotificationView extends FrameLayout {
  /**
   * Milliseconds for the slide in and out; the spring-back after a short drag takes two thirds of
   * this, 300 / 3 * 2 = 200.
   */
  public static final int ANIM_DURATION_TIME = 300;
  /**
   * Milliseconds after show before the banner slides away on its own.
   */
  public static final int DELAY_DISMISS_TIME = 5000;

  /**
   * Source of the WindowManager and Window; every window step first checks that this activity is
   * neither finishing nor destroyed.
   */
  private Activity mActivity;
  private TextView mTvName;
  private TextView mTvContent;
  private TextView mTvTime;
  private ImageView mIvHeader;
  /**
   * Set only in addViewToWindow; removal is skipped while it is null.
   */
  private WindowManager mWindowManager;
  /**
   * The banner now in a window, whichever activity it was added over.
   */
  private static NormalNotificationView sShownView;
  /**
   * Natural height, measured once in init; it serves as the window height, the off-screen start
   * offset and the base of the swipe threshold.
   */
  private int mHeight;
  /**
   * Platform touch slop in pixels; a gesture shorter than this counts as a tap.
   */
  private int touchSlop;

  public NormalNotificationView(Activity activity) {
    super(activity);
    this.mActivity = activity;
    init();
  }

  private void addViewToWindow() {
    // Full-width window of the measured height, placed over the activity's window as a sub-window;
    // FLAG_NOT_FOCUSABLE leaves key input and focus with the activity.
    WindowManager.LayoutParams params =
        new WindowManager.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            mHeight,
            WindowManager.LayoutParams.LAST_SUB_WINDOW,
            WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            PixelFormat.TRANSLUCENT);
    params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
    // Each guard below returns without adding, so no banner is attached over an activity that is
    // finishing or destroyed.
    if (mActivity == null || mActivity.isFinishing()) {
      return;
    }
    if (mActivity.isDestroyed()) {
      return;
    }
    mWindowManager = mActivity.getWindowManager();
    if (mWindowManager == null) {
      return;
    }
    Window window = mActivity.getWindow();
    if (window == null) {
      return;
    }
    try {
      // The banner still in its own window is removed first, so only one banner stays on screen.
      if (sShownView != null) {
        sShownView.removeViewFromWindow();
      }
      // The helper's current activity is checked as well and need not be mActivity; if it is null
      // or destroyed, the old banner is already gone and no new one is added.
      Activity currentShowActivity = ActivityStatusHelper.getCurrentShowActivity();
      if (currentShowActivity == null) {
        return;
      }
      if (currentShowActivity.isDestroyed()) {
        return;
      }
      mWindowManager.addView(NormalNotificationView.this, params);
      // Recorded only after addView succeeds, so a failed add leaves no static reference behind.
      sShownView = this;
      Map<String, Object> params1 = new HashMap<>();
      // The NOTIFICATION_TIP pref is set to false only when the helper allows it for the current
      // activity; the banner stays up either way.
      boolean allowShow = ActivityStatusHelper.currentActivityIfAllowShowMessageTipVideo(params1);
      if (!allowShow) return;
      SpHelper.getInstance().putBoolean(PrefKeys.NOTIFICATION_TIP, false);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Straight-line distance in screen pixels from the down point; for example, a move of 3 across
   * and 4 down gives 5.
   */
  private float getDistance(MotionEvent event) {
    float moveX = event.getRawX() - startX;
    float moveY = event.getRawY() - startY;

    return (float) Math.sqrt(moveX * moveX + moveY * moveY);
  }

  private void init() {
    // Inflated with attachToRoot set to true, so the layout becomes this view's child and the
    // lookups below search inside it.
    View contentView =
        LayoutInflater.from(getContext())
            .inflate(R.layout.msgcenter_layout_notification_view, this, true);
    mTvName = (TextView) contentView.findViewById(R.id.tv_name);
    mTvContent = (TextView) contentView.findViewById(R.id.tv_content);
    mTvTime = (TextView) contentView.findViewById(R.id.tv_time);
    mIvHeader = (ImageView) contentView.findViewById(R.id.iv_header);
    // Measured with unspecified specs, so mHeight is the layout's own height before any window
    // exists.
    measure(
        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
    mHeight = getMeasuredHeight();

    ViewConfiguration conf = ViewConfiguration.get(mActivity);
    touchSlop = conf.getScaledTouchSlop();
  }

  /**
   * Does nothing if the activity is gone, if this banner is not in a window, or if no window
   * manager was obtained when adding.
   */
  private void removeViewFromWindow() {
    // Cleared before the guards, so the static slot is freed even when the removal itself is
    // skipped.
    if (sShownView == this) {
      sShownView = null;
    }
    if (mActivity == null || mActivity.isFinishing()) {
      return;
    }
    if (mActivity.isDestroyed()) {
      return;
    }
    Window window = mActivity.getWindow();
    if (window == null) {
      return;
    }
    // The banner is its own window's root, so it is the view to remove; a removed one has no
    // parent.
    if (getParent() == null) {
      return;
    }
    // Null when addViewToWindow returned before fetching it, which means nothing was added.
    if (mWindowManager == null) {
      return;
    }
    try {
      mWindowManager.removeView(this);
    } catch (Exception exception) {
      exception.printStackTrace();
    }
  }

  private void startShowAnim() {
    AppLogger.log("mCurrentNotificationViewHeight" + mHeight);
    // Starts one full height above the top, so the slide-in begins off screen.
    setTranslationY(-mHeight);
    ObjectAnimator objectAnimator =
        ObjectAnimator.ofFloat(this, View.TRANSLATION_Y, getTranslationY(), 0)
            .setDuration(ANIM_DURATION_TIME);
    objectAnimator.start();
    // Queues an animated dismiss for DELAY_DISMISS_TIME later; a banner already out of its window
    // stops at the parent check in removeViewFromWindow.
    postDelayed(
        new Runnable() {
          @Override
          public void run() {
            NormalNotificationView.this.dismiss(true);
          }
        },
        DELAY_DISMISS_TIME);
  }

  /**
   * Without animation, the banner hides and leaves at once, as a tap does; with animation, it
   * slides from its current offset to one height above and does the same cleanup when the
   * animation ends.
   */
  public void dismiss(boolean withAnim) {
    if (!withAnim) {
      setVisibility(View.INVISIBLE);
      removeViewFromWindow();
      NotificationManager.setCurrentIsShowNotification(false);
    } else {
      ObjectAnimator objectAnimator =
          ObjectAnimator.ofFloat(this, View.TRANSLATION_Y, getTranslationY(), -mHeight)
              .setDuration(ANIM_DURATION_TIME);
      objectAnimator.addListener(
          new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
              super.onAnimationEnd(animation);
              NormalNotificationView.this.setVisibility(View.INVISIBLE);
              removeViewFromWindow();
              NotificationManager.setCurrentIsShowNotification(false);
            }

            @Override
            public void onAnimationStart(Animator animation) {
              super.onAnimationStart(animation);
            }
          });

      objectAnimator.start();
    }
  }

  /**
   * True between a down event inside the banner and the following up or cancel.
   */
  private boolean tracking = false;
  /**
   * Raw screen coordinates of the last down event, used for both the drag offset and the tap
   * distance.
   */
  private float startY;
  private float startX;

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        // A down outside the hit rectangle still records the start point but leaves tracking
        // false, so the later moves and the up are ignored.
        Rect hitRect = new Rect();
        getHitRect(hitRect);
        if (hitRect.contains((int) event.getX(), (int) event.getY())) {
          tracking = true;
        }
        startY = event.getRawY();
        startX = event.getRawX();
        break;
      case MotionEvent.ACTION_MOVE:
        if (tracking) {
          float moveY = event.getRawY() - startY;
          if (moveY > 0) {
            // 不让往下拉
            return true;
          }
          // Upward drags move the banner with the finger; for example, 30 px up sets the
          // translation to -30.
          setTranslationY(moveY);
        }
        break;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        if (tracking) {
          tracking = false;
          // A tap, for example 5 px of movement with a slop of 8, fires performClick, whose
          // listener from NotificationManager removes the banner without animation.
          if (getDistance(event) < touchSlop) {
            performClick();
          }
          float moveY = event.getRawY() - startY;
          // Integer math: with mHeight 200 the limit is -200 / 4 = -50, so a drag of more than 50
          // px up dismisses the banner, and a shorter one springs it back to 0 in 200 ms.
          if (moveY < -mHeight * 1 / 4) {
            dismiss(true);
            return true;
          }
          ObjectAnimator objectAnimator =
              ObjectAnimator.ofFloat(this, "translationY", getTranslationY(), 0)
                  .setDuration(ANIM_DURATION_TIME / 3 * 2);
          objectAnimator.start();
        }
        break;
      default:
        // Other actions are not consumed.
        return false;
    }
    return true;
  }

  public void setContent(String content) {
    // Null or empty text leaves the layout's existing text; setName and setTime behave the same
    // way.
    if (TextUtils.isEmpty(content)) {
      return;
    }
    mTvContent.setText(content);
  }

  public void setHeader(String url) {
    if (TextUtils.isEmpty(url)) {
      return;
    }
    // The image load is skipped for an empty url or when the activity is finishing or destroyed.
    if (mActivity == null || mActivity.isFinishing()) {
      return;
    }
    if (mActivity.isDestroyed()) {
      return;
    }
    ImageLoader.load(getContext(), url, mIvHeader);
  }

  public void setName(String name) {
    if (TextUtils.isEmpty(name)) {
      return;
    }
    mTvName.setText(name);
  }

  public void setTime(String time) {
    if (TextUtils.isEmpty(time)) {
      return;
    }
    mTvTime.setText(time);
  }

  /**
   * Added to the window first so the animation runs on an attached view; if adding was skipped,
   * the animation and the delayed dismiss still start.
   */
  public void show() {
    addViewToWindow();
    startShowAnim();
  }
}
