package com.albedor.messagecenter.session.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of entries to pick one from, one entry showing above and one below the picked one.
 */
public class WheelView extends NumberPicker {
    private final List<PickerItem> items = new ArrayList<>();

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    /**
     * How many entries show above and below the picked one; the wheel always shows one.
     */
    public void setOffset(int offset) {
    }

    public void setItems(List<PickerItem> list) {
        items.clear();
        items.addAll(list);
        String[] names = new String[items.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = items.get(i).getName();
        }
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(Math.max(names.length - 1, 0));
        setDisplayedValues(names.length == 0 ? null : names);
        setValue(0);
    }

    public PickerItem getSeletedItem() {
        return items.isEmpty() ? null : items.get(getValue());
    }
}
