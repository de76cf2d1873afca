package com.uikitguotang.uikit.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Stands over a page's content while it loads: a spinner while loading, a note when there is
 * nothing to show, or the error with a tap to try again.
 */
public class LoadingView extends FrameLayout {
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
        addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        addView(note, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        resetView();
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
        note.setText("暂无数据");
        note.setVisibility(VISIBLE);
    }

    /** Shows the error; a tap on it runs retry. */
    public void showError(String message, View.OnClickListener retry) {
        resetView();
        note.setText(message == null ? "加载失败，点击重试" : message);
        note.setVisibility(VISIBLE);
        note.setOnClickListener(retry);
    }
}
