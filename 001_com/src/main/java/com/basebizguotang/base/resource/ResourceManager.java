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

    public CharSequence getText(int resId) {
        return AppContextProvider.getInstance().getContext().getText(resId);
    }

    /** The name of the member rank ("VIP"). */
    public String getVipName() {
        return getString(com.solnerex.loginmodule.R.string.basebiz_vip_name);
    }

    /** The name of the app's coin. */
    public String getCoinName() {
        return getString(com.solnerex.loginmodule.R.string.basebiz_coin_name);
    }

    /** The coin's unit, after an amount. */
    public String getCoinUnit() {
        return getString(com.solnerex.loginmodule.R.string.basebiz_coin_unit);
    }

    /** What sign-in rewards are called. */
    public String getRewardName() {
        return getString(com.solnerex.loginmodule.R.string.basebiz_reward_name);
    }
}
