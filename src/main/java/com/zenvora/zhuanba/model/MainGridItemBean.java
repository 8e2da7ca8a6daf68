/*
 * Immutable value for one home grid cell: the constructor sets name, logo and color once, and only
 * getters are exposed.
 */
package com.zenvora.zhuanba.model;

/**
 * 首页宫格的一项：名称、图标字体中的字符、图标颜色
 */
public class MainGridItemBean {

    private String name;
    private String logo;
    /**
     * Stored exactly as the caller passes it, with no range check.
     */
    private int color;

    public MainGridItemBean(String name, String logo, int color) {
        this.name = name;
        this.logo = logo;
        this.color = color;
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public int getColor() {
        return color;
    }
}
