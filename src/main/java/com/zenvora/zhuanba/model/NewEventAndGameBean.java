/*
 * Plain Gson holder for recommended items. It has no isSuccess, so callers compare state
 * themselves and must check info for null. In each NewEAGInfo, the type string tells whether id
 * refers to an event or a game.
 */
package com.zenvora.zhuanba.model;

import java.util.List;

/**
 * 首页推荐的活动和游戏（Gson 直接解析，state 为 "success" 时成功）
 */
public class NewEventAndGameBean {

    private String state;
    private List<NewEAGInfo> info;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public List<NewEAGInfo> getInfo() {
        return info;
    }

    public void setInfo(List<NewEAGInfo> info) {
        this.info = info;
    }

    public static class NewEAGInfo {

        private String id;
        private String name;
        /**
         * Only the two listed values have a meaning here; callers must decide how to handle any
         * other value.
         */
        private String type;    // "recommend_hd" 活动 "recommend_game" 游戏
        private String desc;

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

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }
    }
}
