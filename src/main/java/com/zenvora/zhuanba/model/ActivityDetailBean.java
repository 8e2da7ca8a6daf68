/*
 * Response wrapper for an activity detail page: info holds the ActivityBean.ActivityInfo fields
 * plus detail-only text, image and comment count, and isSuccess rejects a reply without info.
 */
package com.zenvora.zhuanba.model;

/**
 * Activity 主页实体
 */
public class ActivityDetailBean extends BaseBean {
    private static final long serialVersionUID = -8919792993555689526L;
    private ActivityDetailInfo info;

    public ActivityDetailInfo getInfo() {
        return info;
    }

    public void setInfo(ActivityDetailInfo info) {
        this.info = info;
    }

    @Override
    public boolean isSuccess() {
        return super.isSuccess() && info != null;
    }

    /**
     * Extends the list-level activity info, so one object carries both sets of fields; every
     * value, counts and flags included, is kept as a string.
     */
    public static class ActivityDetailInfo extends ActivityBean.ActivityInfo {
        private static final long serialVersionUID = -3318822632464981894L;
        private String expimg;    //活动详情顶部内容区域的图片
        private String content;   //活动详情内容
        private String isimg;     //是否有图，1表示有，0表示无
        private String writer;    //创建活动的作者
        private String pubdate;   //发布时间
        /**
         * The comment count stays a raw string, so parse it before doing any arithmetic on it.
         */
        private String comment_total;   //评论数量

        public String getExpimg() {
            return expimg;
        }

        public void setExpimg(String expimg) {
            this.expimg = expimg;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        /**
         * Compares against "1", so "0" or any other text gives false; if isimg was never set, this
         * throws NullPointerException instead of returning false.
         */
        public boolean getIsimg() {
            return isimg.equals("1");
        }

        public void setIsimg(String isimg) {
            this.isimg = isimg;
        }

        public String getWriter() {
            return writer;
        }

        public void setWriter(String writer) {
            this.writer = writer;
        }

        public String getPubdate() {
            return pubdate;
        }

        public void setPubdate(String pubdate) {
            this.pubdate = pubdate;
        }

        public String getComment_total() {
            return comment_total;
        }

        public void setComment_total(String comment_total) {
            this.comment_total = comment_total;
        }
    }
}
