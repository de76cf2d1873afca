/*
 * Custom message attachment of the Sticker type holding two strings. packData writes them to JSON
 * under catalog and chartlet, and parseData reads the same keys back, so the two must keep
 * matching key names.
 */
package com.albedor.messagecenter.session.attachment;

import com.alibaba.fastjson.JSONObject;

/*
* 贴图消息：贴图所在的目录和贴图名
* */

public class StickerAttachment extends CustomAttachment {

    private String catalog;

    private String chartlet;

    public StickerAttachment() {
        super(CustomAttachmentType.Sticker);
    }

    public StickerAttachment(String catalog, String chartlet) {
        // Calling this() sets the Sticker type before the two fields are stored.
        this();
        this.catalog = catalog;
        this.chartlet = chartlet;
    }

    public String getCatalog() {
        return catalog;
    }

    public String getChartlet() {
        return chartlet;
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("catalog", catalog);
        data.put("chartlet", chartlet);
        return data;
    }

    @Override
    protected void parseData(JSONObject data) {
        // fastjson's getString gives null for a missing key, so data without a key leaves that
        // field null.
        catalog = data.getString("catalog");
        chartlet = data.getString("chartlet");
    }
}
