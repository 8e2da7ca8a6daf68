/*
 * Plain holder for a bank account's name, number and display number. The fields are public, so
 * they can be read and written directly as well as through the accessors; both use the same
 * storage.
 */
package com.zenvora.zhuanba.model;

public class BankAccountModel {

    public String getBank_name() {
        return bank_name;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }

    public String getBank_number() {
        return bank_number;
    }

    public void setBank_number(String bank_number) {
        this.bank_number = bank_number;
    }

    public String getBank_number_show() {
        return bank_number_show;
    }

    public void setBank_number_show(String bank_number_show) {
        this.bank_number_show = bank_number_show;
    }

    public String bank_name;
    public String bank_number;
    public String bank_number_show;

}
