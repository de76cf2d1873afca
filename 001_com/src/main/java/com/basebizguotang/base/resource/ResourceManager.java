package com.basebizguotang.base.resource;

import com.basebizguotang.base.AppContextProvider;

/**
 * The app's texts, for code without a context at hand.
 */
public class ResourceManager {
    private static final ResourceManager INSTANCE = new ResourceManager();

    public static ResourceManager getInstance() {
        return INSTANCE;
    }

    public String getString(int resId) {
        return AppContextProvider.getInstance().getContext().getString(resId);
    }
}
