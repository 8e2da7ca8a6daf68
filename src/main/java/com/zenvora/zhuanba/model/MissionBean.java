/*
 * Holds the mission list response, where each MissionInfo carries ids, name, description, reward,
 * image and two status values. isSuccess fails on a null or empty list. Unlike LastQuizBean,
 * QuizBean and InviteFriendLevelBean, it does not override getList.
 */
package com.zenvora.zhuanba.model;

import java.util.List;

public class MissionBean extends BaseBean {

	private static final long serialVersionUID = -4876669073880814354L;

	private List<MissionInfo> info;

	@Override
	public boolean isSuccess() {
		return super.isSuccess() && info != null && !info.isEmpty();
	}
	
	public List<MissionInfo> getInfo() {
		return info;
	}

	public void setInfo(List<MissionInfo> info) {
		this.info = info;
	}

	/**
	 * Every field is a string, including state and online_status, so status checks compare text
	 * rather than numbers.
	 */
	public static class MissionInfo extends BaseInfo {

		private static final long serialVersionUID = 1764972375889940376L;

		private String id;
		private String config_id;
		private String task_name;
		private String task_description;
		/**
		 * task_reward is text; parse it before any arithmetic.
		 */
		private String task_reward;
		private String des_img;
		private String state;
		private String online_status;

		public String getOnline_status() {
			return online_status;
		}

		public void setOnline_status(String online_status) {
			this.online_status = online_status;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getConfig_id() {
			return config_id;
		}

		public void setConfig_id(String config_id) {
			this.config_id = config_id;
		}

		public String getTask_name() {
			return task_name;
		}

		public void setTask_name(String task_name) {
			this.task_name = task_name;
		}

		public String getTask_description() {
			return task_description;
		}

		public void setTask_description(String task_description) {
			this.task_description = task_description;
		}

		public String getTask_reward() {
			return task_reward;
		}

		public void setTask_reward(String task_reward) {
			this.task_reward = task_reward;
		}

		public String getDes_img() {
			return des_img;
		}

		public void setDes_img(String des_img) {
			this.des_img = des_img;
		}

		public String getState() {
			return state;
		}

		public void setState(String state) {
			this.state = state;
		}
	}

}
