/*
 * Response wrapper for a page of activity comments. isSuccess fails when the list is null or
 * empty, and getList returns that same list through the untyped BaseBean list hook.
 */
package com.zenvora.zhuanba.model;

import java.util.List;

public class ActivityCommentListBean extends BaseBean {
    private static final long serialVersionUID = -7582036861533411107L;
    private List<ActivityCommentBean.ActivityCommentInfo> info;

    @Override
    public boolean isSuccess() {
        return super.isSuccess() && info != null && !info.isEmpty();
    }

    public List<ActivityCommentBean.ActivityCommentInfo> getInfo() {
        return info;
    }

    public void setInfo(List<ActivityCommentBean.ActivityCommentInfo> info) {
        this.info = info;
    }

    @Override
    public List getList() {
        return getInfo();
    }
}
