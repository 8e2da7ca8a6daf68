/*
 * Holds the U coin ledger list. Success requires the base check and a non-empty list, and getList
 * returns the same list. Each MyAccountInfo records a time, a source and an amount, all as
 * strings. Amounts must be parsed before they are added: "10" and "5" give 15, while joining them
 * as strings gives "105".
 */
package com.zenvora.zhuanba.model;

import java.util.List;

/**
 * U币明细列表
 */
public class MyAccountBean extends BaseBean {

    private static final long serialVersionUID = 2578511776237987153L;

    private List<MyAccountInfo> info;

    @Override
    public boolean isSuccess() {
        // An empty ledger fails the same as a null one.
        return super.isSuccess() && info != null && !info.isEmpty();
    }

    public List<MyAccountInfo> getInfo() {
        return info;
    }

    public void setInfo(List<MyAccountInfo> info) {
        this.info = info;
    }

    @Override
    public List getList() {
        return info;
    }

    public static class MyAccountInfo extends BaseInfo {

        private static final long serialVersionUID = -5522812850632337391L;

        private String createtime;
        private String task;    // 来源
        private String account;    // U币数量

        public String getCreatetime() {
            return createtime;
        }

        public void setCreatetime(String createtime) {
            this.createtime = createtime;
        }

        public String getTask() {
            return task;
        }

        public void setTask(String task) {
            this.task = task;
        }

        public String getAccount() {
            return account;
        }

        public void setAccount(String account) {
            this.account = account;
        }
    }
}
