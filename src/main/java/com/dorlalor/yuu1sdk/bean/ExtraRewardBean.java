/*
 * Models the extra-reward reply as a requirement text plus a list of reward entries, each nesting
 * its own list of prizes for a grid. The entry class has only a constructor that takes the row
 * type, and it is filled through its setters.
 */
package com.dorlalor.yuu1sdk.bean;

import java.util.List;

/**
 * Reply of get_task_reward_detail for position 2: the extra rewards, each with its text, the
 * rewards on offer and when they are paid.
 */
public class ExtraRewardBean extends BaseBean {

    /**
     * Null when no data block was sent. The getter hands back the same object, so changes made
     * through it stay with this reply.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Requirement text for the whole reply, kept apart from each entry's own content.
         */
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
         * One extra reward; content is HTML. type is the row type the list gives it (1 header,
         * 2 title, 3 reward grid, 4 payment time), not part of the reply.
         */
        public static class TaskListBean {

            /**
             * Public and set by the constructor as well as by setType, with no getter, so callers
             * read the field directly.
             */
            public int type;
            private String title;
            /**
             * HTML markup as sent; it is not rendered or checked here.
             */
            private String content;
            private String reward_time;
            /**
             * Prize entries of this reward. Each list feeds one ExtraGridAdapter, which shows an
             * empty grid for a null list.
             */
            private List<RewardListBean> reward_list;

            public TaskListBean(int type) {
                this.type = type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getReward_time() {
                return reward_time;
            }

            public void setReward_time(String reward_time) {
                this.reward_time = reward_time;
            }

            public List<RewardListBean> getReward_list() {
                return reward_list;
            }

            public void setReward_list(List<RewardListBean> reward_list) {
                this.reward_list = reward_list;
            }

            /**
             * One reward on offer: its name and amount.
             */
            public static class RewardListBean {

                private String name;
                private String reward;

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public String getReward() {
                    return reward;
                }

                public void setReward(String reward) {
                    this.reward = reward;
                }
            }
        }
    }
}
