/*
 * Immutable pair of an option's id and display text; values are set only in the constructor.
 */
package com.zenvora.zhuanba.model;

/**
 * 充值类型或金额选项：id 为从 1 开始的序号，content 为显示的文字
 */
public class DemoModel {

    private String id;
    private String content;

    public DemoModel(String id, String content) {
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
