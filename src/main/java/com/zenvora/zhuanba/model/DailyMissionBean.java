/*
 * Response wrapper for the daily mission list; each DailyMissionInfo row carries a task's id,
 * name, description and reward, the minutes and days of play it asks for, and two state strings.
 * isSuccess fails on an empty list. Unlike the other list beans, getList is not overridden, so
 * code that reads rows through it gets BaseBean's version, not info.
 */
package com.zenvora.zhuanba.model;

import java.util.List;

public class DailyMissionBean extends BaseBean {
    private static final long serialVersionUID = 3275890202414806936L;
    /**
     * Starts null, unlike the pre-filled list in GameAddTaskBean, so getInfo returns null until
     * setInfo runs; check isSuccess first.
     */
    private List<DailyMissionInfo> info;

    @Override
    public boolean isSuccess() {
        return super.isSuccess() && info != null && !info.isEmpty();
    }

    public List<DailyMissionInfo> getInfo() {
        return info;
    }

    public void setInfo(List<DailyMissionInfo> info) {
        this.info = info;
    }

    /**
     * Every field is a string, including game_minute and game_day, so parse them before comparing
     * or counting; state and today_task_state are passed through here without interpretation.
     */
    public static class DailyMissionInfo extends BaseBean.BaseInfo{
        private static final long serialVersionUID = -3708385891670203309L;
        private String id;
        private String task_name;
        private String task_description;
        private String task_reward;
        private String game_minute;
        private String game_day;
        private String state;
        private String today_task_state;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTask_name() {
            return task_name;
        }

        public void setTask_name(String task_name) {
            this.task_name = task_name;
        }

        public String getTask_description() {
            return task_description;
        }

        public void setTask_description(String task_description) {
            this.task_description = task_description;
        }

        public String getTask_reward() {
            return task_reward;
        }

        public void setTask_reward(String task_reward) {
            this.task_reward = task_reward;
        }

        public String getGame_minute() {
            return game_minute;
        }

        public void setGame_minute(String game_minute) {
            this.game_minute = game_minute;
        }

        public String getGame_day() {
            return game_day;
        }

        public void setGame_day(String game_day) {
            this.game_day = game_day;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public String getToday_task_state() {
            return today_task_state;
        }

        public void setToday_task_state(String today_task_state) {
            this.today_task_state = today_task_state;
        }
    }
}
