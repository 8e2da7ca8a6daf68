/*
 * Holds an upload reply's url. isSuccess is not overridden here, so a success result does not
 * guarantee that url is set.
 */
package com.zenvora.zhuanba.model;

/**
 * 图片上传结果，url 为图片地址
 */
public class UploadBean extends BaseBean {

    private static final long serialVersionUID = 8766437799589949276L;

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
