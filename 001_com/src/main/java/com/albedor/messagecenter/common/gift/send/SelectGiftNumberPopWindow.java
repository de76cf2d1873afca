/*
 * A popup that lists a gift's quantity options in a vertical RecyclerView. Choosing one reports
 * the number as a string to OnItemSelectListener and then closes the popup. A tap on fl_content
 * also closes it. The inner adapter is non-static and reads the window's listener at click time,
 * so the listener can be set after the window is built.
 */
package com.albedor.messagecenter.common.gift.send;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.albedor.messagecenter.R;
import com.albedor.messagecenter.bean.AvchatGiftData;
import com.prirelia.tool.DeviceUtils;

import java.util.List;

public class SelectGiftNumberPopWindow extends PopupWindow {

    private View mRootView;
    private OnItemSelectListener mOnItemSelectListener;
    /**
     * Window height in dp, converted to pixels in the constructor.
     */
    public static final int Height = 175;
    public static final int Default_X = 20;

    public void setOnItemSelectListener(OnItemSelectListener onItemSelectListener) {
        mOnItemSelectListener = onItemSelectListener;
    }

    public SelectGiftNumberPopWindow(Context context, List<AvchatGiftData.Quantities> list) {
        super(context);
        mRootView = LayoutInflater.from(context).inflate(R.layout.msgcenter_select_giftnumber_popwindow, null);
        setContentView(mRootView);
        RecyclerView rv_number = mRootView.findViewById(R.id.rv_number);
        // A tap on this view closes the popup without reporting a number.
        mRootView.findViewById(R.id.fl_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        rv_number.setLayoutManager(new LinearLayoutManager(context));
        rv_number.setAdapter(new GiftItemAdapter(list, this));
        // Width follows the content. Height is fixed at 175 dp, so a longer list scrolls inside
        // the RecyclerView.
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(DeviceUtils.dp2px(context, Height));
        setFocusable(true);
        // With clipping off, the popup may extend past screen edges. The transparent drawable
        // leaves only the layout's own background visible.
        setClippingEnabled(false);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        setBackgroundDrawable(dw);
    }

    public interface OnItemSelectListener {
        void onItemSelect(String number);
    }

    /**
     * The adapter keeps the window reference it is given so a choice can close that window. It
     * reads mOnItemSelectListener from the enclosing instance.
     */
    public class GiftItemAdapter extends RecyclerView.Adapter<GiftItemAdapter.ViewHolder> {
        private List<AvchatGiftData.Quantities> itemList;
        SelectGiftNumberPopWindow mPopWindow;

        public GiftItemAdapter(List<AvchatGiftData.Quantities> itemList, SelectGiftNumberPopWindow popWindow) {
            this.itemList = itemList;
            mPopWindow = popWindow;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.msgcenter_select_gift_number_item, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            AvchatGiftData.Quantities item = itemList.get(position);
            // The count is shown with an "x" prefix, for example 10 becomes "x10".
            holder.gift_number.setText("x" + item.getNum());
            holder.number_desc.setText(item.getDesc());
            // An animation value of 1 shows the marker. Any other value hides it with INVISIBLE,
            // which keeps its space so rows stay aligned.
            if (item.getAnimation() == 1) {
                holder.tv_animation.setVisibility(View.VISIBLE);
            } else {
                holder.tv_animation.setVisibility(View.INVISIBLE);
            }
            // The click handler is rebuilt on each bind and captures that row's item, so recycled
            // rows report their current quantity.
            holder.ll_gift_select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemSelectListener != null) {
                        // The listener is notified before the window closes. The number is turned
                        // into text by string concatenation, for example 99 becomes "99".
                        mOnItemSelectListener.onItemSelect(item.getNum() + "");
                    }
                    if (mPopWindow != null) {
                        mPopWindow.dismiss();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return itemList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            TextView gift_number;
            TextView number_desc;
            LinearLayout ll_gift_select;
            ImageView tv_animation;

            /**
             * Views are looked up once per holder and reused on every bind.
             */
            public ViewHolder(View itemView) {
                super(itemView);
                gift_number = itemView.findViewById(R.id.gift_number);
                number_desc = itemView.findViewById(R.id.number_desc);
                ll_gift_select = itemView.findViewById(R.id.ll_gift_select);
                tv_animation = itemView.findViewById(R.id.tv_animation);
            }
        }
    }
}
