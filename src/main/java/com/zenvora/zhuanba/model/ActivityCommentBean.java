/*
 * Response bean whose info carries the winning comments of an activity. ActivityCommentInfo is a
 * standalone nested type, so it can be used by other lists.
 */
package com.zenvora.zhuanba.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动的获奖评论（win）；评论条目 ActivityCommentInfo 也用于评论列表和楼层
 */
public class ActivityCommentBean extends BaseBean {

    private static final long serialVersionUID = 8822276529588445218L;

    private ActivityComment info;

    @Override
    public boolean isSuccess() {
        // Success needs only a non-null info; an empty win list still counts as success.
        return super.isSuccess() && info != null;
    }

    public ActivityComment getInfo() {
        return info;
    }

    public void setInfo(ActivityComment info) {
        this.info = info;
    }

    public static class ActivityComment extends BaseInfo {

        private static final long serialVersionUID = -2931340646428320744L;

        /**
         * Starts as an empty list, so a freshly built ActivityComment returns a list from getWin.
         * setWin(null) would make it return null.
         */
        private List<ActivityCommentInfo> win = new ArrayList<ActivityCommentInfo>();    // 获奖评论

        public List<ActivityCommentInfo> getWin() {
            return win;
        }

        public void setWin(List<ActivityCommentInfo> win) {
            this.win = win;
        }
    }

    /**
     * A single comment. The image fields hold several entries in one string and must be split by
     * the caller.
     */
    public static class ActivityCommentInfo extends BaseInfo {

        private static final long serialVersionUID = 5566022523777431915L;

        private String id;
        private String nickname;
        private String content;
        private String pubdate;
        private String floor;    // 楼层
        private String hpic;    // 头像
        private String img;    // 大图，逗号分隔
        private String litpic;    // 小图，逗号分隔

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

        public String getFloor() {
            return floor;
        }

        public void setFloor(String floor) {
            this.floor = floor;
        }

        public String getHpic() {
            return hpic;
        }

        public void setHpic(String hpic) {
            this.hpic = hpic;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getLitpic() {
            return litpic;
        }

        public void setLitpic(String litpic) {
            this.litpic = litpic;
        }
    }
}
