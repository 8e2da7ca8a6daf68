/*
 * Carries the two fields every reply has, which the list, detail and reward beans inherit. An int
 * status left unset holds 0, which the delegates' check for 1 treats as failure.
 */
package com.dorlalor.yuu1sdk.bean;

/**
 * The module's reply: status 1 means success, otherwise msg says why. Requests with no payload
 * (init_channel_user, receive_task_reward) read it as it is; the list replies add their data.
 */
public class BaseBean {

    private int status;
    private String msg;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
