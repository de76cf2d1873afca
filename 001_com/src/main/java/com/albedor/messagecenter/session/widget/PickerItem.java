package com.albedor.messagecenter.session.widget;

/**
 * One entry of a WheelView: its value and the text shown for it.
 */
public class PickerItem {
    private final int id;
    private final String name;

    public PickerItem(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
