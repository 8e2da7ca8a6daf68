/*
 * Holds the invite response: one InviteInfo with num, code and yqjl, each kept as a string.
 */
package com.zenvora.zhuanba.model;

public class InviteBean extends BaseBean {

	private static final long serialVersionUID = 4451940255835000622L;

	private InviteInfo info;

	public InviteInfo getInfo() {
		return info;
	}

	public void setInfo(InviteInfo info) {
		this.info = info;
	}

	/**
	 * Success needs both the base check and a present info object.
	 */
	@Override
	public boolean isSuccess() {
		return super.isSuccess() && info != null;
	}

	public static class InviteInfo extends BaseInfo {

		private static final long serialVersionUID = -2709454911398582050L;

		/**
		 * num is a string; parse it before counting or comparing.
		 */
		private String num;
		private String code;
		private String yqjl;

		public String getNum() {
			return num;
		}

		public void setNum(String num) {
			this.num = num;
		}

		public String getCode() {
			return code;
		}

		public void setCode(String code) {
			this.code = code;
		}

		public String getYqjl() {
			return yqjl;
		}

		public void setYqjl(String yqjl) {
			this.yqjl = yqjl;
		}

	}

}
