package com.basebizguotang.base.page;

/**
 * Marks a page that hosts the app's screens.
 */
public interface ActivityHost {
}
