/*
 * Holds the extension for an LBS report event. Both factories fill the type from the LbsEventType
 * value and the operation type from the link or string given. They then attach network info and
 * record the foreground state, which comes from AppForegroundWatcherCompat when
 * SdkFlags.isFlagTwoSet() is true and from PushManager otherwise.
 */
package com.netease.nimlib.report.extension;

import com.netease.nimlib.SdkFlags;
import com.netease.nimlib.app.AppForegroundWatcherCompat;
import com.netease.nimlib.push.PushManager;
import com.netease.nimlib.push.net.lbs.LbsLink;
import com.netease.nimlib.report.constant.LbsEventType;

public class LbsEventExtension extends NetworkEventExtension {
    /**
     * This overload turns the LbsLink into a string through the constructor, then does the same
     * steps as the String overload.
     */
    public static LbsEventExtension create(LbsEventType lbsType, LbsLink type, int code, String description) {
        LbsEventExtension extension = new LbsEventExtension(lbsType, type, code, description);
        extension.attachCurrentNetworkInfo();
        if (SdkFlags.isFlagTwoSet()) {
            boolean foreground = AppForegroundWatcherCompat.isForeground();
            extension.setForeground(foreground);
        } else {
            boolean foreground = PushManager.getInstance().isAppForeground();
            extension.setForeground(foreground);
        }
        return extension;
    }

    public static LbsEventExtension create(LbsEventType lbsType, String type, int code, String description) {
        LbsEventExtension extension = new LbsEventExtension(lbsType, type, code, description);
        extension.attachCurrentNetworkInfo();
        if (SdkFlags.isFlagTwoSet()) {
            boolean foreground = AppForegroundWatcherCompat.isForeground();
            extension.setForeground(foreground);
        } else {
            boolean foreground = PushManager.getInstance().isAppForeground();
            extension.setForeground(foreground);
        }
        return extension;
    }

    public LbsEventExtension(LbsEventType lbsType, LbsLink type, int code, String description) {
        // A null link becomes an empty operation type rather than failing, and a non-null link
        // uses its toString value.
        this(lbsType, type == null ? "" : type.toString(), code, description);
    }

    /**
     * No target is set here, unlike ConnectEventExtension, and lbsType must not be null because
     * getValue is called on it.
     */
    public LbsEventExtension(LbsEventType lbsType, String type, int code, String description) {
        setType(lbsType.getValue());
        setOperationType(type);
        setCode(code);
        setDescription(description);
    }
}
