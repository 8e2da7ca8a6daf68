/*
 * Holds the prize list. Success requires the base check and a non-empty list, and getList returns
 * the same list. PrizeInfo keeps remain as an int and consume as a long, so callers can compare
 * them numerically without parsing.
 */
package com.zenvora.zhuanba.model;

import java.util.List;

/**
 * 奖品列表
 */
public class PrizeBean extends BaseBean {

    private static final long serialVersionUID = 4482668428479804171L;

    private List<PrizeInfo> info;

    @Override
    public boolean isSuccess() {
        // An empty prize list fails the same as a null one.
        return super.isSuccess() && info != null && !info.isEmpty();
    }

    public List<PrizeInfo> getInfo() {
        return info;
    }

    public void setInfo(List<PrizeInfo> info) {
        this.info = info;
    }

    @Override
    public List getList() {
        return info;
    }

    public static class PrizeInfo extends BaseInfo {

        private static final long serialVersionUID = 7027395737630763470L;

        private String id;
        private String name;
        private String icon;
        /**
         * An int, so it stays 0 when the reply leaves it out, and that reads the same as sold out.
         */
        private int remain;    // 剩余数量
        /**
         * A long, the same type as UserInfo.score, so a cost can be compared with a balance
         * directly: consume 500 against score 1200 needs no conversion.
         */
        private long consume;    // 兑换消耗的 U币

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

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public int getRemain() {
            return remain;
        }

        public void setRemain(int remain) {
            this.remain = remain;
        }

        public long getConsume() {
            return consume;
        }

        public void setConsume(long consume) {
            this.consume = consume;
        }
    }
}
