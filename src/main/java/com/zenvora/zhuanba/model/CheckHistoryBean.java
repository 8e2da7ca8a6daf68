/*
 * Response wrapper for the sign-in history screen: CheckInfo carries the streak, remaining days,
 * points and today's sign flag, plus a list of CheckHistoryInfo entries that pair a date with
 * points earned. isSuccess demands a non-empty entry list, and getList hands that list to the
 * generic BaseBean list hook.
 */
package com.zenvora.zhuanba.model;

import java.util.List;

/**
 *
 * 历史签到记录实体
 */
public class CheckHistoryBean extends BaseBean {
    private static final long serialVersionUID = 4617984474321511669L;
    private CheckInfo info;

    public CheckInfo getInfo() {
        return info;
    }

    public void setInfo(CheckInfo info) {
        this.info = info;
    }

    /**
     * Dereferences info without a check, so call it only after isSuccess has returned true; a null
     * info throws NullPointerException.
     */
    @Override
    public List getList() {
        return info.getData();
    }

    @Override
    public boolean isSuccess() {
        // A reply whose status is fine but whose history list is empty counts as a failure here,
        // even if the counters in CheckInfo are filled.
        return super.isSuccess()&&info!=null&&info.getData()!=null&&!info.getData().isEmpty();
    }


    /**
     * 签到列表
     */
    public static class CheckInfo {
        private String sign_remain_day; //剩余签到天数
        private String sign_day;        //连续签到天数
        private String sign_score;      //签到积分
        private int is_sign;         //是否签到，0代表未签到、1代表已签到
        private List<CheckHistoryInfo> data;

        public String getSign_remain_day() {
            return sign_remain_day;
        }

        public void setSign_remain_day(String sign_remain_day) {
            this.sign_remain_day = sign_remain_day;
        }

        public String getSign_day() {
            return sign_day;
        }

        public void setSign_day(String sign_day) {
            this.sign_day = sign_day;
        }

        public String getSign_score() {
            return sign_score;
        }

        public void setSign_score(String sign_score) {
            this.sign_score = sign_score;
        }

        public List<CheckHistoryInfo> getData() {
            return data;
        }

        public void setData(List<CheckHistoryInfo> data) {
            this.data = data;
        }

        /**
         * Turns the int flag into a boolean: 1 gives true, and 0 or any other value gives false.
         */
        public boolean getIs_sign() {
            return is_sign==1;
        }

        public void setIs_sign(int is_sign) {
            this.is_sign = is_sign;
        }
    }

    /**
     * 签到日期与加分数
     */
    public static class CheckHistoryInfo{
        private String add_score;     //积分
        private String pubdate;       //日期

        public String getPubdate() {
            return pubdate;
        }

        public void setPubdate(String pubdate) {
            this.pubdate = pubdate;
        }

        public String getAdd_score() {
            return add_score;
        }

        public void setAdd_score(String add_score) {
            this.add_score = add_score;
        }
    }
}
