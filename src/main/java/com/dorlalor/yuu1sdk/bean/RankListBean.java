/*
 * Models the ranking reply as a requirement text and a list of rankings. One entry class serves
 * both as a parsed ranking and as a display row, so its reply fields and row fields sit side by
 * side and every row field is a String. Placed accounts nest inside each ranking as their own
 * small class, all of whose fields are strings.
 */
package com.dorlalor.yuu1sdk.bean;

import java.util.List;

/**
 * Reply of get_task_reward_detail for position 3: the rankings, each with its number of places
 * and the accounts placed so far.
 */
public class RankListBean extends BaseBean {

    /**
     * Null when the reply has no data block.
     */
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
         * One ranking as replied (title, rank_size, rank_list), and also one row of the list:
         * type (1 header, 2 table row, 3 title) and rank_num, acc, time, status are filled by the
         * list, not by the reply.
         */
        public static class TaskListBean {

            /**
             * Public and set only through the constructor or by direct assignment, since there is
             * no setter or getter for it.
             */
            public int type;
            private String title;
            /**
             * Number of places in this ranking as an int. It is a separate count from the size of
             * rank_list and is not checked against it.
             */
            private int rank_size;
            private List<RankListDetailBean> rank_list;
            /**
             * Row fields kept as Strings, so a place number or a time is shown exactly as the list
             * formats it, with no parsing here.
             */
            private String rank_num;
            private String acc;
            private String time;
            private String status;

            public TaskListBean(int type) {
                this.type = type;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public int getRank_size() {
                return rank_size;
            }

            public void setRank_size(int rank_size) {
                this.rank_size = rank_size;
            }

            public List<RankListDetailBean> getRank_list() {
                return rank_list;
            }

            public void setRank_list(List<RankListDetailBean> rank_list) {
                this.rank_list = rank_list;
            }

            public String getRank_num() {
                return rank_num;
            }

            public void setRank_num(String rank_num) {
                this.rank_num = rank_num;
            }

            public String getAcc() {
                return acc;
            }

            public void setAcc(String acc) {
                this.acc = acc;
            }

            public String getTime() {
                return time;
            }

            public void setTime(String time) {
                this.time = time;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            /**
             * One placed account; timestamp in epoch seconds, status "0" in review, "1" paid,
             * "2" refused.
             */
            public static class RankListDetailBean {

                private String account;
                /**
                 * Epoch seconds as text, e.g. "1500000000". It must be parsed to a number and
                 * multiplied by 1000 before use with Java's millisecond time APIs.
                 */
                private String timestamp;
                /**
                 * A String, not an int, so the codes are compared as text and an unknown value
                 * matches none of the three.
                 */
                private String status;

                public String getAccount() {
                    return account;
                }

                public void setAccount(String account) {
                    this.account = account;
                }

                public String getTimestamp() {
                    return timestamp;
                }

                public void setTimestamp(String timestamp) {
                    this.timestamp = timestamp;
                }

                public String getStatus() {
                    return status;
                }

                public void setStatus(String status) {
                    this.status = status;
                }
            }
        }
    }
}
