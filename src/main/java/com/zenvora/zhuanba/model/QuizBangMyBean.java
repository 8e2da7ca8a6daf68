/*
 * Holds the user's own leaderboard entry: a rank string and a user block with uid, names, avatar,
 * gainub and rank_prize. isSuccess needs the base check and the outer info. Both levels use
 * getInfo: the outer one returns QuizBangMyInfo, whose getInfo returns the user block.
 */
package com.zenvora.zhuanba.model;

public class QuizBangMyBean extends BaseBean {

	private static final long serialVersionUID = -827691842847139681L;

	@Override
	public boolean isSuccess() {
		return super.isSuccess() && info != null;
	}

	public QuizBangMyInfo getInfo() {
		return info;
	}

	public void setInfo(QuizBangMyInfo info) {
		this.info = info;
	}

	private QuizBangMyInfo info;

	/**
	 * rank is a string; parse it before numeric comparison.
	 */
	public static class QuizBangMyInfo extends BaseInfo {

		private static final long serialVersionUID = -1988941865552795386L;
		private String rank;
		/**
		 * May be null; the outer isSuccess does not check it, so test it before reading user
		 * fields.
		 */
		private QuizBangUserMsg user_msg;

		public String getRank() {
			return rank;
		}

		public void setRank(String rank) {
			this.rank = rank;
		}

		/**
		 * Named getInfo but returns user_msg; setInfo writes the same field.
		 */
		public QuizBangUserMsg getInfo() {
			return user_msg;
		}

		public void setInfo(QuizBangUserMsg info) {
			this.user_msg = info;
		}

		public static class QuizBangUserMsg extends BaseInfo {

			
			private static final long serialVersionUID = -1394464619936600717L;
			private String uid;
			private String username;
			private String nickname;
			private String avatar;
			private String gainub;
			private String rank_prize;
			
			/**
			 * 奖励描述
			 */
			public String getRank_prize() {
				return rank_prize;
			}

			public void setRank_prize(String rank_prize) {
				this.rank_prize = rank_prize;
			}

			public String getGainub() {
				return gainub;
			}

			public void setGainub(String gainub) {
				this.gainub = gainub;
			}

			public String getUid() {
				return uid;
			}

			public void setUid(String uid) {
				this.uid = uid;
			}

			public String getUsername() {
				return username;
			}

			public void setUsername(String username) {
				this.username = username;
			}

			public String getNickname() {
				return nickname;
			}

			public void setNickname(String nickname) {
				this.nickname = nickname;
			}

			public String getAvatar() {
				return avatar;
			}

			public void setAvatar(String avatar) {
				this.avatar = avatar;
			}

		}
	}
}
