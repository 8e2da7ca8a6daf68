/*
 * Plain Gson holder for withdrawal tiers, where each InfoBean pairs a money amount with its credit
 * cost as ints. The list keeps the order it was received in and is never sorted here, so the first
 * tier being the lowest depends entirely on the reply.
 */
package com.zenvora.zhuanba.model;

import java.util.List;

/**
 * 提现档位（Gson 直接解析，state 为 "success" 时成功），第一档为最低金额
 */
public class PayCreditBean {

    private String state;
    private List<InfoBean> info;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public List<InfoBean> getInfo() {
        return info;
    }

    public void setInfo(List<InfoBean> info) {
        this.info = info;
    }

    public static class InfoBean {

        /**
         * Both fields are ints, so a missing value reads as 0 instead of failing the parse.
         */
        private int money;    // 金额（元）
        private int credit;    // 需要的 U币

        public int getMoney() {
            return money;
        }

        public void setMoney(int money) {
            this.money = money;
        }

        public int getCredit() {
            return credit;
        }

        public void setCredit(int credit) {
            this.credit = credit;
        }
    }
}
