/*
 * Plain holder for a check-in reply, filled directly by Gson without any BaseBean success logic.
 * Callers judge state themselves and parse code to get the reward as a number.
 */
package com.zenvora.zhuanba.model;

/**
 * 新手签到的结果（Gson 直接解析）。code 为本次奖励的 U币（整数字符串），所以不继承 BaseBean
 */
public class NewCheckInBackBean {

    private String state;
    private String code;    // 奖励的 U币

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
