/*
 * Response holding a list of web event entries, each with an image, text content, a url and a
 * share image. getList exposes the list, and isSuccess requires the base check plus at least one
 * entry.
 */
package com.zenvora.zhuanba.model;

import com.zenvora.zhuanba.util.New;

import java.util.List;

/**
 * 活动列表js
 * */
public class WebEventBean extends BaseBean{

    private static final long serialVersionUID = -4379196235501244792L;

    /**
     * info starts from New.list() instead of null; whatever list that gives, isSuccess still
     * rejects it while it is empty.
     */
    private List<WebEventInfo> info = New.list();

    public List<WebEventInfo> getInfo() {
        return info;
    }

    public void setInfo(List<WebEventInfo> info) {
        this.info = info;
    }

    @Override
    public boolean isSuccess() {
        return super.isSuccess() && info != null && !info.isEmpty();
    }

    @Override
    public List getList() {
        return info;
    }

    /**
     * WebEventInfo is a non-static inner class, so each instance is bound to an enclosing
     * WebEventBean and is created with bean.new WebEventInfo().
     */
    public class WebEventInfo extends BaseInfo{

        private static final long serialVersionUID = 4812464823078868768L;

        private String  active_img;

        private String  content;

        private String  url;

        private String  share_img;

        public String getActive_img() {
            return active_img;
        }

        public void setActive_img(String active_img) {
            this.active_img = active_img;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getShare_img() {
            return share_img;
        }

        public void setShare_img(String share_img) {
            this.share_img = share_img;
        }
    }
}
