package com.albedor.messagecenter.session.attachment;

import uaugouan.uaugouan.ggnggaagonun.ggnggaagonun_2;
import uaugouan.uaugouan.ggnggaagonun.gognutggatttg;

public class DefaultCustomAttachment extends CustomAttachment{

    private String content;

    public DefaultCustomAttachment() {
        // toJson always writes type 0 here, whatever type the envelope was parsed from.
        super(CustomAttachmentType.Default);
    }

    public String getContent() {
        return content;
    }

    @Override
    protected gognutggatttg packData() {
        try {
            return ggnggaagonun_2.parseObject(content);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void parseData(gognutggatttg data) {
        content = data.toJSONString();
    }
}
