/*
 * Models the tier reply as a requirement text and a list of tiers, each a title, a reward text and
 * a claim status held as an int. Unlike the extra and rank beans, its entry class has a
 * no-argument constructor and a private type with a getter and a setter.
 */
package com.dorlalor.yuu1sdk.bean;

import java.util.List;

/**
 * Reply of get_task_reward_detail for positions 0 and 1: the requirement text and the reward
 * tiers.
 */
public class LevelRewardBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String task_demand;
        private List<TaskListBean> task_list;

        public String getTask_demand() {
            return task_demand;
        }

        public void setTask_demand(String task_demand) {
            this.task_demand = task_demand;
        }

        public List<TaskListBean> getTask_list() {
            return task_list;
        }

        public void setTask_list(List<TaskListBean> task_list) {
            this.task_list = task_list;
        }

        /**
         * One tier. status: 0 not reached, 1 reached and claimable, 2 claimed. type is the row
         * type the list gives it (1 header, 2 tier), not part of the reply.
         */
        public static class TaskListBean {

            private String title;
            /**
             * An int left unset holds 0, which is the not-reached value.
             */
            private int status;
            /**
             * Reward text as sent, not parsed into a number here.
             */
            private String reward;
            /**
             * Private with a getter, unlike the public type field of the extra and rank entries.
             * It stays 0 until set, which is neither row type.
             */
            private int type;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public String getReward() {
                return reward;
            }

            public void setReward(String reward) {
                this.reward = reward;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }
        }
    }
}
