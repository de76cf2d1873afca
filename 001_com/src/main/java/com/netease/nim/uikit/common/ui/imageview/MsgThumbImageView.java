package com.netease.nim.uikit.common.ui.imageview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.prirelia.tool.ImageLoader;

/**
 * The picture of a picture or video message: from a file on this device, or from its URL.
 */
public class MsgThumbImageView extends ImageView {
    public MsgThumbImageView(Context context) {
        super(context);
    }

    public MsgThumbImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAsPath(String pathOrUrl) {
        ImageLoader.load(getContext(), pathOrUrl, this);
    }
}
