/*
 * Holds a parsed game list reply: a list of GameInfo entries. isSuccess reports success only when
 * the base check passes and that list has at least one entry. getList returns the same list
 * through the BaseBean override, so shared list code can read it without knowing the element type.
 * Every GameInfo field is a string, so values such as score or count_dl arrive unparsed and
 * callers must convert them themselves.
 */
package com.zenvora.zhuanba.model;

import java.util.List;

/**
 * 游戏列表
 */
public class GameBean extends BaseBean {

    private static final long serialVersionUID = -8152064484743260226L;

    private List<GameInfo> info;

    @Override
    public boolean isSuccess() {
        // An empty list fails just like a null one, so a reply with zero games is treated the same
        // as an error; code that must tell these apart has to read getInfo directly.
        return super.isSuccess() && info != null && !info.isEmpty();
    }

    public List<GameInfo> getInfo() {
        return info;
    }

    public void setInfo(List<GameInfo> info) {
        this.info = info;
    }

    @Override
    public List getList() {
        return info;
    }

    public static class GameInfo extends BaseInfo {

        private static final long serialVersionUID = -3755900386553421993L;

        private String id;
        /**
         * name, icon, size, count_dl, android_dl and dl_back_jifen are protected rather than
         * private, so subclasses can read them without going through the getters.
         */
        protected String name;
        protected String icon;
        private String score;    // 评分
        protected String size;
        protected String count_dl;    // 下载次数
        /**
         * Kept as text, so checks must use string equality with "1"; comparing it as a number
         * needs a parse first.
         */
        private String game_statue;    // "1" 已招募满
        private String all_prize;    // 总奖励 U币
        protected String android_dl;    // 安卓下载地址
        protected String dl_back_jifen;    // 首次安装奖励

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

        public String getScore() {
            return score;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public String getSize() {
            return size;
        }

        public void setSize(String size) {
            this.size = size;
        }

        public String getCount_dl() {
            return count_dl;
        }

        public void setCount_dl(String count_dl) {
            this.count_dl = count_dl;
        }

        public String getGame_statue() {
            return game_statue;
        }

        public void setGame_statue(String game_statue) {
            this.game_statue = game_statue;
        }

        public String getAll_prize() {
            return all_prize;
        }

        public void setAll_prize(String all_prize) {
            this.all_prize = all_prize;
        }

        public String getAndroid_dl() {
            return android_dl;
        }

        public void setAndroid_dl(String android_dl) {
            this.android_dl = android_dl;
        }

        public String getDl_back_jifen() {
            return dl_back_jifen;
        }

        public void setDl_back_jifen(String dl_back_jifen) {
            this.dl_back_jifen = dl_back_jifen;
        }
    }
}
