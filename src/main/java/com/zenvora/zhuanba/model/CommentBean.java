/*
 * Response bean for game comments. As with the other list beans, an empty info makes isSuccess
 * false, and getList returns info.
 */
package com.zenvora.zhuanba.model;

import java.util.List;

/**
 * 游戏评论列表
 */
public class CommentBean extends BaseBean {

    private static final long serialVersionUID = 7479329479547791727L;

    private List<CommendInfo> info;

    @Override
    public boolean isSuccess() {
        // For example, state "success" with no comments returns false.
        return super.isSuccess() && info != null && !info.isEmpty();
    }

    public List<CommendInfo> getInfo() {
        return info;
    }

    public void setInfo(List<CommendInfo> info) {
        this.info = info;
    }

    @Override
    public List getList() {
        return info;
    }

    /**
     * One comment row; all values are strings.
     */
    public static class CommendInfo extends BaseInfo {

        private static final long serialVersionUID = 2021526341801813750L;

        private String id;
        private String nickname;
        private String content;
        private String pubdate;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getPubdate() {
            return pubdate;
        }

        public void setPubdate(String pubdate) {
            this.pubdate = pubdate;
        }
    }
}
