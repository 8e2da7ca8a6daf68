/*
 * Response wrapper for the game add-task list: each GameAddTaskInfo pairs a game id, name and icon
 * with a task name and reward. info starts as the list from New.list(), and getList returns that
 * same list for BaseBean's list hook.
 */
package com.zenvora.zhuanba.model;

import com.zenvora.zhuanba.util.New;

import java.util.List;

/**
 * 游戏追加任务
 */
public class GameAddTaskBean extends BaseBean {
    private static final long serialVersionUID = -8765695494203618377L;
    /**
     * isSuccess still checks for null and for emptiness, so both setInfo(null) and an empty reply
     * report failure.
     */
    private List<GameAddTaskInfo> info = New.list();

    public List<GameAddTaskInfo> getInfo() {
        return info;
    }

    public void setInfo(List<GameAddTaskInfo> info) {
        this.info = info;
    }

    @Override
    public boolean isSuccess() {
        return super.isSuccess() && info != null && !info.isEmpty();
    }

    /**
     * Returns the live field, not a copy, so changes an adapter makes through getList also show up
     * in getInfo.
     */
    @Override
    public List getList() {
        return info;
    }

    public static class GameAddTaskInfo extends BaseBean.BaseInfo{
        private static final long serialVersionUID = -3870109900488598203L;
        private String gid;
        private String task_name;
        private String task_reward;
        private String name;
        private String icon;

        public String getGid() {
            return gid;
        }

        public void setGid(String gid) {
            this.gid = gid;
        }

        public String getTask_name() {
            return task_name;
        }

        public void setTask_name(String task_name) {
            this.task_name = task_name;
        }

        public String getTask_reward() {
            return task_reward;
        }

        public void setTask_reward(String task_reward) {
            this.task_reward = task_reward;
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
    }
}
