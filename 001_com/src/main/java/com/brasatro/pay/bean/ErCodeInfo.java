package com.brasatro.pay.bean;

/**
 * The official account's QR code image.
 */
public class ErCodeInfo {
    private String code_img;

    public String getCode_img() {
        return code_img;
    }
}
