/*
 * Holds the parsed reply of a paged task request: the base status and message, then a data block
 * with one page of tasks and the paging numbers. The list delegates take data_list on status 1 and
 * compare page_current with page_total to decide whether load more stays on.
 */
package com.dorlalor.yuu1sdk.bean;

import java.util.List;

/**
 * Reply of game_task_list and user_game_task_list: one page of tasks under data.data_list and the
 * paging under data.pages.
 */
public class AllTaskListBean extends BaseBean {

    /**
     * Null when the reply has no data block. The delegates read it on status 1 without a check, so
     * a success reply must include data, data_list and pages.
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
         * The tasks of the page sent back, in server order; the delegates append them or replace
         * their list with them as they are.
         */
        private List<DataListBean> data_list;
        private PagesBean pages;

        public List<DataListBean> getData_list() {
            return data_list;
        }

        public void setData_list(List<DataListBean> data_list) {
            this.data_list = data_list;
        }

        public PagesBean getPages() {
            return pages;
        }

        public void setPages(PagesBean pages) {
            this.pages = pages;
        }

        /**
         * One task row; desc is HTML.
         */
        public static class DataListBean {

            /**
             * Task id; tapping a row sends it to the detail screen under the extra "gid".
             */
            private String gid;
            private String icon;
            private String name;
            private String special_label;
            private String desc;
            /**
             * Kept as text and not parsed here, so whatever number format the server sends passes
             * through unchanged.
             */
            private String reward;

            public String getGid() {
                return gid;
            }

            public void setGid(String gid) {
                this.gid = gid;
            }

            public String getIcon() {
                return icon;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getSpecial_label() {
                return special_label;
            }

            public void setSpecial_label(String special_label) {
                this.special_label = special_label;
            }

            public String getDesc() {
                return desc;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }

            public String getReward() {
                return reward;
            }

            public void setReward(String reward) {
                this.reward = reward;
            }
        }

        /**
         * The page sent back and the number of pages; equal on the last page.
         */
        public static class PagesBean {

            /**
             * Compared with == only: page_current 3 with page_total 3 switches load more off,
             * while 2 of 3 leaves it on.
             */
            private int page_current;
            private int page_total;

            public int getPage_current() {
                return page_current;
            }

            public void setPage_current(int page_current) {
                this.page_current = page_current;
            }

            public int getPage_total() {
                return page_total;
            }

            public void setPage_total(int page_total) {
                this.page_total = page_total;
            }
        }
    }
}
