/*
 * Holds a task detail response as plain mutable objects: a top-level status code and message, then
 * a DataBean wrapping one DataListBean. That DataListBean carries a task's game info, play rules,
 * download links, the user's game account and level, and the task and recharge units. Nothing here
 * parses, validates or converts; each class only stores what its setters receive. Reading any task
 * field takes getData().getData_list() first, and either link may be null, so callers must check
 * both before going deeper.
 */
package com.dorlalor.yuu1sdk.bean;

import java.util.List;

public class TaskDetailBean {

    /**
     * Defaults to 0 until setStatus is called; no value is treated specially here.
     */
    private int status;
    private String msg;
    /**
     * Null until set; every task field sits two levels below this, under data and then data_list.
     */
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Adds one wrapping level between the response and the task itself, and stores nothing but
     * that single reference.
     */
    public static class DataBean {

        /**
         * Holds a single DataListBean object, not a collection, despite the list in its name.
         */
        private DataListBean data_list;

        public DataListBean getData_list() {
            return data_list;
        }

        public void setData_list(DataListBean data_list) {
            this.data_list = data_list;
        }

        /**
         * Every scalar field is a String, including size, reward, play_deadline and
         * recharge_money. Any arithmetic or date handling therefore needs the caller to parse them
         * and deal with null or malformed text.
         */
        public static class DataListBean {

            private String gid;
            private String illegal_reason;
            private String gname;
            private String icon;
            private String size;
            private String term;
            private String special_label;
            private String reward;
            private String play_info;
            private String play_deadline;
            private String play_range;
            private String play_strategy;
            /**
             * Android and iOS links are stored side by side; this class never chooses between
             * them.
             */
            private String url_android;
            private String url_ios;
            private String app_id;
            private String game_acc;
            private String game_uid;
            /**
             * Level and credit come grouped in their own object, while game_level_vip stays a flat
             * String alongside it.
             */
            private GameLevelUserBean game_level_user;
            private String game_level_vip;
            private String recharge_money;
            /**
             * Task and recharge units use separate types even though both carry a unit string, and
             * each pairs it with its own type field.
             */
            private TaskUnitBean task_unit;
            private RechargeUnitBean recharge_unit;
            /**
             * Both lists are null until set, and an empty list is kept exactly as given.
             */
            private List<String> title;
            private List<TaskTitleListBean> taskTitle_list;

            public String getGid() {
                return gid;
            }

            public void setGid(String gid) {
                this.gid = gid;
            }

            public String getIllegal_reason() {
                return illegal_reason;
            }

            public void setIllegal_reason(String illegal_reason) {
                this.illegal_reason = illegal_reason;
            }

            public String getGname() {
                return gname;
            }

            public void setGname(String gname) {
                this.gname = gname;
            }

            public String getIcon() {
                return icon;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }

            public String getSize() {
                return size;
            }

            public void setSize(String size) {
                this.size = size;
            }

            public String getTerm() {
                return term;
            }

            public void setTerm(String term) {
                this.term = term;
            }

            public String getSpecial_label() {
                return special_label;
            }

            public void setSpecial_label(String special_label) {
                this.special_label = special_label;
            }

            public String getReward() {
                return reward;
            }

            public void setReward(String reward) {
                this.reward = reward;
            }

            public String getPlay_info() {
                return play_info;
            }

            public void setPlay_info(String play_info) {
                this.play_info = play_info;
            }

            public String getPlay_deadline() {
                return play_deadline;
            }

            public void setPlay_deadline(String play_deadline) {
                this.play_deadline = play_deadline;
            }

            public String getPlay_range() {
                return play_range;
            }

            public void setPlay_range(String play_range) {
                this.play_range = play_range;
            }

            public String getPlay_strategy() {
                return play_strategy;
            }

            public void setPlay_strategy(String play_strategy) {
                this.play_strategy = play_strategy;
            }

            public String getUrl_android() {
                return url_android;
            }

