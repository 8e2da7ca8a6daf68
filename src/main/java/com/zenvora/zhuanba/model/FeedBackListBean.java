/*
 * Feedback list response mapped field by field, with no accessors and no success check. Callers
 * test state themselves. Paging reuses BaseBean.Page.
 */
package com.zenvora.zhuanba.model;

import java.util.List;

/**
 * 我的反馈列表（Gson 直接解析，state 为 "success" 时成功），字段直接访问
 */
public class FeedBackListBean {
	public String state;
	/**
	 * Null when the response has no info, so iterate only after checking.
	 */
	public List<FeedBackListInfo> info;
	/** 分页：page 当前页，pagesize 每页条数，page_total 总页数 **/
	public BaseBean.Page page;

	public static class FeedBackListInfo {
		public String push_title;	// 反馈标题
		public String push_content;	// 反馈内容
		public String dateline;		// 反馈时间（秒）
		public String status;		// "1" 未回复
		public String content;		// 回复内容
		public String reply_time;	// 回复时间（秒），未回复为 ""
	}
}
