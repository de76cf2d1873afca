/*
 * Banner record with an image, an optional small image, scale and title, an H5 address, and jump
 * type and id. It has getters only, so each field keeps whatever value was placed in it directly.
 */
package com.albedor.messagecenter.bean;

public class AvchatGitBannerData {
    private String images;//图片地址
    private int is_festival;//是否是节日(1是)
    private String url;//h5页面地址
    /**
     * An int flag, not a boolean.
     */
    private int type;//是否开启h5
    private int jump_type;
    private int jump_id;
    private String images_small;
    private String scale;
    private String title;

    public String getImages() {
        return images;
    }

    public int getIs_festival() {
        return is_festival;
    }

    public String getUrl() {
        return url;
    }

    public int getType() {
        return type;
    }

    public int getJump_type() {
        return jump_type;
    }

    public String getScale() {
        return scale;
    }

    public int getJump_id() {
        return jump_id;
    }

    public String getImages_small() {
        return images_small;
    }

    public String getTitle() {
        return title;
    }
}
