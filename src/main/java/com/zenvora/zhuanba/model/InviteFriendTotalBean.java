/*
 * Holds invite totals: overall user and reward counts plus per-level rows with level number, rate,
 * user count and reward sum. It does not extend BaseBean, so there is no isSuccess; the state
 * string and a null info must be handled by the reader. The entity classes are static nested, so
 * they can be created without an outer instance.
 */
package com.zenvora.zhuanba.model;

import java.util.List;

public class InviteFriendTotalBean {

	private InfoEntity info;
	private String state;
	private Object page;

	public void setInfo(InfoEntity info) {
		this.info = info;
	}

	public void setState(String state) {
		this.state = state;
	}

	public InfoEntity getInfo() {
		return info;
	}

	public String getState() {
		return state;
	}

	public static class InfoEntity{

		/**
		 * Both totals are ints and read 0 if never set.
		 */
		private int user_total;
		private int reward_total;

		/**
		 * Null when never set; rows keep the order in which they were set.
		 */
		private List<LevelTotalEntity> level_total;

		public void setUser_total(int user_total) {
			this.user_total = user_total;
		}

		public void setReward_total(int reward_total) {
			this.reward_total = reward_total;
		}

		public void setLevel_total(List<LevelTotalEntity> level_total) {
			this.level_total = level_total;
		}

		public int getUser_total() {
			return user_total;
		}

		public int getReward_total() {
			return reward_total;
		}

		public List<LevelTotalEntity> getLevel_total() {
			return level_total;
		}

		public static class LevelTotalEntity{
			private int invite_level;
			/**
			 * reward_rate is a string while the counts beside it are ints, so it needs parsing
			 * before any rate arithmetic.
			 */
			private String reward_rate;
			private int user_count;
			private int reward_sum;

			public void setInvite_level(int invite_level) {
				this.invite_level = invite_level;
			}

			public void setReward_rate(String reward_rate) {
				this.reward_rate = reward_rate;
			}

			public void setUser_count(int user_count) {
				this.user_count = user_count;
			}

			public void setReward_sum(int reward_sum) {
				this.reward_sum = reward_sum;
			}

			public int getInvite_level() {
				return invite_level;
			}

			public String getReward_rate() {
				return reward_rate;
			}

			public int getUser_count() {
				return user_count;
			}

			public int getReward_sum() {
				return reward_sum;
			}
		}
	}
}