            public void setUrl_android(String url_android) {
                this.url_android = url_android;
            }

            public String getUrl_ios() {
                return url_ios;
            }

            public void setUrl_ios(String url_ios) {
                this.url_ios = url_ios;
            }

            public String getApp_id() {
                return app_id;
            }

            public void setApp_id(String app_id) {
                this.app_id = app_id;
            }

            public String getGame_acc() {
                return game_acc;
            }

            public void setGame_acc(String game_acc) {
                this.game_acc = game_acc;
            }

            public String getGame_uid() {
                return game_uid;
            }

            public void setGame_uid(String game_uid) {
                this.game_uid = game_uid;
            }

            public GameLevelUserBean getGame_level_user() {
                return game_level_user;
            }

            public void setGame_level_user(GameLevelUserBean game_level_user) {
                this.game_level_user = game_level_user;
            }

            public String getGame_level_vip() {
                return game_level_vip;
            }

            public void setGame_level_vip(String game_level_vip) {
                this.game_level_vip = game_level_vip;
            }

            public String getRecharge_money() {
                return recharge_money;
            }

            public void setRecharge_money(String recharge_money) {
                this.recharge_money = recharge_money;
            }

            public TaskUnitBean getTask_unit() {
                return task_unit;
            }

            public void setTask_unit(TaskUnitBean task_unit) {
                this.task_unit = task_unit;
            }

            public RechargeUnitBean getRecharge_unit() {
                return recharge_unit;
            }

            public void setRecharge_unit(RechargeUnitBean recharge_unit) {
                this.recharge_unit = recharge_unit;
            }

            /**
             * Returns the stored list itself, not a copy, so edits made through it change this
             * bean; getTaskTitle_list behaves the same way.
             */
            public List<String> getTitle() {
                return title;
            }

            public void setTitle(List<String> title) {
                this.title = title;
            }

            public List<TaskTitleListBean> getTaskTitle_list() {
                return taskTitle_list;
            }

            public void setTaskTitle_list(List<TaskTitleListBean> taskTitle_list) {
                this.taskTitle_list = taskTitle_list;
            }

            /**
             * Holds the user's level and credit as Strings with no numeric check.
             */
            public static class GameLevelUserBean {

                private String level;
                private String credit;

                public String getLevel() {
                    return level;
                }

                public void setLevel(String level) {
                    this.level = level;
                }

                public String getCredit() {
                    return credit;
                }

                public void setCredit(String credit) {
                    this.credit = credit;
                }
            }

            /**
             * Pairs a task type string with its unit; both are stored as received.
             */
            public static class TaskUnitBean {

                private String task_type;
                private String unit;

                public String getTask_type() {
                    return task_type;
                }

                public void setTask_type(String task_type) {
                    this.task_type = task_type;
                }

                public String getUnit() {
                    return unit;
                }

                public void setUnit(String unit) {
                    this.unit = unit;
                }
            }

            /**
             * Same shape as TaskUnitBean but a distinct type, so one cannot be passed where a
             * parameter names the other.
             */
            public static class RechargeUnitBean {

                private String recharge_type;
                private String unit;

                public String getRecharge_type() {
                    return recharge_type;
                }

                public void setRecharge_type(String recharge_type) {
                    this.recharge_type = recharge_type;
                }

                public String getUnit() {
                    return unit;
                }

                public void setUnit(String unit) {
                    this.unit = unit;
                }
            }

            /**
             * Links a task name to an int position; nothing here checks that positions are unique,
             * ordered or in range.
             */
            public static class TaskTitleListBean {
                /**
                 * Defaults to 0 when never set, which cannot be told apart from a real position 0.
                 */
                private int position;
                private String task_name;

                public int getPosition() {
                    return position;
                }

                public void setPosition(int position) {
                    this.position = position;
                }

                public String getTask_name() {
                    return task_name;
                }

                public void setTask_name(String task_name) {
                    this.task_name = task_name;
                }
            }
        }
    }
}
