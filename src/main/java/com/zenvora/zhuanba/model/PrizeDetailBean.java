/*
 * Holds one prize's detail: PrizeInfo fields plus gift_pic and content; isSuccess also requires
 * info to be present.
 */
package com.zenvora.zhuanba.model;

public class PrizeDetailBean extends BaseBean {

	private static final long serialVersionUID = -847757289054916617L;
	private PrizeDetailInfo info;

	public PrizeDetailInfo getInfo() {
		return info;
	}

	public void setInfo(PrizeDetailInfo info) {
		this.info = info;
	}
	
	@Override
	public boolean isSuccess() {
		return super.isSuccess() && info != null;
	}

	/**
	 * Extends PrizeBean.PrizeInfo, adding only the two string fields below.
	 */
	public static class PrizeDetailInfo extends PrizeBean.PrizeInfo {

		private static final long serialVersionUID = 8572427191647591600L;

		private String gift_pic;

		public String getGift_pic() {
			return gift_pic;
		}

		public void setGift_pic(String gift_pic) {
			this.gift_pic = gift_pic;
		}

		private String content;

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

	}

}
