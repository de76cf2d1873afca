/*
 * Builds one TextView tab per adapter page when a ViewPager is attached, and listens to that
 * pager. Scroll callbacks store the current page and fraction, which onDraw uses to slide a pink
 * bar between tabs, and page selection recolours the titles. Tapping a tab asks the pager to
 * switch page. onDraw also paints an optional red dot on one tab chosen by index. Tabs are built
 * only in setViewPager, from the adapter the pager holds at that call.
 */
package com.uikitguotang.uikit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * The row of tab titles above a ViewPager: a tap selects the page, and a rounded bar under the
 * selected title follows the pages as they scroll.
 */
public class PagerSlidingTabStripUser extends HorizontalScrollView {
    private static final int SELECTED_COLOR = 0xFF333333;
    private static final int NORMAL_COLOR = 0xFF999999;
    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF indicatorRect = new RectF();
    private ViewPager pager;
    /**
     * Page index and scroll fraction (0 up to below 1) from the latest onPageScrolled; onDraw
     * moves the bar from tab currentPosition toward the next tab by this fraction.
     */
    private int currentPosition;
    private float currentOffset;
    private int indicatorRound;
    /**
     * -1 means no dot: getChildAt returns null for an index outside the children, so onDraw skips
     * the dot. dotPaint gets its colour only when a position is set.
     */
    private int dotTipPosition = -1;
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PagerSlidingTabStripUser(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStripUser(Context context, AttributeSet attrs) {
        super(context, attrs);
        // setFillViewport stretches the tab row to the view's width when the tabs are narrower.
        // setWillNotDraw(false) is needed because a ViewGroup otherwise skips onDraw, which would
        // hide the bar and the dot.
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorPaint.setColor(0xFFFF53A4);
    }

    /** The tab that carries a red dot at its top right (-1: none). */
    public void setNeedDotTipPosition(int position) {
        dotTipPosition = position;
        dotPaint.setColor(0xFFFF3B30);
        invalidate();
    }

    public void setIndicatorRound(int round) {
        indicatorRound = round;
        invalidate();
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                currentPosition = position;
                currentOffset = positionOffset;
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                updateTabStyles(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        notifyDataSetChanged();
    }

    private void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        // A missing adapter gives zero tabs, and the bar then has no tab to draw under.
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            int padding = (int) (12 * getResources().getDisplayMetrics().density);
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        // Syncs with the pager's current page, so the right tab is highlighted before any scroll
        // callback arrives.
        currentPosition = pager.getCurrentItem();
        updateTabStyles(currentPosition);
    }

    private void updateTabStyles(int selected) {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            ((TextView) tabsContainer.getChildAt(i)).setTextColor(i == selected ? SELECTED_COLOR : NORMAL_COLOR);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View dotTab = tabsContainer.getChildAt(dotTipPosition);
        if (dotTab != null) {
            float radius = 3 * getResources().getDisplayMetrics().density;
            canvas.drawCircle(dotTab.getRight() - 2 * radius, dotTab.getTop() + 2 * radius, radius, dotPaint);
        }
        View tab = tabsContainer.getChildAt(currentPosition);
        if (tab == null) {
            return;
        }
        float left = tab.getLeft();
        float right = tab.getRight();
        View next = tabsContainer.getChildAt(currentPosition + 1);
        if (next != null && currentOffset > 0f) {
            // Interpolates both edges: with tab 0 spanning 0–100, tab 1 spanning 100–220 and
            // offset 0.5, left becomes 50 and right becomes 160.
            left += (next.getLeft() - left) * currentOffset;
            right += (next.getRight() - right) * currentOffset;
        }
        float height = 3 * getResources().getDisplayMetrics().density;
        // Trims a quarter of the width from each side, so the bar covers the middle half: for
        // 50–160 the inset is 27.5, giving 77.5–132.5, drawn 3 dp tall at the bottom edge.
        float inset = (right - left) / 4;
        indicatorRect.set(left + inset, getHeight() - height, right - inset, getHeight());
        canvas.drawRoundRect(indicatorRect, indicatorRound, indicatorRound, indicatorPaint);
    }
}
