package com.uikitguotang.uikit.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.util.TypedValue;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Stands over a page's content while it loads: a spinner while loading, a note when there is
 * nothing to show, or the error with a tap to try again.
 */
public class LoadingView extends RelativeLayout {
    private final ProgressBar progress;
    private final TextView note;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progress = new ProgressBar(context);
        note = new TextView(context);
        note.setGravity(Gravity.CENTER);
        addView(progress, centered());
        addView(note, centered());
        resetView();
    }

    private static LayoutParams centered() {
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        return params;
    }

    /** Hides the note (empty or error), leaving the spinner as it is. */
    public void reset() {
        note.setVisibility(GONE);
        note.setOnClickListener(null);
    }

    /** The empty state with its own icon above its own text. */
    public void setEmptyContent(int iconResId, String text) {
        resetView();
        note.setCompoundDrawablesWithIntrinsicBounds(0, iconResId, 0, 0);
        note.setText(text);
        note.setVisibility(VISIBLE);
    }

    /** Space around the note's icon, in pixels. */
    public void setIconMargin(int left, int top, int right, int bottom) {
        note.setPadding(left, top, right, bottom);
    }

    /** The note's text colour and size in sp. */
    public void setTextStyle(int color, int sizeSp) {
        note.setTextColor(color);
        note.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
    }

    /** Hides every state. */
    public void resetView() {
        progress.setVisibility(GONE);
        note.setVisibility(GONE);
        note.setOnClickListener(null);
    }

    public void showLoading() {
        resetView();
        progress.setVisibility(VISIBLE);
    }

    public void startLoading() {
        progress.setVisibility(VISIBLE);
    }

    public void stopLoading() {
        progress.setVisibility(GONE);
    }

    public void showEmpty() {
        resetView();
        setVisibility(VISIBLE);
        note.setText("暂无数据");
        note.setVisibility(VISIBLE);
    }

    /** Shows the error; a tap on it runs retry. */
    public void showError(String message, View.OnClickListener retry) {
        resetView();
        setVisibility(VISIBLE);
        note.setText(message == null ? "加载失败，点击重试" : message);
        note.setVisibility(VISIBLE);
        note.setOnClickListener(retry);
    }
}
