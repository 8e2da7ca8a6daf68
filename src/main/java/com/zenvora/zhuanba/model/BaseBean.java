/*
 * Common base for response beans, holding state, code, msg, lastest and page. Subclasses override
 * isSuccess to add checks on their info, and override getList to expose list data. Page and
 * BaseInfo are nested here so every bean shares them; both are Serializable, so a whole bean can
 * be serialized.
 */
package com.zenvora.zhuanba.model;

import java.io.Serializable;
import java.util.List;

/**
 * 所有接口返回的基类：{"state":"success", "code":..., "msg":"...", "info":..., "page":{...}}
 * state 为 "success" 时成功；code 1001 表示登录已过期；page 为分页信息。
 */
public class BaseBean implements Serializable {

    private static final long serialVersionUID = 6124883521940571238L;

    private String state;   // "success" 表示成功
    private int code;       // 1001 登录已过期
    private String msg;     // 提示信息
    private String lastest; // "1"/"true"：请求带的 compare 与服务器数据一致，使用本地缓存
    private Page page;      // 分页信息

    public boolean isSuccess() {
        // A null or missing state returns false, as does any spelling other than exactly
        // "success".
        return "success".equals(state);
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean isLastest() {
        // Only the exact strings "1" and "true" count; "TRUE", "0" or null all return false.
        return "1".equals(lastest) || "true".equals(lastest);
    }

    public void setLastest(String lastest) {
        this.lastest = lastest;
    }

    public Page getPage() {
        return page;
    }

    public void setPage(Page page) {
        this.page = page;
    }

    /**
     * 当前页码；没有分页信息时算第 1 页
     */
    public int getCurrentPage() {
        // With no page object this returns 1. If a page is present but its page field was never
        // set, it returns 0.
        return page == null ? 1 : page.getPage();
    }

    /**
     * 列表数据，列表类的子类返回 info；默认没有列表
     */
    public List getList() {
        // null means the bean has no list. List subclasses return their info.
        return null;
    }

    /**
     * 分页信息：page 当前页，pagesize 每页条数，page_total 总页数
     */
    public static class Page implements Serializable {

        private static final long serialVersionUID = -2930317553092751826L;

        /**
         * Public fields, so they can be accessed directly as well as through the accessors;
         * FeedBackListBean reuses this class.
         */
        public int page;
        public int pagesize;
        public int page_total;

        public int getPage() {
            return page;
        }

        public void setPage(int page) {
            this.page = page;
        }

        public int getPagesize() {
            return pagesize;
        }

        public void setPagesize(int pagesize) {
            this.pagesize = pagesize;
        }

        public int getPage_total() {
            return page_total;
        }

        public void setPage_total(int page_total) {
            this.page_total = page_total;
        }
    }

    /**
     * 各个 info 的基类
     */
    public static class BaseInfo implements Serializable {

        /**
         * Empty marker base. Extending it makes every info item Serializable along with its bean.
         */
        private static final long serialVersionUID = -4423851394872390657L;
    }
}
