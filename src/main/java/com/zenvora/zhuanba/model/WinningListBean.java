/*
 * Winning-list response: each entry names a prize and lists the UserBean.UserInfo records tied to
 * it. getList returns the entries. isSuccess needs the base check and at least one entry but does
 * not look inside userinfo, so an entry may carry a null or empty user list.
 */
package com.zenvora.zhuanba.model;

import java.util.List;

public class WinningListBean extends BaseBean {

    private static final long serialVersionUID = -7154854450898672954L;

    private List<WinningInfo> info;

    public List<WinningInfo> getInfo() {
        return info;
    }

    public void setInfo(List<WinningInfo> info) {
        this.info = info;
    }

    @Override
    public List getList() {
        return info;
    }

    @Override
    public boolean isSuccess() {
        return super.isSuccess() && (info != null && !info.isEmpty());
    }

    public static class WinningInfo extends BaseInfo {

        private static final long serialVersionUID = -8491280651233903810L;

        private String prize;

        private List<UserBean.UserInfo> userinfo;

        public String getPrize() {
            return prize;
        }

        public void setPrize(String prize) {
            this.prize = prize;
        }

        public List<UserBean.UserInfo> getUserinfo() {
            return userinfo;
        }

        public void setUserinfo(List<UserBean.UserInfo> userinfo) {
            this.userinfo = userinfo;
        }
    }

}
