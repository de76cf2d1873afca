/*
 * Holds a nearby-user list and adapts each entry to the NearbyUserItem interface the nearby view
 * uses. Most interface methods return a field as is. Three derive values from the optional
 * dynamic: its id or 0, at most its first three images or null, and its description in place of
 * the personal signature when that description is non-empty. Both entity classes are non-static
 * inner classes, so each needs an enclosing instance to be created.
 */
package com.albedor.messagecenter.bean;

import android.text.TextUtils;

import com.albedor.messagecenter.business.nearby.view.NearbyUserItem;

import java.util.ArrayList;
import java.util.List;

public class GetNearbyListRespBean {
    private List<NearbyEntity> nearby_lists;

    public List<NearbyEntity> getNearby_lists() {
        return nearby_lists;
    }

    public class NearbyEntity implements NearbyUserItem {
        private String yunxin_accid;
        private String uid;
        private String avatar;
        private String gender;
        private String nickname;
        private String distance;
        private DynamicEntity dynamic;
        private String per_sign;
        private String area;
        private String anchor_grade;
        private String online_status;//0离线;
        private int age;

        @Override
        public String GetGender() {
            return gender;
        }

        @Override
        public String getAddress() {
            return area;
        }

        @Override
        public int getAge() {
            return age;
        }

        @Override
        public String getDistance() {
            return distance;
        }

        @Override
        public int getDynamicId() {
            // A missing dynamic yields 0, so callers cannot tell no dynamic from an id of 0.
            return dynamic != null ? dynamic.dynamic_id : 0;
        }

        @Override
        public List<String> getDynamicImage() {
            // Null when there is no dynamic or its image list is null or empty. With five images a
            // new list of the first three is returned. With two, the dynamic's own list comes back
            // uncopied, so a caller that edits it changes the entity.
            if (dynamic != null && dynamic.getImages_all() != null && dynamic.getImages_all().size() > 0) {
                if (dynamic.getImages_all().size() > 3) {
                    //长度超过3张 只展示前三张
                    List<String> stringList = new ArrayList<String>();
                    for (int i = 0; i < 3; i++) {
                        stringList.add(dynamic.getImages_all().get(i));
                    }
                    return stringList;
                }
                return dynamic.getImages_all();
            } else {
                return null;
            }
        }

        @Override
        public String getIUserAvatar() {
            return avatar;
        }

        @Override
        public String getIUserId() {
            return uid;
        }

        @Override
        public String getIUserName() {
            return nickname;
        }

        @Override
        public String getIUserSign() {
            // TextUtils.isEmpty treats null and empty alike, so a blank description falls back to
            // per_sign.
            if (dynamic != null && !TextUtils.isEmpty(dynamic.getDescribe())) {
                return dynamic.getDescribe();
            }
            return per_sign;
        }

        @Override
        public String getLiveStatus() {
            return online_status;
        }

        public class DynamicEntity {
            private int dynamic_id;

            public String getDescribe() {
                return describe;
            }

            public int getDynamic_id() {
                return dynamic_id;
            }

            private String describe;

            public List<String> getImages_all() {
                return images_all;
            }

            private List<String> images_all;

            public String getImages() {
                return images;
            }

            private String images;

        }
    }
}
