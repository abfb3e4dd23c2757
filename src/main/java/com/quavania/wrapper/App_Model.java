/*
 * Holds the data for one promoted app page: name, description, picture, two heading lines and a
 * link. CustomPagerAdapter reads every field except the link. It is a plain bean with one getter
 * and one setter for each field, and it is Serializable.
 */
package com.quavania.wrapper;

import java.io.Serializable;

/**
 * One promoted app: its name, description, picture, headings and package.
 */
public class App_Model implements Serializable {
    /**
     * Fixed so that serialized instances still read back after compatible changes to the class.
     */
    private static final long serialVersionUID = 1L;

    private String app_name;
    private String app_des;
    /**
     * A drawable resource id, passed straight to setImageResource, not image data.
     */
    private int image;
    private String header_top;
    private String subheader_top;
    /**
     * Set and read only through its accessors; no shown code reads it.
     */
    private String app_link;

    public String getApp_name() {
        return app_name;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    public String getApp_des() {
        return app_des;
    }

    public void setApp_des(String app_des) {
        this.app_des = app_des;
    }

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public String getHeader_top() {
        return header_top;
    }

    public void setHeader_top(String header_top) {
        this.header_top = header_top;
    }

    public String getSubheader_top() {
        return subheader_top;
    }

    public void setSubheader_top(String subheader_top) {
        this.subheader_top = subheader_top;
    }

    public String getApp_link() {
        return app_link;
    }

    public void setApp_link(String app_link) {
        this.app_link = app_link;
    }
}
