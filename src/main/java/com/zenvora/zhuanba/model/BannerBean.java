/*
 * Response bean for banner images. Success requires the base state to succeed and a non-empty
 * info. getList exposes that same list.
 */
package com.zenvora.zhuanba.model;

import java.util.List;

/**
 * 广告图列表
 */
public class BannerBean extends BaseBean {

    private static final long serialVersionUID = -5436353327092376413L;

    private List<BannerInfo> info;

    @Override
    public boolean isSuccess() {
        // For example, state "success" with info [] returns false, so an empty banner list is
        // handled as a failed load.
        return super.isSuccess() && info != null && !info.isEmpty();
    }

    public List<BannerInfo> getInfo() {
        return info;
    }

    public void setInfo(List<BannerInfo> info) {
        this.info = info;
    }

    @Override
    public List getList() {
        return info;
    }

    public static class BannerInfo extends BaseInfo {

        private static final long serialVersionUID = -959844745890968317L;

        private String bimg;    // 图片
        private String bname;    // 名称
        private String target;    // "1" 游戏 "3" 活动 "4" 网址
        private String target_id;

        public String getBimg() {
            return bimg;
        }

        public void setBimg(String bimg) {
            this.bimg = bimg;
        }

        public String getBname() {
            return bname;
        }

        public void setBname(String bname) {
            this.bname = bname;
        }

        public String getTarget() {
            return target;
        }

        public void setTarget(String target) {
            this.target = target;
        }

        public String getTarget_id() {
            return target_id;
        }

        public void setTarget_id(String target_id) {
            this.target_id = target_id;
        }
    }
}
