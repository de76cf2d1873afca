/*
 * Builds a network event extension for an LBS request. The constructor copies the link type value,
 * the address text, the result code and the message into inherited fields. create() then attaches
 * current network info and the app's foreground state.
 */
package com.netease.nimlib.report.extension;

import com.netease.nimlib.app.AppForegroundWatcherCompat;
import com.netease.nimlib.SdkRuntimeUtils;
import com.netease.nimlib.push.PushManager;
import com.netease.nimlib.push.net.lbs.LbsAddress;
import com.netease.nimlib.report.constant.LinkType;

/**
 * Lbs 请求事件 extension 子类
 */

public class LbsEventExtension extends NetworkEventExtension {
    public static LbsEventExtension create(LinkType linkType, LbsAddress lbsAddress, int code, String message) {
        LbsEventExtension eventExtension = new LbsEventExtension(linkType, lbsAddress, code, message);
        eventExtension.attachCurrentNetworkInfo();
        // Foreground state comes from a different source depending on the process: the main
        // process asks the app foreground watcher, and any other process asks the push manager.
        if (SdkRuntimeUtils.isMainProcess()) {
            eventExtension.setForeground(AppForegroundWatcherCompat.isForeground());
        } else {
            eventExtension.setForeground(PushManager.getInstance().isAppForeground());
        }
        return eventExtension;
    }

    public LbsEventExtension(LinkType linkType, LbsAddress lbsAddress, int code, String message) {
        setType(linkType.getValue());

        setTarget(lbsAddress.toString());

        setCode(code);

        setDescription(message);
    }
}
