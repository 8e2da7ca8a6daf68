/*
 * Holds the current quiz periods as a list of QuizInfo, each with qi, lottery and kaijiang times,
 * lottery_result, djs, systrem_all_ub and num, all strings. isSuccess fails on a null or empty
 * list, and getList hands the same list to BaseBean's list handling.
 */
package com.zenvora.zhuanba.model;

import java.util.List;

public class QuizBean extends BaseBean {

	private static final long serialVersionUID = 7976636170416865878L;

	@Override
	public boolean isSuccess() {
		return super.isSuccess() && info != null && !info.isEmpty();
	}

	public List<QuizInfo> getInfo() {
		return info;
	}

	public void setInfo(List<QuizInfo> info) {
		this.info = info;
	}

	private List<QuizInfo> info;

	/**
	 * Returns the info field itself, so callers share one list with getInfo.
	 */
	@Override
	public List getList() {
		return info;
	}

	/**
	 * Fields are declared below their first accessors; all are strings, so times and counts need
	 * parsing before use.
	 */
	public static class QuizInfo extends BaseInfo {

		private static final long serialVersionUID = -7600492605465617826L;

		public String getNum() {
			return num;
		}

		public void setNum(String num) {
			this.num = num;
		}

		public String getDjs() {
			return djs;
		}

		public void setDjs(String djs) {
			this.djs = djs;
		}

		public String getSystrem_all_ub() {
			return systrem_all_ub;
		}

		public void setSystrem_all_ub(String systrem_all_ub) {
			this.systrem_all_ub = systrem_all_ub;
		}

		public String getLottery_time() {
			return lottery_time;
		}

		public void setLottery_time(String lottery_time) {
			this.lottery_time = lottery_time;
		}

		private String lottery_time;
		private String qi;
		private String kaijiang_time;
		private String lottery_result;
		private String djs;
		private String systrem_all_ub;
		private String num;

		public String getQi() {
			return qi;
		}

		public void setQi(String qi) {
			this.qi = qi;
		}

		public String getKaijiang_time() {
			return kaijiang_time;
		}

		public void setKaijiang_time(String kaijiang_time) {
			this.kaijiang_time = kaijiang_time;
		}

		public String getLottery_result() {
			return lottery_result;
		}

		public void setLottery_result(String lottery_result) {
			this.lottery_result = lottery_result;
		}


	}

}
