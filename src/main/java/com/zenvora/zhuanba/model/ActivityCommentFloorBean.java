/*
 * Response wrapper for a single activity comment that reuses
 * ActivityCommentBean.ActivityCommentInfo; isSuccess also needs info, so a good status with no
 * comment counts as failure.
 */
package com.zenvora.zhuanba.model;

public class ActivityCommentFloorBean extends BaseBean {
    private static final long serialVersionUID = -7582036861533411107L;
    private ActivityCommentBean.ActivityCommentInfo info;

    @Override
    public boolean isSuccess() {
        return super.isSuccess() && info != null;
    }

    public ActivityCommentBean.ActivityCommentInfo getInfo() {
        return info;
    }

    public void setInfo(ActivityCommentBean.ActivityCommentInfo info) {
        this.info = info;
    }
}
