package com.brasatro.pay.bean;

/**
 * An order's payment: mode 1 pays through the SDK that ident names, with info's fields; any other mode opens
 * info's URL as h5OpenType says (1 in the app with the referrer, 2 in the browser, 3 in the app).
 */
public class PayInfoResp {
    private int mode;
    private String ident;
    private int h5OpenType;
    private String referrer;
    private GetPayInfoBeanRespBean info;

    public int getMode() {
        return mode;
    }

    public String getIdent() {
        return ident;
    }

    public int getH5OpenType() {
        return h5OpenType;
    }

    public String getReferrer() {
        return referrer;
    }

    public GetPayInfoBeanRespBean getInfo() {
        return info;
    }
}
