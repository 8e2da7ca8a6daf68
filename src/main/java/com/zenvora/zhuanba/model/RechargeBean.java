/*
 * Holds a recharge list response on two levels: named groups (RechargeInfo), each holding a
 * sub-list of options (RechargeChildInfo) with goods_id, use_ub and money kept as strings. Each
 * level overrides getList to expose its own list. Each level counts as successful only when the
 * base check passes and that list has at least one entry.
 */
package com.zenvora.zhuanba.model;

import java.util.List;

public class RechargeBean extends BaseBean {

	private static final long serialVersionUID = 8941771295522240169L;
	private List<RechargeInfo> info;

	@Override
	public List getList() {
		return info;
	}

	/**
	 * An empty or null info list makes the whole response fail, even when the base check passed.
	 */
	public boolean isSuccess() {
		return super.isSuccess() && (info != null && info.size() > 0);
	}

	public List<RechargeInfo> getInfo() {
		return info;
	}

	public void setInfo(List<RechargeInfo> info) {
		this.info = info;
	}

	/**
	 * A group extends BaseBean rather than BaseInfo, so it has its own getList and isSuccess.
	 */
	public static class RechargeInfo extends BaseBean {

		private String name;

		private List<RechargeChildInfo> sub_list;

		public List<RechargeChildInfo> getSub_list() {
			return sub_list;
		}

		public void setSub_list(List<RechargeChildInfo> sub_list) {
			this.sub_list = sub_list;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		@Override
		public List getList() {
			return sub_list;
		}

		/**
		 * A group with a null or empty sub_list reports failure on its own, separately from the
		 * outer bean.
		 */
		public boolean isSuccess() {
			return (super.isSuccess()) && (sub_list != null && sub_list.size() > 0);
		}

		private static final long serialVersionUID = -2035353809491141993L;

		public static class RechargeChildInfo extends BaseInfo {

			private static final long serialVersionUID = 7351024572006119576L;

			private String goods_id;

			private String use_ub;

			private String money;

			public String getGoods_id() {
				return goods_id;
			}

			public void setGoods_id(String goods_id) {
				this.goods_id = goods_id;
			}

			public String getUse_ub() {
				return use_ub;
			}

			public void setUse_ub(String use_ub) {
				this.use_ub = use_ub;
			}

			public String getMoney() {
				return money;
			}

			public void setMoney(String money) {
				this.money = money;
			}
		}
	}

}
