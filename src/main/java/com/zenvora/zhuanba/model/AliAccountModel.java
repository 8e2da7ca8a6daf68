/*
 * Holder for an account value ali_acc and a separate display string ali_acc_show; the fields are
 * public and also have getters and setters.
 */
package com.zenvora.zhuanba.model;

public class AliAccountModel {

    public String getAli_acc() {
        return ali_acc;
    }

    public void setAli_acc(String ali_acc) {
        this.ali_acc = ali_acc;
    }

    public String getAli_acc_show() {
        return ali_acc_show;
    }

    public void setAli_acc_show(String ali_acc_show) {
        this.ali_acc_show = ali_acc_show;
    }

    public String ali_acc;
    public String ali_acc_show;

}
