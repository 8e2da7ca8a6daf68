/*
 * Holds a version check reply together with a red packet switch. isSuccess is inherited unchanged,
 * so callers tell "no update" (null info) apart from an available update. red_packet_status comes
 * in the same reply whether or not info is present.
 */
package com.zenvora.zhuanba.model;

/**
 * 版本升级。成功且 info 为空表示没有新版本，所以 isSuccess 不要求 info
 */
public class UpdateBean extends BaseBean {

    private static final long serialVersionUID = -7749265234539282554L;

    private UpdateInfo info;
    /**
     * An int, so a missing value reads as 0, which is not 1.
     */
    private int red_packet_status;    // 1 打开红包入口

    public UpdateInfo getInfo() {
        return info;
    }

    public void setInfo(UpdateInfo info) {
        this.info = info;
    }

    public int getRed_packet_status() {
        return red_packet_status;
    }

    public void setRed_packet_status(int red_packet_status) {
        this.red_packet_status = red_packet_status;
    }

    public static class UpdateInfo extends BaseInfo {

        private static final long serialVersionUID = 7911284838413284026L;

        private String ver;    // 新版本号
        private String msg;    // 更新说明（HTML）
        private String src;    // 安装包地址
        private String update; // 是否强制更新："1" 或 true

        public String getVer() {
            return ver;
        }

        public void setVer(String ver) {
            this.ver = ver;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public String getSrc() {
            return src;
        }

        public void setSrc(String src) {
            this.src = src;
        }

        /**
         * The getter returns a boolean while the setter takes a String, so callers never see the
         * raw value.
         */
        public boolean getUpdate() {
            // Only the exact strings "1" and "true" give true. Everything else, including null,
            // "0" and "TRUE", gives false, because equals is exact and case-sensitive.
            return "1".equals(update) || "true".equals(update);
        }

        public void setUpdate(String update) {
            this.update = update;
        }
    }
}
