/*
 * Holds the exchange record list. Success requires the base check and a non-empty list, and
 * getList returns the same list. Every MyExchangeInfo field is a string, including the is_verify
 * status and the credit cost.
 */
package com.zenvora.zhuanba.model;

import java.util.List;

/**
 * 兑换记录列表
 */
public class MyExchangeBean extends BaseBean {

    private static final long serialVersionUID = 4328438804008526308L;

    private List<MyExchangeInfo> info;

    @Override
    public boolean isSuccess() {
        // A null or empty list fails, so a user with no exchanges gets a failure result.
        return super.isSuccess() && info != null && !info.isEmpty();
    }

    public List<MyExchangeInfo> getInfo() {
        return info;
    }

    public void setInfo(List<MyExchangeInfo> info) {
        this.info = info;
    }

    @Override
    public List getList() {
        return info;
    }

    public static class MyExchangeInfo extends BaseInfo {

        private static final long serialVersionUID = -4066126993719730632L;

        private String id;
        private String goods_name;
        /**
         * Free text: no set of allowed values is defined here, so callers decide how to map each
         * status.
         */
        private String is_verify;    // 状态
        private String createtime;
        /**
         * A string, so it must be parsed before any arithmetic, such as adding up the total spent.
         */
        private String credit;    // 消耗的 U币

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public void setGoods_name(String goods_name) {
            this.goods_name = goods_name;
        }

        public String getIs_verify() {
            return is_verify;
        }

        public void setIs_verify(String is_verify) {
            this.is_verify = is_verify;
        }

        public String getCreatetime() {
            return createtime;
        }

        public void setCreatetime(String createtime) {
            this.createtime = createtime;
        }

        public String getCredit() {
            return credit;
        }

        public void setCredit(String credit) {
            this.credit = credit;
        }
    }
}
