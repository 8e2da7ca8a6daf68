/*
 * Plain Gson holder for the leaderboard: a state and an InfoEntity with the caller's own income,
 * own rank and the rank_list rows. It has no isSuccess, so callers check state and a null info
 * themselves. The types differ: user_income is a double and user_rank_index an int, but every row
 * value is a string, so comparing a row with the caller's own income needs a parse.
 */
package com.zenvora.zhuanba.model;

import java.util.List;

/**
 * 排行榜（Gson 直接解析，state 为 "success" 时成功）
 */
public class WealthBangUserBean {

    private String state;
    private InfoEntity info;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public InfoEntity getInfo() {
        return info;
    }

    public void setInfo(InfoEntity info) {
        this.info = info;
    }

    public static class InfoEntity {

        /**
         * A double, so fractional incomes such as 12.5 are kept; formatting them for display is
         * left to callers.
         */
        private double user_income;    // 本人收入
        /**
         * An int with no start value, so if the reply omits it, it reads as 0 rather than -1 and
         * looks like a real rank.
         */
        private int user_rank_index;    // 本人名次，-1 未上榜
        /**
         * Not given a default list here, so it is null when the reply omits it; callers must check
         * before iterating.
         */
        private List<RankListEntity> rank_list;    // 排行榜

        public double getUser_income() {
            return user_income;
        }

        public void setUser_income(double user_income) {
            this.user_income = user_income;
        }

        public int getUser_rank_index() {
            return user_rank_index;
        }

        public void setUser_rank_index(int user_rank_index) {
            this.user_rank_index = user_rank_index;
        }

        public List<RankListEntity> getRank_list() {
            return rank_list;
        }

        public void setRank_list(List<RankListEntity> rank_list) {
            this.rank_list = rank_list;
        }

        /**
         * Every row value, including rank_index, is a string. Sorting rows by it as text puts "10"
         * before "2", so parse it first.
         */
        public static class RankListEntity {

            private String avatar;    // 头像
            private String nickname;
            private String username;
            /**
             * gainub and reward_ub are strings as well, so totals or comparisons need a numeric
             * parse.
             */
            private String gainub;    // 收入 U币
            private String reward_ub;    // 奖励 U币
            private String rank_index;    // 名次

            public String getAvatar() {
                return avatar;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public String getUsername() {
                return username;
            }

            public void setUsername(String username) {
                this.username = username;
            }

            public String getGainub() {
                return gainub;
            }

            public void setGainub(String gainub) {
                this.gainub = gainub;
            }

            public String getReward_ub() {
                return reward_ub;
            }

            public void setReward_ub(String reward_ub) {
                this.reward_ub = reward_ub;
            }

            public String getRank_index() {
                return rank_index;
            }

            public void setRank_index(String rank_index) {
                this.rank_index = rank_index;
            }
        }
    }
}
