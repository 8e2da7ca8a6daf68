/*
 * Response bean for the activity list. A response counts as successful only when the base state
 * succeeds and info holds at least one item. getList exposes info for code that works on BaseBean
 * lists.
 */
package com.zenvora.zhuanba.model;

import java.util.List;

/**
 * 活动列表
 */
public class ActivityBean extends BaseBean {

    private static final long serialVersionUID = -2019088002683708974L;

    private List<ActivityInfo> info;

    @Override
    public boolean isSuccess() {
        // Stricter than the base check: state "success" with info [] or null returns false.
        return super.isSuccess() && info != null && !info.isEmpty();
    }

    public List<ActivityInfo> getInfo() {
        return info;
    }

    public void setInfo(List<ActivityInfo> info) {
        this.info = info;
    }

    @Override
    public List getList() {
        // Returns the same info list, raw-typed so callers that only know BaseBean can read the
        // rows.
        return info;
    }

    /**
     * One activity row; all values are kept as the strings received.
     */
    public static class ActivityInfo extends BaseInfo {

        private static final long serialVersionUID = 8949101455645958261L;

        private String id;
        private String aname;    // 活动名称
        private String hotpic;    // 活动图片
        private String shortname;    // 简称
        private String total_join_user;    // 参与人数
        private String status;    // "进行中" 等

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getAname() {
            return aname;
        }

        public void setAname(String aname) {
            this.aname = aname;
        }

        public String getHotpic() {
            return hotpic;
        }

        public void setHotpic(String hotpic) {
            this.hotpic = hotpic;
        }

        public String getShortname() {
            return shortname;
        }

        public void setShortname(String shortname) {
            this.shortname = shortname;
        }

        public String getTotal_join_user() {
            return total_join_user;
        }

        public void setTotal_join_user(String total_join_user) {
            this.total_join_user = total_join_user;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
}
