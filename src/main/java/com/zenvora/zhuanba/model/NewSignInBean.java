/*
 * Holds the sign-in response as a boolean status, a message and a data block with is_signed,
 * sign_day and yesterday_income. It does not extend BaseBean; status is its only success flag.
 */
package com.zenvora.zhuanba.model;

public class NewSignInBean {

	private boolean status;
	private String msg;
	/**
	 * The field is named data but is read and written through getInfo and setInfo.
	 */
	private NewSignInInfo data;

	public boolean isStatus() {
		return status;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public NewSignInInfo getInfo() {
		return data;
	}

	public void setInfo(NewSignInInfo info) {
		this.data = info;
	}

	/**
	 * Non-static inner class, so instances need an enclosing NewSignInBean.
	 */
	public class NewSignInInfo {
		private String is_signed;
		private String sign_day;
		private String yesterday_income;

		public String getYesterday_income() {
			return yesterday_income;
		}

		public void setYesterday_income(String yesterday_income) {
			this.yesterday_income = yesterday_income;
		}

		public String getSign_day() {
			return sign_day;
		}

		public void setSign_day(String sign_day) {
			this.sign_day = sign_day;
		}

		public String getIs_signed() {
			return is_signed;
		}

		public void setIs_signed(String is_signed) {
			this.is_signed = is_signed;
		}
	}
}
