/*
 * Flat form of the recharge response: one list of options, each with money, goods_id and use_ub as
 * strings, with no grouping level in between. getList exposes that list, and isSuccess also
 * requires it to be non-null and non-empty.
 */
package com.zenvora.zhuanba.model;

import java.util.List;

public class RechargeBeanSim extends BaseBean{
	private static final long serialVersionUID = 6875292280680071337L;

	private List<RechargeSimInfo> info;

	@Override
	public List getList() {
		return info;
	}

	public boolean isSuccess() {
		return super.isSuccess() && (info != null && info.size() > 0);
	}

	public List<RechargeSimInfo> getInfo() {
		return info;
	}

	public void setInfo(List<RechargeSimInfo> info) {
		this.info = info;
	}

	public static class RechargeSimInfo extends BaseInfo {
		private static final long serialVersionUID = 574722606617039031L;

		private String money;

		private String goods_id;

		private String use_ub;
		
		public String getMoney() {
			return money;
		}

		public void setMoney(String money) {
			this.money = money;
		}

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

		
	}

}
