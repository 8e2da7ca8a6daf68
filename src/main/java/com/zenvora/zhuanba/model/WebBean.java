/*
 * Holds a web page's title and its HTML content on top of BaseBean; the getters and setters only
 * store and return the two strings.
 */
package com.zenvora.zhuanba.model;

/**
 * 网页内容
 */
public class WebBean extends BaseBean {

    private static final long serialVersionUID = -5653758984779170615L;

    private String title;
    private String content;    // HTML

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
