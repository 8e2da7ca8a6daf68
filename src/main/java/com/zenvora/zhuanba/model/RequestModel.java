/*
 * Database record keyed by urlParams through the xUtils @Id annotation, pairing a url with stored
 * content and an md5Code.
 */
package com.zenvora.zhuanba.model;

import com.lidroid.xutils.db.annotation.Id;

public class RequestModel {

	@Id
	private String urlParams;

	private String url;


	/**
	 * content and md5Code start as empty strings rather than null, so their getters return ""
	 * until they are set.
	 */
	private String content = "";

	private String md5Code = "";

	public String getUrlParams() {
		return urlParams;
	}

	public void setUrlParams(String urlParams) {
		this.urlParams = urlParams;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getMd5Code() {
		return md5Code;
	}

	public void setMd5Code(String md5Code) {
		this.md5Code = md5Code;
	}

}
