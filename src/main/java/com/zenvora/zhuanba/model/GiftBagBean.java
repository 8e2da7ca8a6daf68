/*
 * Holds a gift bag list reply. As in the other list beans, success requires the base check and a
 * non-empty list, and getList returns the same list for shared list handling. GiftBagInfo mixes
 * types: remain is an int, while consume, gifttype and both times stay strings that callers
 * compare or parse themselves.
 */
package com.zenvora.zhuanba.model;

import java.util.List;

/**
 * 礼包列表
 */
public class GiftBagBean extends BaseBean {

    private static final long serialVersionUID = -5111061344132009023L;

    private List<GiftBagInfo> info;

    @Override
    public boolean isSuccess() {
        // A null list and an empty list both fail, so callers that only check isSuccess see an
        // empty page the same way as an error.
        return super.isSuccess() && info != null && !info.isEmpty();
    }

    public List<GiftBagInfo> getInfo() {
        return info;
    }

    public void setInfo(List<GiftBagInfo> info) {
        this.info = info;
    }

    @Override
    public List getList() {
        return info;
    }

    public static class GiftBagInfo extends BaseInfo {

        private static final long serialVersionUID = -6488268231596732090L;

        private String id;
        private String name;
        private String icon;
        /**
         * An int, so it stays 0 when the reply leaves it out, and that reads the same as zero
         * remaining.
         */
        private int remain;    // 剩余数量
        private String content;
        /**
         * A string, so any numeric check on the cost needs an explicit parse by the caller. For
         * example, "0" and "0.0" differ as text even though both mean zero.
         */
        private String consume;    // 领取消耗的 U币，"0" 免费
        private String number;    // 已领取的礼包码
        private String gifttype;    // "1" 手游 "2" 页游
        /**
         * Both times are raw strings, and no format or start-before-end order is checked here.
         */
        private String stime;    // 开始时间
        private String etime;    // 结束时间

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

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getConsume() {
            return consume;
        }

        public void setConsume(String consume) {
            this.consume = consume;
        }

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public String getGifttype() {
            return gifttype;
        }

        public void setGifttype(String gifttype) {
            this.gifttype = gifttype;
        }

        public String getStime() {
            return stime;
        }

        public void setStime(String stime) {
            this.stime = stime;
        }

        public String getEtime() {
            return etime;
        }

        public void setEtime(String etime) {
            this.etime = etime;
        }
    }
}
