/*
 * Today's task response: a list of per-task progress entries plus one total_mission summary with
 * an overall state and the points gained. Progress values and states are kept as strings.
 */
package com.zenvora.zhuanba.model;

import java.util.List;

public class TodayTaskBean extends BaseBean {
    private static final long serialVersionUID = -5982273427746795968L;
    private TotalMission total_mission;
    private List<TodayTaskInfo> info;

    public TotalMission getTotalMission() {
        return total_mission;
    }

    public void setTotal_mission(TotalMission total_mission) {
        this.total_mission = total_mission;
    }

    /**
     * Success depends only on info, so total_mission may still be null when this returns true;
     * check it before use.
     */
    @Override
    public boolean isSuccess() {
        return super.isSuccess() && info != null && !info.isEmpty();
    }

    public List<TodayTaskInfo> getInfo() {
        return info;
    }

    public void setInfo(List<TodayTaskInfo> info) {
        this.info = info;
    }

    @Override
    public List getList() {
        return info;
    }

    /**
     * Its fields are public as well as having getters, so they can be read or written directly.
     */
    public static class TotalMission extends BaseInfo {

        private static final long serialVersionUID = -3508842072289301201L;
        /**
         * 任务完成状态
         */
        public String total_state;
        /**
         * 领取积分
         */
        public String gain_ucoin;

        public String getTotal_state() {
            return total_state;
        }

        public void setTotal_state(String total_state) {
            this.total_state = total_state;
        }

        public String getGain_ucoin() {
            return gain_ucoin;
        }

        public void setGain_ucoin(String gain_ucoin) {
            this.gain_ucoin = gain_ucoin;
        }


    }

    /**
     * Declaring the four-argument constructor removes the implicit no-argument one, so every
     * instance must be built with all four values.
     */
    public static class TodayTaskInfo extends BaseInfo {

        private static final long serialVersionUID = -3723514895525790464L;

        public TodayTaskInfo(String mission_name, String current, String total, String single_state) {
            super();
            this.mission_name = mission_name;
            this.current = current;
            this.total = total;
            this.single_state = single_state;
        }

        /**
         * 任务名称
         */
        private String mission_name;

        /**
         * 当前项
         */
        private String current;

        /**
         * 要完整项
         */
        private String total;

        /**
         * 每个任务完成状态
         */
        private String single_state;

        public String getMission_name() {
            return mission_name;
        }

        public void setMission_name(String mission_name) {
            this.mission_name = mission_name;
        }

        public String getCurrent() {
            return current;
        }

        public void setCurrent(String current) {
            this.current = current;
        }

        public String getTotal() {
            return total;
        }

        public void setTotal(String total) {
            this.total = total;
        }

        public String getSingle_state() {
            return single_state;
        }

        public void setSingle_state(String single_state) {
            this.single_state = single_state;
        }
    }
}
