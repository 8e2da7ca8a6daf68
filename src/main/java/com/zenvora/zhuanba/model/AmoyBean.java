/*
 * Response wrapper for the user's Amoy balance, held as a string in AmoyInfo.number; isSuccess
 * also needs info to be non-null.
 */
package com.zenvora.zhuanba.model;

/**
 * 用户阿么有余额实体
 */
public class AmoyBean extends BaseBean {
    private static final long serialVersionUID = -1522464877141777205L;

    /**
     * Starts as an empty AmoyInfo, so getInfo returns null only after setInfo(null) and the info
     * check in isSuccess fails only in that case.
     */
    private AmoyInfo info = new AmoyInfo();

    public AmoyInfo getInfo() {
        return info;
    }

    public void setInfo(AmoyInfo info) {
        this.info = info;
    }

    @Override
    public boolean isSuccess() {
        return super.isSuccess() && info != null;
    }

    public static class AmoyInfo extends BaseBean.BaseInfo{
        private static final long serialVersionUID = 802550076789516985L;
        private String number;    // 阿么有余额

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }
    }
}
