/*
 * Holds the parsed detail response for one game and turns it into a DownloadModel. isSuccess adds
 * a non-null info check to the base success test. createDownloadModel tags the version string with
 * "@1" or "@-1", then passes inherited game fields, the tagged version and the parsed score to
 * DownloadModel.create.
 */
package com.zenvora.zhuanba.model;

import android.text.TextUtils;

public class GameDetailBean extends BaseBean {

	private static final long serialVersionUID = 4613012761325656167L;

	/**
	 * Null when the response has no info block, which makes isSuccess return false.
	 */
	private GameDetailInfo info;

	@Override
	public boolean isSuccess() {
		return super.isSuccess() && info != null;
	}

	public GameDetailInfo getInfo() {
		return info;
	}

	public void setInfo(GameDetailInfo info) {
		this.info = info;
	}

	/**
	 * Extends GameBean.GameInfo; count_dl, android_dl, name, icon, size and dl_back_jifen used
	 * below are inherited fields.
	 */
	public static class GameDetailInfo extends GameBean.GameInfo {

		private static final long serialVersionUID = 8196683395023441205L;

		private String snapshot;
		private String bagname;
		private String game_desc;
		private String swxx;
		private String is_down;
		private String version;
		private String game_task_state;
		private String limit_number;

		public String getBagname() {
			return bagname;
		}

		public void setBagname(String bagname) {
			this.bagname = bagname;
		}

		public String getSnapshot() {
			return snapshot;
		}

		public void setSnapshot(String snapshot) {
			this.snapshot = snapshot;
		}

		public String getGame_desc() {
			return game_desc;
		}

		public void setGame_desc(String game_desc) {
			this.game_desc = game_desc;
		}

		public String getSwxx() {
			return swxx;
		}

		public void setSwxx(String swxx) {
			this.swxx = swxx;
		}

		public String getIs_down() {
			return is_down;
		}

		public void setIs_down(String is_down) {
			this.is_down = is_down;
		}

		public String getVersion() {
			return version;
		}

		public void setVersion(String version) {
			this.version = version;
		}

		public String getGame_task_state() {
			return game_task_state;
		}

		public void setGame_task_state(String game_task_state) {
			this.game_task_state = game_task_state;
		}

		public String getLimit_number() {
			return limit_number;
		}

		public void setLimit_number(String limit_number) {
			this.limit_number = limit_number;
		}

		/**
		 * limit_number must be non-null, and when it is not "0", count_dl and limit_number must
		 * both be integer strings or Integer.parseInt throws. Example: version "2.1",
		 * game_task_state "0", limit_number "10", count_dl "10" gives 10 >= 10, so the tag is
		 * "2.1@-1"; with limit_number "0" the count test is skipped and the tag stays "2.1@1".
		 */
		public DownloadModel createDownloadModel(String android_source) {
			String modelVersion = version + "@1";
			// 状态为 -1 或下载数已达上限时，标记为限制下载
			if ((!TextUtils.isEmpty(game_task_state) && game_task_state
					.equals("-1"))
					|| (!limit_number.equals("0") && Integer.parseInt(count_dl) >= Integer
							.parseInt(limit_number))) {
				// The "@-1" suffix replaces the default "@1" and is the only change made to the
				// version string.
				modelVersion = version + "@-1";
			}
			// getScore() must hold a parseable float string, or Float.parseFloat throws.
			return DownloadModel.create(android_dl, android_source, name, icon,
					size, count_dl, modelVersion, Float.parseFloat(getScore()), dl_back_jifen);
		}

	}

}
