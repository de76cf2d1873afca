/*
 * Holds an image string and an aspect type, both set once by the constructor and read-only
 * afterward.
 */
package com.albenix.usermanager.model;

public class NewMedalBean {


    public NewMedalBean(String img2, String aspect_type) {
        this.img2 = img2;
        this.aspect_type = aspect_type;

    }

    private String aspect_type;
    private String img2;

    public String getAspect_type() {
        return aspect_type;
    }

    public String getImg2() {
        return img2;
    }
}
