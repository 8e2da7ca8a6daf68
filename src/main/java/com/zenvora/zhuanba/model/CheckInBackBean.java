/*
 * Response to a sign-in request that carries the points awarded as a string. isSuccess is not
 * overridden, so it does not look at info, and callers must null-check getInfo themselves.
 */
package com.zenvora.zhuanba.model;

public class CheckInBackBean extends BaseBean {
    private static final long serialVersionUID = 3022217170385890488L;
     private CheckInBackInfo info;

    public CheckInBackInfo getInfo() {
        return info;
    }

    public void setInfo(CheckInBackInfo info) {
        this.info = info;
    }

    public static class CheckInBackInfo{
        private String sign_score;
        public String getSign_score() {
            return sign_score;
        }
        public void setSign_score(String sign_score) {
            this.sign_score = sign_score;
        }
    }
}
