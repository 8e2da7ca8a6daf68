/*
 * Plain holder of one feedback entry and its reply fields, filled by its constructor; hasReply is
 * a separate flag and is not derived from whether the reply fields are null.
 */
package com.zenvora.zhuanba.model;

public class MyFeedBackModel {
	public String fb_title;
	
	public String fb_content;
	
	public String fb_time;
	
	public boolean hasReply;
	
	public String reply_content;
	
	public String reply_time;

	public MyFeedBackModel(String fb_title, String fb_content, String fb_time,
			boolean hasReply, String reply_content, String reply_time) {
		this.fb_title = fb_title;
		this.fb_content = fb_content;
		this.fb_time = fb_time;
		this.hasReply = hasReply;
		this.reply_content = reply_content;
		this.reply_time = reply_time;
	}
	

}
