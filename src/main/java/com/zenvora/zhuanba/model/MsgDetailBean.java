/*
 * Holds one message detail. Success requires a non-null MsgDetailInfo, but the content and number
 * inside it are not checked, so number may be missing even on success.
 */
package com.zenvora.zhuanba.model;

/**
 * 消息详情
 */
public class MsgDetailBean extends BaseBean {

    private static final long serialVersionUID = 2761009170815968841L;

    private MsgDetailInfo info;

    @Override
    public boolean isSuccess() {
        return super.isSuccess() && info != null;
    }

    public MsgDetailInfo getInfo() {
        return info;
    }

    public void setInfo(MsgDetailInfo info) {
        this.info = info;
    }

    public static class MsgDetailInfo extends BaseInfo {

        private static final long serialVersionUID = 7967415736854501072L;

        /**
         * Holds markup, so showing it as plain text would show the tags as well.
         */
        private String content;    // 内容（HTML）
        private String number;    // 可复制的码，可能为空

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }
    }
}
