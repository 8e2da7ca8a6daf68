/*
 * Wraps the result of grabbing a red packet. isSuccess adds a non-null check on info to the base
 * check, and the amount arrives as a long in GrabRedPacketInfo.
 */
package com.zenvora.zhuanba.model;

/**
 * 抢红包的结果（red_packet/user_red_packet）
 */
public class GrabRedPacketBean extends BaseBean {

    private static final long serialVersionUID = 3071649256802174513L;

    private GrabRedPacketInfo info;

    @Override
    public boolean isSuccess() {
        return super.isSuccess() && info != null;
    }

    public GrabRedPacketInfo getInfo() {
        return info;
    }

    public void setInfo(GrabRedPacketInfo info) {
        this.info = info;
    }

    public static class GrabRedPacketInfo extends BaseInfo {

        private static final long serialVersionUID = -2208755132694186127L;

        /**
         * A primitive long, so a missing field reads as 0 rather than null and cannot be told
         * apart from grabbing nothing.
         */
        private long money;    // 抢到的U币

        public long getMoney() {
            return money;
        }

        public void setMoney(long money) {
            this.money = money;
        }
    }
}
