/*
 * Tag list response whose entries carry display data (icon, banner, name, count) plus two string
 * flags that helper methods read. isSuccess needs the base check and a non-empty info list, and
 * getList returns that same list.
 */
package com.zenvora.zhuanba.model;

import java.util.List;

public class TagBean extends BaseBean {

    private static final long serialVersionUID = -5602335459192494620L;

    private List<TagInfo> info;

    /**
     * A null or empty info list fails the check even when the base check succeeds.
     */
    public boolean isSuccess() {
        return super.isSuccess() && (info != null && info.size() > 0);
    }

    public List<TagInfo> getInfo() {
        return info;
    }

    public List getList() {
        return info;
    }

    public void setInfo(List<TagInfo> info) {
        this.info = info;
    }

    public static class TagInfo extends BaseInfo {

        private static final long serialVersionUID = -4005353176779121869L;

        private String icon;

        private String id;

        private String name;

        private String banner;

        private String type;

        private String issub;

        private String pubdate;//收藏日期

        private String count;

        /**
         * Only the exact string "1" in type counts as a game; null, "0", "01" or " 1" all give
         * false.
         */
        public boolean isGameType(){
            return "1".equals(getType());
        }

        /**
         * Reads issub with the same rule: only "1" means collected, and a null issub gives false
         * rather than an exception.
         */
        public boolean isCollected(){
            return "1".equals(issub);
        }
        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getBanner() {
            return banner;
        }

        public void setBanner(String banner) {
            this.banner = banner;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getIssub() {
            return issub;
        }

        public void setIssub(String issub) {
            this.issub = issub;
        }

        public String getPubdate() {
            return pubdate;
        }

        public void setPubdate(String pubdate) {
            this.pubdate = pubdate;
        }

        public String getCount() {
            return count;
        }

        public void setCount(String count) {
            this.count = count;
        }
    }

}
