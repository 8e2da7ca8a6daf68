/*
 * Plain Gson holder for notices: a state plus a list of single-field NoticeInfoBean entries.
 * Nothing here checks state or nulls, so callers must check both before reading content.
 */
package com.zenvora.zhuanba.model;

import java.util.List;

/**
 * 首页公告（Gson 直接解析，state 为 "success" 时成功）
 */
public class NoticeBean {

    private String state;
    private List<NoticeInfoBean> info;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public List<NoticeInfoBean> getInfo() {
        return info;
    }

    public void setInfo(List<NoticeInfoBean> info) {
        this.info = info;
    }

    public static class NoticeInfoBean {

        private String content;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
