/*
 * Holds the new-user checklist response: one info block with reg_state, shiwan_state,
 * app_shiwan_credit and tixian_state strings. Unlike the detail beans in these files it keeps
 * BaseBean's isSuccess unchanged, so success does not imply that info is present.
 */
package com.zenvora.zhuanba.model;

public class NewUserMustSeeBean extends BaseBean {

	private static final long serialVersionUID = -7542505260017006312L;

	public NewUserMustInfo getInfo() {
		return info;
	}

	public void setInfo(NewUserMustInfo info) {
		this.info = info;
	}

	private NewUserMustInfo info;

	/**
	 * Non-static inner class extending BaseInfo; creating one needs an enclosing
	 * NewUserMustSeeBean instance.
	 */
	public class NewUserMustInfo extends BaseInfo {
		
		private static final long serialVersionUID = -8285722981814337926L;
		private String reg_state;
		private String shiwan_state;
		private String app_shiwan_credit;
		private String tixian_state;
		
		
		public String getReg_state() {
			return reg_state;
		}
		public void setReg_state(String reg_state) {
			this.reg_state = reg_state;
		}
		public String getShiwan_state() {
			return shiwan_state;
		}
		public void setShiwan_state(String shiwan_state) {
			this.shiwan_state = shiwan_state;
		}
		public String getApp_shiwan_credit() {
			return app_shiwan_credit;
		}
		public void setApp_shiwan_credit(String app_shiwan_credit) {
			this.app_shiwan_credit = app_shiwan_credit;
		}
		public String getTixian_state() {
			return tixian_state;
		}
		public void setTixian_state(String tixian_state) {
			this.tixian_state = tixian_state;
		}
		
	}
}
