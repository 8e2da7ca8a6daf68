/*
 * Holds the recent quiz results as a list of LastQuizInfo, each a number and a ub string; success
 * needs a non-empty list.
 */
package com.zenvora.zhuanba.model;

import java.util.List;

public class LastQuizBean extends BaseBean {

	private static final long serialVersionUID = 951205131775795844L;

	private List<LastQuizInfo> info;

	@Override
	public boolean isSuccess() {
		return super.isSuccess() && info != null && !info.isEmpty();
	}
	
	public List<LastQuizInfo> getInfo() {
		return info;
	}

	public void setInfo(List<LastQuizInfo> info) {
		this.info = info;
	}

	/**
	 * Gives BaseBean's list handling the same list that getInfo returns.
	 */
	@Override
	public List getList() {
		return info;
	}

	public static class LastQuizInfo extends BaseInfo {

		private static final long serialVersionUID = -4091085153518889119L;
		private String number;
		private String ub;

		public String getNumber() {
			return number;
		}

		public void setNumber(String number) {
			this.number = number;
		}

		public String getUb() {
			return ub;
		}

		public void setUb(String ub) {
			this.ub = ub;
		}

	}

}
