package com.netease.nimlib.sdk.document.model;

import java.util.List;

/**
 * A document the server transcoded: its name, size and type, the state and kind of the
 * transcoding, its pages and their images, and where a page's image is.
 */
public interface DMData {

    String getDocId();

    String getDocName();

    String getUrlPrefix();

    long getDocSize();

    DocTransFileType getDocType();

    DocTransState getTransStat();

    DocTransImageType getTransType();

    long getTransSize();

    int getPageNum();

    String getExtra();

    List<DMPicInfo> getPicInfoList();

    DMPicInfo getTransCodedImageInfo(DMDocTransQuality quality);

    String getTransCodedUrl(int pageNumber, DMDocTransQuality quality);
}
