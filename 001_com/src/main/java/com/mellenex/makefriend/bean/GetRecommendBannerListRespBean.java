package com.mellenex.makefriend.bean;

import java.util.List;

/**
 * The banners over the recommend list.
 */
public class GetRecommendBannerListRespBean {
    private List<BannerListsBean> focus_lists;

    public List<BannerListsBean> getFocus_lists() {
        return focus_lists;
    }

    /**
     * A banner: its image, and where a tap goes (jump_type with url or jump_id). Type 2 banners only
     * show.
     */
    public static class BannerListsBean {
        private int type;
        private String images;
        private int jump_type;
        private String url;
        private int jump_id;

        public int getType() {
            return type;
        }

        public String getImages() {
            return images;
        }

        public int getJump_type() {
            return jump_type;
        }

        public String getUrl() {
            return url;
        }

        public int getJump_id() {
            return jump_id;
        }
    }
}
