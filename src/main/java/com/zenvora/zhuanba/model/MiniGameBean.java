/*
 * Holds a mini game list reply. Success requires the base check and a non-empty list, and getList
 * returns the same list. Every MiniGameInfo field is a string, including click, so callers must
 * parse the count; h5src holds the address to load.
 */
package com.zenvora.zhuanba.model;

import java.util.List;

/**
 * 小游戏列表
 */
public class MiniGameBean extends BaseBean {

    private static final long serialVersionUID = -159618934359715186L;

    private List<MiniGameInfo> info;

    @Override
    public boolean isSuccess() {
        // A null or empty list fails, as in the other list beans.
        return super.isSuccess() && info != null && !info.isEmpty();
    }

    public List<MiniGameInfo> getInfo() {
        return info;
    }

    public void setInfo(List<MiniGameInfo> info) {
        this.info = info;
    }

    @Override
    public List getList() {
        return info;
    }

    public static class MiniGameInfo extends BaseInfo {

        private static final long serialVersionUID = 6597517974786190709L;

        private String id;
        private String name;
        private String icon;
        /**
         * A string, so click counts must be parsed before sorting. Compared as text, "9" sorts
         * after "10".
         */
        private String click;    // 点击数
        private String game_desc;
        private String h5src;    // H5 地址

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

        public String getClick() {
            return click;
        }

        public void setClick(String click) {
            this.click = click;
        }

        public String getGame_desc() {
            return game_desc;
        }

        public void setGame_desc(String game_desc) {
            this.game_desc = game_desc;
        }

        public String getH5src() {
            return h5src;
        }

        public void setH5src(String h5src) {
            this.h5src = h5src;
        }
    }
}
