/*
 * Holds the server time as an unparsed string. isSuccess adds a non-null check on it, but its
 * format is not checked.
 */
package com.zenvora.zhuanba.model;

/**
 * 服务器时间，info 为日期字符串
 */
public class TimeBean extends BaseBean {

    private static final long serialVersionUID = -2515917505121596279L;

    private String info;

    @Override
    public boolean isSuccess() {
        return super.isSuccess() && info != null;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
