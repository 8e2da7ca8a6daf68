/*
 * Holds the user's quiz record: one MyQuizInfo with my_qi, win, today and yesterday ub values and
 * a list of NewMyQuizInfo entries. MyQuizInfo extends BaseBean rather than BaseInfo, so its list
 * is exposed through the overridden getList. The outer isSuccess checks only that info is present,
 * not that its list has entries.
 */
package com.zenvora.zhuanba.model;

import java.util.List;

public class MyQuizBean extends BaseBean {

	private static final long serialVersionUID = 3060738127425361014L;

	private MyQuizInfo info;

	/**
	 * Does not call info.isSuccess, so the nested object's own base fields play no part in the
	 * result.
	 */
	@Override
	public boolean isSuccess() {
		return super.isSuccess() && info != null;
	}

	public MyQuizInfo getInfo() {
		return info;
	}

	public void setInfo(MyQuizInfo info) {
		this.info = info;
	}

	/**
	 * Extending BaseBean gives this nested object BaseBean's fields and isSuccess, which the outer
	 * bean never consults.
	 */
	public static class MyQuizInfo extends BaseBean {

		private static final long serialVersionUID = 3400416518280721938L;
		
		private String my_qi;
		private String win;
		
		/**
		 * Narrows BaseBean's raw getList to the typed list; null if the list was never set.
		 */
		@Override
		public List<NewMyQuizInfo> getList() {
			return list;
		}

		public void setList(List<NewMyQuizInfo> list) {
			this.list = list;
		}
		private List<NewMyQuizInfo> list;
		private String today_ub;
		private String yestoday_ub;
		
		public String getToday_ub() {
			return today_ub;
		}

		public void setToday_ub(String today_ub) {
			this.today_ub = today_ub;
		}

		public String getYestoday_ub() {
			return yestoday_ub;
		}

		public void setYestoday_ub(String yestoday_ub) {
			this.yestoday_ub = yestoday_ub;
		}

		public String getMy_qi() {
			return my_qi;
		}

		public void setMy_qi(String my_qi) {
			this.my_qi = my_qi;
		}
		
		public String getWin() {
			return win;
		}

		public void setWin(String win) {
			this.win = win;
		}

		/**
		 * One entry per qi: all_ub, bet_ub, obtain_ub, lottery_result, lottery_time and
		 * result_num, each a string.
		 */
		public static class NewMyQuizInfo extends BaseInfo {

			private static final long serialVersionUID = -4740075403403361143L;
			private String qi;
			private String all_ub;
			private String bet_ub;
			private String lottery_result;
			private String lottery_time;
			private String obtain_ub;
			private String result_num;
			
			public String getObtain_ub() {
				return obtain_ub;
			}

			public void setObtain_ub(String obtain_ub) {
				this.obtain_ub = obtain_ub;
			}

			public String getQi() {
				return qi;
			}
			
			public void setQi(String qi) {
				this.qi = qi;
			}
			
			public String getBet_ub() {
				return bet_ub;
			}

			public void setBet_ub(String bet_ub) {
				this.bet_ub = bet_ub;
			}

			public String getLottery_result() {
				return lottery_result;
			}

			public void setLottery_result(String lottery_result) {
				this.lottery_result = lottery_result;
			}

			public String getLottery_time() {
				return lottery_time;
			}

			public void setLottery_time(String lottery_time) {
				this.lottery_time = lottery_time;
			}


			public String getAll_ub() {
				return all_ub;
			}

			public void setAll_ub(String all_ub) {
				this.all_ub = all_ub;
			}

			public String getResult_num() {
				return result_num;
			}

			public void setResult_num(String result_num) {
				this.result_num = result_num;
			}
		}
	}

}
