/*
 * Supplies the banner with its slide views and images: each slide is a center-cropped
 * RoundedImageView whose 15 dp corner radius is converted to pixels for the device, and
 * displayImage loads the entry's getImages value into it.
 */
package com.mellenex.makefriend.business.home.child.recommend.view;

import android.content.Context;
import android.widget.ImageView;

import com.mellenex.makefriend.bean.GetRecommendBannerListRespBean;
import com.makeramen.roundedimageview.RoundedImageView;
import com.prirelia.tool.DeviceUtils;
import com.prirelia.tool.ImageLoader;
import com.uikitguotang.uikit.youth.banner.loader.ImageLoaderInterface;

public class BannerImageLoader implements ImageLoaderInterface<ImageView> {
    @Override
    public ImageView createImageView(Context context, Object path) {
        RoundedImageView roundedImageView = new RoundedImageView(context);
        roundedImageView.setCornerRadius(DeviceUtils.dp2px(context, 15));
        roundedImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return roundedImageView;
    }

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // The banner passes each element of its images list as path, so that list must hold
        // BannerListsBean objects or this cast throws ClassCastException.
        GetRecommendBannerListRespBean.BannerListsBean bannerListsBean = (GetRecommendBannerListRespBean.BannerListsBean) path;
        ImageLoader.load(context, bannerListsBean.getImages(), imageView);
    }
}
