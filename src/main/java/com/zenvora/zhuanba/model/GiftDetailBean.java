/*
 * Holds the parsed detail response for one gift, whose info extends the gift-bag info with game
 * and count fields. isSuccess is true only when the base check passes and info is present, so
 * after it returns true getInfo needs no null test.
 */
package com.zenvora.zhuanba.model;

public class GiftDetailBean extends BaseBean {

	private static final long serialVersionUID = -7534383740524588954L;

	public GiftDetailInfo getInfo() {
		return info;
	}

	public void setInfo(GiftDetailInfo info) {
		this.info = info;
	}

	private GiftDetailInfo info;

	@Override
	public boolean isSuccess() {
		return super.isSuccess() && info != null;
	}

	/**
	 * Extends GiftBagBean.GiftBagInfo; total and platform are ints while the other added fields
	 * are strings.
	 */
	public static class GiftDetailInfo extends GiftBagBean.GiftBagInfo {

		private String game_name;
		/**
		 * An int field reads 0 if it is never set, so a missing value cannot be told apart from a
		 * real zero.
		 */
		private int total;
		private String howget;
		private int platform;
		private String game_id;
		private String game_type;
		private String size;

		public String getGame_name() {
			return game_name;
		}

		public void setGame_name(String game_name) {
			this.game_name = game_name;
		}

		public int getTotal() {
			return total;
		}

		public void setTotal(int total) {
			this.total = total;
		}

		public String getHowget() {
			return howget;
		}

		public void setHowget(String howget) {
			this.howget = howget;
		}

		public int getPlatform() {
			return platform;
		}

		public void setPlatform(int platform) {
			this.platform = platform;
		}

		public String getGame_id() {
			return game_id;
		}

		public void setGame_id(String game_id) {
			this.game_id = game_id;
		}

		public String getGame_type() {
			return game_type;
		}

		public void setGame_type(String game_type) {
			this.game_type = game_type;
		}

		public String getSize() {
			return size;
		}

		public void setSize(String size) {
			this.size = size;
		}

	}

}
