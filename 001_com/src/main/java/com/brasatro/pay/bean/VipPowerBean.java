/*
 * Holds one VIP privilege entry: an int type, a name, an int source and a clickable flag. Every
 * field has a setter.
 */
package com.brasatro.pay.bean;

public class VipPowerBean {
    private int type;
    private String name;
    private int source;
    private boolean clickable;

    /**
     * The three-argument form sets clickable to true. Use the four-argument form to create an
     * entry that starts non-clickable.
     */
    public VipPowerBean(int type, String name, int source) {
        this.type = type;
        this.name = name;
        this.source = source;
        this.clickable = true;
    }

    public VipPowerBean(int type, String name, int source, boolean clickable) {
        this.type = type;
        this.name = name;
        this.source = source;
        this.clickable = clickable;
    }

    public String getName() {
        return name;
    }

    public int getSource() {
        return source;
    }

    public int getType() {
        return type;
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setType(int type) {
        this.type = type;
    }
}
