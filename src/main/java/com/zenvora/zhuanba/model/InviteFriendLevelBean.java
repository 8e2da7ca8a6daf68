/*
 * Holds one page of invited friends as a list of InfoEntity rows, each with the invitee's id,
 * name, time and reward sum. It plugs into BaseBean through getList, which returns the same list
 * as getInfo, and an empty list counts as failure.
 */
package com.zenvora.zhuanba.model;

import java.util.List;

public class InviteFriendLevelBean  extends BaseBean{


	private static final long serialVersionUID = -3880769811700196425L;

	private List<InfoEntity> info;

	public void setInfo(List<InfoEntity> info) {
		this.info = info;
	}

	public List<InfoEntity> getInfo() {
		return info;
	}

	/**
	 * Every field is a string, including invite_time and reward_sum, so sorting or summing needs
	 * parsing first.
	 */
	public static class InfoEntity extends BaseInfo{

		private static final long serialVersionUID = 7703270909337989571L;

		private String invite_uid;
		private String invite_username;
		private String invite_time;
		private String reward_sum;

		public void setInvite_uid(String invite_uid) {
			this.invite_uid = invite_uid;
		}

		public void setInvite_username(String invite_username) {
			this.invite_username = invite_username;
		}

		public void setInvite_time(String invite_time) {
			this.invite_time = invite_time;
		}

		public void setReward_sum(String reward_sum) {
			this.reward_sum = reward_sum;
		}

		public String getInvite_uid() {
			return invite_uid;
		}

		public String getInvite_username() {
			return invite_username;
		}

		public String getInvite_time() {
			return invite_time;
		}

		public String getReward_sum() {
			return reward_sum;
		}
	}

	/**
	 * An empty list fails just like a null one, so a response with zero rows is reported as
	 * unsuccessful.
	 */
	@Override
	public boolean isSuccess() {
		return super.isSuccess() && info != null && !info.isEmpty();
	}

	/**
	 * Raw List override of BaseBean.getList; it returns the info field itself, so changes to it
	 * show through getInfo too.
	 */
	@Override
	public List getList() {
		return getInfo();
	}
}
