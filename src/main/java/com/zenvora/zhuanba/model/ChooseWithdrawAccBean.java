/*
 * Withdraw-account response that does not extend BaseBean, so it has no isSuccess. Callers must
 * compare state themselves and handle a null info.
 */
package com.zenvora.zhuanba.model;

import java.util.List;

/**
 * 已绑定的提现账户（Gson 直接解析，state 为 "success" 时成功）
 */
public class ChooseWithdrawAccBean {

    private String state;
    private List<ChooseAccInfoBean> info;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public List<ChooseAccInfoBean> getInfo() {
        return info;
    }

    public void setInfo(List<ChooseAccInfoBean> info) {
        this.info = info;
    }

    /**
     * One bound account: the raw number, a separate display form, and the bank name.
     */
    public static class ChooseAccInfoBean {

        private String account_number;    // 账号
        private String app_account_number;    // 显示用的账号
        private String bank;    // 银行名称

        public String getAccount_number() {
            return account_number;
        }

        public void setAccount_number(String account_number) {
            this.account_number = account_number;
        }

        public String getApp_account_number() {
            return app_account_number;
        }

        public void setApp_account_number(String app_account_number) {
            this.app_account_number = app_account_number;
        }

        public String getBank() {
            return bank;
        }

        public void setBank(String bank) {
            this.bank = bank;
        }
    }
}
