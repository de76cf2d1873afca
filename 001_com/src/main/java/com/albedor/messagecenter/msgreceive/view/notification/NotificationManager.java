/*
 * Builds and shows an in-app chat banner. A Builder gathers the activity, nick name, unread count,
 * content, time, avatar url and click callback; create wraps them, and showNotification turns them
 * into a NormalNotificationView. Normal is the only type, and create sets it when none was chosen.
 * A static flag, cleared by the banner when it is dismissed, lets callers ask whether a banner is
 * marked as showing.
 */
package com.albedor.messagecenter.msgreceive.view.notification;

import android.app.Activity;
import android.view.View;

import com.netease.nim.uikit.common.util.sys.TimeUtil;

public class NotificationManager {
  private Builder mBuilder;
  /**
   * Shared by all instances; passing a null Boolean to the setter throws NullPointerException on
   * unboxing.
   */
  private static boolean mCurrentIsShowNotification = false;

  private NotificationManager(Builder builder) {
    this.mBuilder = builder;
  }

  public static Boolean getCurrentIsShowNotification() {
    return mCurrentIsShowNotification;
  }

  public static void setCurrentIsShowNotification(Boolean state) {
    NotificationManager.mCurrentIsShowNotification = state;
  }

  /**
   * Makes a new view on each call; NormalNotificationView itself removes any banner that is
   * already shown.
   */
  private void showNormalNotification() {
    final NormalNotificationView notificationView =
        new NormalNotificationView(mBuilder.activity);
    String name = mBuilder.nickName;
    // The count goes after the name: 0 or less adds nothing, 7 adds "(7)", and 150 is capped to
    // "(99+)".
    if (mBuilder.unReadMsgCount > 0) {
      if (mBuilder.unReadMsgCount > 99) {
        name += "(99+)";
      } else {
        name += "(" + mBuilder.unReadMsgCount + ")";
      }
    }
    notificationView.setName(name);
    notificationView.setContent(mBuilder.content);
    // A time of 0 is treated as unset, and the view keeps its default time text.
    if (mBuilder.time != 0) {
      notificationView.setTime(TimeUtil.getTimeShowString(mBuilder.time, true));
    }
    notificationView.setHeader(mBuilder.avatarUrl);
    notificationView.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // The callback runs before the banner is removed without animation; with no callback,
            // a tap just removes the banner.
            if (mBuilder.mOnClickListener != null) {
              mBuilder.mOnClickListener.onClick();
            }
            notificationView.dismiss(false);
          }
        });
    notificationView.show();
  }

  public void showNotification() {
    if (NotificationType.Normal == mBuilder.notificationType) {
      showNormalNotification();
    }
  }

  public static class Builder {
    private Activity activity;
    private int unReadMsgCount;
    private String avatarUrl;
    private String nickName;
    private String content;
    private long time;
    private NotificationType notificationType;
    /**
     * Optional; a null listener is skipped on tap.
     */
    private OnClickListener mOnClickListener;

    public Builder(Activity activity) {
      this.activity = activity;
    }

    public NotificationManager create() {
      NotificationManager notificationManager = new NotificationManager(this);

      // Defaults a missing type to Normal when create is called.
      if (notificationType == null) {
        notificationType = NotificationType.Normal;
      }

      return notificationManager;
    }

    public Builder setAvatarUrl(String avatarUrl) {
      this.avatarUrl = avatarUrl;
      return this;
    }

    public Builder setContent(String content) {
      this.content = content;
      return this;
    }

    public Builder setNickName(String nickName) {
      this.nickName = nickName;
      return this;
    }

    public Builder setNotificationType(NotificationType notificationType) {
      this.notificationType = notificationType;
      return this;
    }

    public Builder setOnClickListener(OnClickListener listener) {
      this.mOnClickListener = listener;
      return this;
    }

    public Builder setTime(long time) {
      this.time = time;
      return this;
    }

    public Builder setUnReadMsgCount(int unReadMsgCount) {
      this.unReadMsgCount = unReadMsgCount;
      return this;
    }
  }

  public enum NotificationType {
    Normal(0, "通用的聊天消息");

    NotificationType(int type, String desc) {
      this.type = type;
      this.desc = desc;
    }

    String desc;
    int type;
  }

  public interface OnClickListener {
    void onClick();
  }
}
