/*
 * Task-centre response whose info holds one UserTaskCommon summary and a list of UserTaskSpecial
 * tasks. It has no getList override, and isSuccess requires only a non-null info, so common or
 * special may still be null or empty when it reports success.
 */
package com.zenvora.zhuanba.model;

import java.util.List;

public class UserTaskBean extends BaseBean {

	private static final long serialVersionUID = -847757289054916617L;

	private UserTaskInfo info;

	public UserTaskInfo getInfo() {
		return info;
	}

	public void setInfo(UserTaskInfo info) {
		this.info = info;
	}

	@Override
	public boolean isSuccess() {
		return super.isSuccess() && info != null;
	}

	public static class UserTaskInfo extends BaseInfo {

		private static final long serialVersionUID = 8572427191647591600L;

		private UserTaskCommon common;

		private List<UserTaskSpecial> special;

		public UserTaskCommon getCommon() {
			return common;
		}

		public void setCommon(UserTaskCommon common) {
			this.common = common;
		}

		public List<UserTaskSpecial> getSpecial() {
			return special;
		}

		public void setSpecial(List<UserTaskSpecial> special) {
			this.special = special;
		}

	}

}
