/*
 * Holds a title, an int status and a visibility flag for a sign-gift entry.
 */
package com.brasatro.pay.bean;

public class SignGiftBean {
    int status;
    String title;
    boolean isShow;

    public SignGiftBean(String title, int status, boolean isShow) {
        this.title = title;
        this.status = status;
        this.isShow = isShow;
    }

    public int getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public boolean isShow() {
        return isShow;
    }

    /**
     * Only status has a setter. All three fields are package-private, though, so code in the same
     * package can also write them directly.
     */
    public void setStatus(int status) {
        this.status = status;
    }

}
