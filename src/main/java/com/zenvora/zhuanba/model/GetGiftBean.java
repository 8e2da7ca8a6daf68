/*
 * Wraps the result of claiming a gift. isSuccess requires both the base check and a non-null
 * GetGiftInfo, so after a success a caller can call getInfo().getNumber() without checking info
 * for null.
 */
package com.zenvora.zhuanba.model;

/**
 * 领取礼包的结果
 */
public class GetGiftBean extends BaseBean {

    private static final long serialVersionUID = -4362882391581029781L;

    private GetGiftInfo info;

    @Override
    public boolean isSuccess() {
        // Unlike the list beans there is no emptiness test, so an info whose number is null or
        // blank still counts as success.
        return super.isSuccess() && info != null;
    }

    public GetGiftInfo getInfo() {
        return info;
    }

    public void setInfo(GetGiftInfo info) {
        this.info = info;
    }

    public static class GetGiftInfo extends BaseInfo {

        private static final long serialVersionUID = -1393405994237216245L;

        private String number;    // 礼包码

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }
    }
}
