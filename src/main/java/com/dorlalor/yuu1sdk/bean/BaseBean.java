package com.dorlalor.yuu1sdk.bean;

/**
 * Reply of the requests that return no payload (init_channel_user, receive_task_reward): status 1
 * means success, otherwise msg says why.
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
