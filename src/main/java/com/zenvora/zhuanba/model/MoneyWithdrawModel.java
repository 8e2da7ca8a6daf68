/*
 * Immutable pair of an option id and its display text, set once in the constructor with no check
 * on either value.
 */
package com.zenvora.zhuanba.model;

/**
 * 提现金额选项：id 为从 1 开始的序号，content 为显示的文字
 */
public class MoneyWithdrawModel {

    private String id;
    private String content;

    public MoneyWithdrawModel(String id, String content) {
        this.id = id;
        this.content = content;
    }

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }
}
