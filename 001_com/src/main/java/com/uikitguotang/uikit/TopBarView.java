/*
 * Builds a back button, a centred title and an image menu button inside a FrameLayout, both
 * buttons 48 dp square. If the layout sets android:text, a text menu replaces the image menu at
 * the right edge. Clicks on either menu go to whichever OnMenuClickListener is registered at click
 * time, and are ignored while none is.
 */
package com.uikitguotang.uikit;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * A page's title bar: a back button that closes the page, the title in the middle and a menu
 * button on the right, or the menu text the layout gives as android:text; menu clicks go to the
 * OnMenuClickListener.
 */
public class TopBarView extends FrameLayout {
    private final TextView titleView;
    private final ImageView menuView;
    private OnMenuClickListener menuClickListener;

    public TopBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        ImageView backView = new ImageView(context);
        backView.setImageResource(android.R.drawable.ic_media_previous);
        backView.setScaleType(ImageView.ScaleType.CENTER);
        backView.setOnClickListener(v -> {
            // The back button closes the page only when the view's context is an Activity; with
            // any other context the tap does nothing.
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).finish();
            }
        });
        addView(backView, new LayoutParams(size, size, Gravity.START | Gravity.CENTER_VERTICAL));
        titleView = new TextView(context);
        // The plain setTextSize call takes sp units.
        titleView.setTextSize(18);
        titleView.setTextColor(0xFF000000);
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        menuView = new ImageView(context);
        menuView.setImageResource(android.R.drawable.ic_menu_help);
        menuView.setScaleType(ImageView.ScaleType.CENTER);
        menuView.setOnClickListener(v -> {
            if (menuClickListener != null) {
                menuClickListener.onClickImageMenu();
            }
        });
        addView(menuView, new LayoutParams(size, size, Gravity.END | Gravity.CENTER_VERTICAL));
        // Reads only android:text from the layout attributes; the TypedArray must be recycled once
        // index 0 has been read.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        CharSequence menuText = a.getText(0);
        a.recycle();
        if (menuText != null) {
            TextView textMenu = new TextView(context);
            textMenu.setText(menuText);
            textMenu.setGravity(Gravity.CENTER);
            textMenu.setOnClickListener(v -> {
                if (menuClickListener != null) {
                    menuClickListener.onClickTextMenu();
                }
            });
            // Both menu views sit at the end edge of the FrameLayout and would overlap, so the
            // image menu is hidden once a text menu exists.
            menuView.setVisibility(GONE);
            addView(textMenu, new LayoutParams(LayoutParams.WRAP_CONTENT, size, Gravity.END | Gravity.CENTER_VERTICAL));
        }
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setOnMenuClickListener(OnMenuClickListener listener) {
        menuClickListener = listener;
    }

    public interface OnMenuClickListener {
        void onClickTextMenu();

        void onClickImageMenu();
    }
}
