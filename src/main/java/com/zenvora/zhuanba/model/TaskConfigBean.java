/*
 * Holds the form layout for a special task. TaskConfigInfo wraps the list of TaskConfig items, and
 * each item gives a field type and a val. isSuccess requires info but does not require config to
 * be non-null or non-empty, so callers must still check config before building the form.
 */
package com.zenvora.zhuanba.model;

import java.util.List;

/**
 * 特殊任务的提交表单配置：info.config 为表单项
 */
public class TaskConfigBean extends BaseBean {

    private static final long serialVersionUID = 486341908963002833L;

    private TaskConfigInfo info;

    @Override
    public boolean isSuccess() {
        // Only info is checked; an info whose config list is null still passes.
        return super.isSuccess() && info != null;
    }

    public TaskConfigInfo getInfo() {
        return info;
    }

    public void setInfo(TaskConfigInfo info) {
        this.info = info;
    }

    public static class TaskConfigInfo extends BaseInfo {

        private static final long serialVersionUID = 3687528130177894689L;

        private List<TaskConfig> config;    // 表单项

        public List<TaskConfig> getConfig() {
            return config;
        }

        public void setConfig(List<TaskConfig> config) {
            this.config = config;
        }
    }

    public static class TaskConfig extends BaseInfo {

        private static final long serialVersionUID = 2760495249463427289L;

        private String type;    // "text" "select" "upload"
        /**
         * For a select item the title and its options are packed into one string. "Color#Red,Blue"
         * splits at "#" into the title "Color", then at "," into the options "Red" and "Blue";
         * callers do this parsing.
         */
        private String val;    // select 为 "标题#选项1,选项2"

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getVal() {
            return val;
        }

        public void setVal(String val) {
            this.val = val;
        }
    }
}
