/*
 * Drives the server-URL screen. init shows the configured server list and the current URL, and
 * changeUrl stores a new URL and tells the user a restart is needed.
 */
package com.solnerex.loginmodule.ui.changeurl;

import android.content.Context;

import com.basebizguotang.base.AppConfig;
import com.basebizguotang.base.mvp.BasePresenterImpl;
import com.basebizguotang.base.server.ServerItem;
import com.basebizguotang.base.server.ServerUrlHelper;
import com.solnerex.loginmodule.R;

import java.util.List;

public class ChangeUrlPresenterImpl extends BasePresenterImpl<ChangeUrlView> implements ChangeUrlPresenter {

    public ChangeUrlPresenterImpl(Context context, ChangeUrlView changeUrlView) {
        super(context, changeUrlView);
    }

    @Override
    public void init() {
        List<ServerItem> serverList = AppConfig.getInstance().getServerList();
        super.mView.showServerList(serverList);
        // The current URL is read separately from the list and is not matched against it.
        super.mView.showServerUrl(ServerUrlHelper.getServerUrl(super.mContext));
    }

    // 保存新的服务器地址，重启应用后生效
    @Override
    public void changeUrl(String url) {
        // Saves first, then echoes the URL to the view; nothing is reloaded here, so the toast
        // asks for a restart.
        ServerUrlHelper.saveServerUrl(super.mContext, url);
        super.mView.showServerUrl(url);
        super.mView.toastMessage(super.mContext.getString(R.string.login_change_url_need_reboot_app));
    }
}
