/*
 * Holds one transcoded document's metadata, which the response handler fills in field by field,
 * and exposes it through the DMData interface. Integer codes for file type, transcode state and
 * image type are stored raw and turned into enums on read. The picture list is rebuilt from a JSON
 * array each time setPicJson is called. Per-page image URLs are derived from the URL prefix, the
 * quality value, the page number and the image type.
 */
package com.netease.nimlib.document;

import android.text.TextUtils;

import com.netease.nimlib.util.JsonUtil;
import com.netease.nimlib.sdk.document.model.DMData;
import com.netease.nimlib.sdk.document.model.DMDocTransQuality;
import com.netease.nimlib.sdk.document.model.DMPicInfo;
import com.netease.nimlib.sdk.document.model.DocTransFileType;
import com.netease.nimlib.sdk.document.model.DocTransImageType;
import com.netease.nimlib.sdk.document.model.DocTransState;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DocumentData implements DMData {
    private String docId;
    private String docName;
    private String urlPrefix;
    private long docSize;
    private int docType;
    private int transStat;
    private int transType;
    private long transSize;
    private int pageNum;
    private String extra;

    // 解析picJson的数据
    private String picJson;
    /**
     * Null until setPicJson runs; after that it is never null, though it may be empty.
     */
    private List<DMPicInfo> picInfoList;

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

    public void setPicJson(String picJson) {
        this.picJson = picJson;
        // Each call drops the previous list, so a null or empty string leaves an empty list rather
        // than the old entries.
        this.picInfoList = new ArrayList<>();
        if (!TextUtils.isEmpty(picJson)) {
            // Any parse error is swallowed, and entries added before the failing element stay, so
            // a malformed array can leave a partial list.
            try {
                JSONArray jsonArray = JsonUtil.parseArray(picJson);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    DocPicInfo picInfo = new DocPicInfo();
                    picInfo.setDuration(JsonUtil.getLong(jsonObject, "duration"));
                    picInfo.setHeight(JsonUtil.getLong(jsonObject, "height"));
                    picInfo.setWidth(JsonUtil.getLong(jsonObject, "width"));
                    picInfo.setType(JsonUtil.getLong(jsonObject, "type"));
                    picInfo.setSize(JsonUtil.getLong(jsonObject, "size"));
                    picInfoList.add(picInfo);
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
    public DMPicInfo getTransCodedImageInfo(DMDocTransQuality docTransQuality) {
        // Returns the first entry whose quality value equals the requested one, or null when
        // nothing matches or setPicJson was never called.
        if (picInfoList != null && !picInfoList.isEmpty()) {
            for (DMPicInfo picInfo : picInfoList) {
                if (picInfo.getType().getValue() == docTransQuality.getValue()) {
                    return picInfo;
                }
            }
        }
        return null;
    }

    @Override
    public String getTransCodedUrl(int pageNumber, DMDocTransQuality docTransQuality) {
        // Page numbers are 1-based, and a pageNum of 0 rejects every page number.
        if (pageNumber <= 0 || pageNumber > pageNum) {
            throw new RuntimeException("pageNumber must between 1 and getPageNum()");
        }
        // Example: prefix "doc", quality value 2, page 3 and transType 11 give "doc_2_3.png"; any
        // other transType gives "doc_2_3.jpg".
        return new StringBuilder()
                .append(urlPrefix)
                .append("_")
                .append(docTransQuality.getValue())
                .append("_")
                .append(pageNumber)
                .append(".")
                .append(getFileSuffix())
                .toString();
    }

    private String getFileSuffix() {
        // transcoded image type 11 is png
        if (transType == 11) {
            return "png";
        } else {  // default jpg
            return "jpg";
        }
    }
}
