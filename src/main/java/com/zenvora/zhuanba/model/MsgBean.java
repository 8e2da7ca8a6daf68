/*
 * Holds the message center list. Success requires the base check and a non-empty list, and getList
 * returns the same list. Each MsgInfo holds its id, title, dateline and unread flag, all as
 * strings.
 */
package com.zenvora.zhuanba.model;

import java.util.List;

/**
 * 消息中心列表
 */
public class MsgBean extends BaseBean {

    private static final long serialVersionUID = -4185677872209591803L;

    private List<MsgInfo> info;

    @Override
    public boolean isSuccess() {
        // An inbox with no messages fails this check, so a caller that must show an empty state
        // rather than an error has to inspect getInfo itself.
        return super.isSuccess() && info != null && !info.isEmpty();
    }

    public List<MsgInfo> getInfo() {
        return info;
    }

    public void setInfo(List<MsgInfo> info) {
        this.info = info;
    }

    @Override
    public List getList() {
        return info;
    }

    public static class MsgInfo extends BaseInfo {

        private static final long serialVersionUID = -8153928535364063985L;

        private String id;
        private String title;
        private String dateline;
        /**
         * Kept as text, so the unread test is string equality with "1", not a numeric comparison.
         */
        private String status_to;    // "1" 未读

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDateline() {
            return dateline;
        }

        public void setDateline(String dateline) {
            this.dateline = dateline;
        }

        public String getStatus_to() {
            return status_to;
        }

        public void setStatus_to(String status_to) {
            this.status_to = status_to;
        }
    }
}
