/*
 * Holds the user reply from login, registration and profile calls. isSuccess requires info. The
 * outer fields app_uid, bangding_state and token describe a separate case that the reply can carry
 * next to info. autoLogin is local state set by the app, not read from the reply. UserInfo uses -1
 * for numeric fields the reply leaves out, so a merge can keep the old values; user_share has no
 * such sentinel.
 */
package com.zenvora.zhuanba.model;

/**
 * 登录、注册、用户信息接口返回的用户实体。整个对象会序列化保存到本地（User.putUserBean）。
 */
public class UserBean extends BaseBean {

    private static final long serialVersionUID = 3876421953367203134L;

    private UserInfo info;
    private String app_uid;         // 旧账号的 uid（需要绑定时返回）
    /**
     * An int, so a missing value reads as 0, which is not 1.
     */
    private int bangding_state;     // 1 表示旧账号需要绑定
    /**
     * Separate from UserInfo.token; the two are stored and read independently, so callers must
     * pick the one they mean.
     */
    private String token;           // 旧账号的 token（需要绑定时返回）
    /**
     * Not in any reply, so after parsing it keeps its Java default of false until the app sets it.
     */
    private boolean autoLogin;      // 是否自动登录，不来自接口

    @Override
    public boolean isSuccess() {
        // Requires info, so a reply that carries only the outer binding fields with a null info
        // does not count as success.
        return super.isSuccess() && info != null;
    }

    public UserInfo getInfo() {
        return info;
    }

    public void setInfo(UserInfo info) {
        this.info = info;
    }

    public String getApp_uid() {
        return app_uid;
    }

    public void setApp_uid(String app_uid) {
        this.app_uid = app_uid;
    }

    public int getBangding_state() {
        return bangding_state;
    }

    public void setBangding_state(int bangding_state) {
        this.bangding_state = bangding_state;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public boolean isAutoLogin() {
        return autoLogin;
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    /**
     * 用户信息。数值字段 -1 表示接口没有返回（User.init 只合并不为 -1 的值）。
     */
    public static class UserInfo extends BaseInfo {

        private static final long serialVersionUID = -6153398925061457480L;

        private String uid;
        private String token;
        private String username;
        private String nickname;
        private String hpic;            // 头像
        private String phone;
        private String qq;
        private String receiver;        // 收货人
        private String detail_address;  // 收货地址
        private String sex;             // "1" 男
        private String code;            // 邀请码
        /**
         * The -1 start value remains only when the reply omits score, which keeps a real balance
         * of 0 distinct from "not sent". For example, a reply without score leaves -1, and a merge
         * that skips -1 keeps the stored balance.
         */
        private long score = -1;        // U币余额
        /**
         * is_complete, is_sign, message and task_ver follow the same rule: any sent value replaces
         * -1, and -1 means the reply did not include the field.
         */
        private int is_complete = -1;   // 资料是否完善
        private int is_sign = -1;       // 今天是否签到
        private int message = -1;       // 未读消息数
        private int task_ver = -1;      // 任务版本
        /**
         * It has no -1 start value, so a missing field reads as 0 and cannot be told apart from an
         * explicit 0.
         */
        private int user_share;         // 1 表示已分享

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getHpic() {
            return hpic;
        }

        public void setHpic(String hpic) {
            this.hpic = hpic;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getQq() {
            return qq;
        }

        public void setQq(String qq) {
            this.qq = qq;
        }

        public String getReceiver() {
            return receiver;
        }

        public void setReceiver(String receiver) {
            this.receiver = receiver;
        }

        public String getDetail_address() {
            return detail_address;
        }

        public void setDetail_address(String detail_address) {
            this.detail_address = detail_address;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public long getScore() {
            return score;
        }

        public void setScore(long score) {
            this.score = score;
        }

        public int getIs_complete() {
            return is_complete;
        }

        public void setIs_complete(int is_complete) {
            this.is_complete = is_complete;
        }

        public int getIs_sign() {
            return is_sign;
        }

        public void setIs_sign(int is_sign) {
            this.is_sign = is_sign;
        }

        public int getMessage() {
            return message;
        }

        public void setMessage(int message) {
            this.message = message;
        }

        public int getTask_ver() {
            return task_ver;
        }

        public void setTask_ver(int task_ver) {
            this.task_ver = task_ver;
        }

        /**
         * Only exactly 1 gives true; 0 and 2 both give false.
         */
        public boolean getUser_share() {
            return user_share == 1;
        }

        public void setUser_share(int user_share) {
            this.user_share = user_share;
        }
    }
}
