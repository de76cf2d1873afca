/*
 * Splits the gift list into pages of eight, each a four-column GridView backed by
 * GiftGridViewAdapter. A tap selects the gift on the tapped page, clears the selection on every
 * other page, and passes the gift from the full list to the listener. A long press shows a
 * GiftDescribeWindow near the cell, which closes when the finger lifts. list_GridViews keeps the
 * created grids by page index so selection can be changed across pages.
 */
package com.albedor.messagecenter.common.gift.send;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.viewpager.widget.PagerAdapter;

import com.albedor.messagecenter.R;
import com.albedor.messagecenter.bean.AvchatGiftData;
import com.prirelia.tool.AppLogger;
import com.prirelia.tool.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

public class GiftPagerAdapter extends PagerAdapter {

    private final Context context;
    private final int gridViewCount;
private final int ITEM_COUNT_PER_GRID_VIEW=8;
    private final List<AvchatGiftData> actions;

    protected OnItemClickListener mItemClickListener;

    /**
     * GridView列表
     */
    private List<GridView> list_GridViews = new ArrayList<>();
    private boolean mIsSendLiveGift;

    public GiftPagerAdapter(Context context, List<AvchatGiftData> actions, boolean mIsSendLiveGift) {
        // The adapter copies the list, so later changes to the caller's list don't shift pages.
        // The page count is fixed here.
        this.actions = new ArrayList(actions);
        this.context = context;
        this.mIsSendLiveGift = mIsSendLiveGift;
        // Ceiling division: 17 gifts give (17 + 7) / 8 = 3 pages, 16 gifts give 2 pages, and 0
        // gifts give 0 pages.
        gridViewCount = (actions.size() + this.ITEM_COUNT_PER_GRID_VIEW - 1) / this.ITEM_COUNT_PER_GRID_VIEW;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return gridViewCount;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the ViewPager destroy and rebuild every page on
        // notifyDataSetChanged.
        return PagerAdapter.POSITION_NONE;
    }

    /**
     * A single field is shared by all pages and holds the last window shown, so any grid's
     * touch-up closes it.
     */
    private GiftDescribeWindow popWindow;

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Exclusive end of this page's slice. With 17 gifts, page 2 gives 3 * 8 = 24 > 17, so the
        // end is 17 and the slice is 16..17, one gift. Page 0 ends at 8.
        int currentEndIndex = position + 1;
        if (currentEndIndex * ITEM_COUNT_PER_GRID_VIEW > actions.size()) {
            currentEndIndex = actions.size();
        } else {
            currentEndIndex = (position + 1) * ITEM_COUNT_PER_GRID_VIEW;
        }
        // subList is a view over the private copy, so it is shared with the cell adapter and click
        // handlers, not duplicated.
        final List<AvchatGiftData> subBaseActions = actions.subList(position * ITEM_COUNT_PER_GRID_VIEW, currentEndIndex);
        GridView gridView = new GridView(context);
        GiftGridViewAdapter giftGridViewAdapter = new GiftGridViewAdapter(context, subBaseActions, mIsSendLiveGift);
        gridView.setAdapter(giftGridViewAdapter);
        gridView.setNumColumns(4);
        gridView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                AppLogger.log(motionEvent.toString());
                // Closes the description popup when the finger lifts. Returning false lets the
                // grid still handle clicks and long presses.
                if(motionEvent.getAction()==MotionEvent.ACTION_UP) {
                    if (popWindow != null) {
                        popWindow.dismiss();
                    }
                }
                return false;
            }
        });
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int position, long id) {
                AppLogger.log("setOnItemLongClickListener");
                // Here position is the index within the page. The column uses the same (position +
                // 1) % 4 rule as GiftDescribeWindow, so the x offset matches its background:
                // column one -20 dp, columns two and three -75 dp, column four -120 dp. The y
                // offset of -190 dp raises the window relative to the cell.
                popWindow = new GiftDescribeWindow(context,  subBaseActions.get(position), position);
                    int offsetx = -DeviceUtils.dp2px(context, 20);

                int temp = (position + 1) % 4;
                    if (temp == 0) {   //第四列
                        offsetx = -DeviceUtils.dp2px(context, 120);
                    } else if (temp == 1) {  //第一列
                        offsetx = -DeviceUtils.dp2px(context, 20);
                    }else if (temp == 2) {  //第二列
                        offsetx = -DeviceUtils.dp2px(context, 75);
                    }else if (temp == 3) {  //第三列
                        offsetx = -DeviceUtils.dp2px(context, 75);
                    }
                int offsety = -DeviceUtils.dp2px(context, 190);
                popWindow.showAsDropDown(view,offsetx,offsety);

                // Returning true consumes the long press, so a tap is not also delivered for the
                // same gesture.
                return true;
            }
        });
        gridView.setSelector(R.color.transparent);
        //去除GridView间距
        gridView.setHorizontalSpacing(0);
        gridView.setVerticalSpacing(0);
        gridView.setGravity(Gravity.CENTER);
        // The page index is read back both by GiftGridViewAdapter.getView and by the click handler
        // below.
        gridView.setTag(position);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int currentGridViewPagerPosition = (Integer) parent.getTag();
                // The loop matches list index i against the page index, which relies on
                // list_GridViews holding each grid at its page index.
                for (int i = 0; i < list_GridViews.size(); i++) {
                    GiftGridViewAdapter giftGridViewAdapter = (GiftGridViewAdapter) list_GridViews.get(i).getAdapter();
                    int currentPosition = (int) parent.getTag();
                    AppLogger.log("GiftPagerAdapter.currentGridViewPagerPosition == " + currentPosition);
                    //只在当前页选中，其余页清除选中
                    if (i == currentPosition) {
                        //非可用礼物 点击屏蔽
                        if (giftGridViewAdapter.setSelectedPosition(position, currentPosition)) {
                            if (null != mItemClickListener) {
                                // The listener runs only when the page adapter accepted the
                                // selection. The index into the full list is page * 8 + cell, for
                                // example page 1, cell 3 gives 11.
                                mItemClickListener.onItemClick(actions.get((currentGridViewPagerPosition * ITEM_COUNT_PER_GRID_VIEW) + position));
                            }
                        }
                    } else {
                        // Every other page's selection is cleared with -1, -1.
                        giftGridViewAdapter.setSelectedPosition(-1, -1);
                    }

                }
            }
        });
        container.addView(gridView);
        // Keeps one grid per page index: a rebuilt page replaces its earlier grid, and a page not
        // seen before is appended.
        if (position < list_GridViews.size()) {
            list_GridViews.set(position, gridView);
        } else {
            list_GridViews.add(gridView);
        }
        return gridView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        if (view == object) {
            return true;
        }
        return false;
    }

    public interface OnItemClickListener {

        /**
         * call back when item clicked
         */
        void onItemClick(AvchatGiftData giftData);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    /**
     * 选中指定页中的指定项
     */
    public void setSelectedPosition(int currentGridViewPagerPosition, int selectPosition) {
        // Before any page has been created this does nothing. After that,
        // currentGridViewPagerPosition must be below the number of grids, or get throws.
        if (list_GridViews == null || list_GridViews.size() == 0) {
            return;
        }

        GridView gridView = list_GridViews.get(currentGridViewPagerPosition);
        ((GiftGridViewAdapter) gridView.getAdapter()).setSelectedPosition(selectPosition, currentGridViewPagerPosition);
    }
}
