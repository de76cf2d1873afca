/*
 * Holds one converted document's metadata, filled in from server property maps, and turns its
 * stored integer codes into enum values when they are read. Setting the picture info string also
 * parses it into a list of per-quality image entries, which the lookup by quality then searches.
 * The page URL builder joins the URL prefix, a quality value, the page number and a file extension
 * chosen from the transcode type. Getters return whatever the fields hold, so setters are expected
 * to run first.
 */
package com.netease.nimlib.document;

import android.text.TextUtils;

import com.netease.nimlib.sdk.document.model.DMData;
import com.netease.nimlib.sdk.document.model.DMDocTransQuality;
import com.netease.nimlib.sdk.document.model.DMPicInfo;
import com.netease.nimlib.sdk.document.model.DocTransFileType;
import com.netease.nimlib.sdk.document.model.DocTransImageType;
import com.netease.nimlib.sdk.document.model.DocTransState;
import com.netease.nimlib.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DMDataImpl implements DMData {

    private static final String KEY_DURATION = "duration";
    private static final String KEY_HEIGHT = "height";
    private static final String KEY_WIDTH = "width";
    private static final String KEY_TYPE = "type";
    private static final String KEY_SIZE = "size";

    private String docId;
    private String docName;
    private String urlPrefix;
    private long docSize;
    private int docType;
    private int transStat;
    private int transType;
    private long transSize;
    private int pageNum;
    private String picInfo;
    /**
     * Rebuilt on every setPicInfo call and stays null until that setter runs.
     */
    private List<DMPicInfo> picInfoList;
    private String extra;

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public void setDocName(String docName) {
        this.docName = docName;
    }

    public void setUrlPrefix(String urlPrefix) {
        this.urlPrefix = urlPrefix;
    }

    public void setDocSize(long docSize) {
        this.docSize = docSize;
    }

    public void setDocType(int docType) {
        this.docType = docType;
    }

    public void setTransStat(int transStat) {
        this.transStat = transStat;
    }

    public void setTransType(int transType) {
        this.transType = transType;
    }

    public void setTransSize(long transSize) {
        this.transSize = transSize;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setPicInfo(String picInfo) {
        this.picInfo = picInfo;
        // A fresh empty list replaces the old one on each call, so a null or empty string leaves
        // an empty list rather than stale entries.
        this.picInfoList = new ArrayList<>();
        if (!TextUtils.isEmpty(picInfo)) {
            // Each array element becomes one entry with duration, height, width, type and size
            // read as longs; if parsing stops partway, the exception is caught and ignored, and
            // entries added before the failing element stay in the list.
            try {
                JSONArray array = JsonUtils.parseJsonArray(picInfo);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    DocPicInfo dmPicInfo = new DocPicInfo();
                    dmPicInfo.setDuration(JsonUtils.getLong(jsonObject, KEY_DURATION));
                    dmPicInfo.setHeight(JsonUtils.getLong(jsonObject, KEY_HEIGHT));
                    dmPicInfo.setWidth(JsonUtils.getLong(jsonObject, KEY_WIDTH));
                    dmPicInfo.setType(JsonUtils.getLong(jsonObject, KEY_TYPE));
                    dmPicInfo.setSize(JsonUtils.getLong(jsonObject, KEY_SIZE));
                    picInfoList.add(dmPicInfo);
                }
            } catch (Exception ignored) {

            }
        }
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public String getDocId() {
        return docId;
    }

    @Override
    public String getDocName() {
        return docName;
    }

    @Override
    public String getUrlPrefix() {
        return urlPrefix;
    }

    @Override
    public long getDocSize() {
        return docSize;
    }

    @Override
    public DocTransFileType getDocType() {
        // The stored int code is mapped through typeOfValue on every call, and callers never see
        // the raw code.
        return DocTransFileType.typeOfValue(docType);
    }

    @Override
    public DocTransState getTransStat() {
        return DocTransState.typeOfValue(transStat);
    }

    @Override
    public DocTransImageType getTransType() {
        return DocTransImageType.typeOfValue(transType);
    }

    @Override
    public long getTransSize() {
        return transSize;
    }

    @Override
    public int getPageNum() {
        return pageNum;
    }

    @Override
    public String getExtra() {
        return extra;
    }

    @Override
    public List<DMPicInfo> getPicInfoList() {
        return picInfoList;
    }

    @Override
    public DMPicInfo getTransCodedImageInfo(DMDocTransQuality quality) {
        // Returns the first entry whose type value equals the quality's value, or null when the
        // list is null, empty or has no match.
        if (picInfoList != null && !picInfoList.isEmpty()) {
            for (DMPicInfo dmPicInfo : picInfoList) {
                if (dmPicInfo.getType().getValue() == quality.getValue()) {
                    return dmPicInfo;
                }
            }
        }
        return null;
    }

    @Override
    public String getTransCodedUrl(int pageNumber, DMDocTransQuality quality) {
        // Pages are numbered from 1 to pageNum inclusive; anything outside that range throws,
        // including every page when pageNum is 0.
        if (pageNumber <= 0 || pageNumber > pageNum) {
            throw new RuntimeException("pageNumber must between 1 and getPageNum()");
        }
        StringBuilder sb = new StringBuilder();
        // Example: urlPrefix "doc", quality value 2, page 3 and transType 11 give "doc_2_3.png";
        // any other transType gives "doc_2_3.jpg".
        sb.append(urlPrefix)
                .append("_").append(quality.getValue())
                .append("_").append(pageNumber)
                .append(".").append(typeOfTransValue());
        return sb.toString();
    }

    private String typeOfTransValue() {
        // Only transType 11 selects png; every other value, including the default 0, falls back to
        // jpg.
        if (transType == 11) {
            return "png";
        }
        return "jpg";
    }
}
