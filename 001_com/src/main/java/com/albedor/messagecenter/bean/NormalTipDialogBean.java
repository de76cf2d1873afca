/*
 * Holds one content string, readable only through its getter.
 */
package com.albedor.messagecenter.bean;

public class NormalTipDialogBean {
    private  String content;

    public String getContent() {
        return content;
    }
}
