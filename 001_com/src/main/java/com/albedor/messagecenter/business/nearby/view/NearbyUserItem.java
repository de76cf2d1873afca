/*
 * Read-only view of one nearby user, as bound by NearbyAdapter; a null getDynamicImage hides that
 * row's image strip.
 */
package com.albedor.messagecenter.business.nearby.view;

import java.util.List;

public interface NearbyUserItem {

    int getDynamicId();

    String getIUserId();

    String getIUserAvatar();

    String getIUserName();

    String getDistance();

    String getIUserSign();

    String getLiveStatus();

    String getAddress();

    String GetGender();

    int getAge();

    List<String> getDynamicImage();
}
