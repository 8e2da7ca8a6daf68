/*
 * Holds the home screen user snapshot: a code, a state and a UserInfos block whose public fields
 * are read directly.
 */
package com.zenvora.zhuanba.model;

public class HomeUserInfo {
	public String code;
	public String state;
	public UserInfos info;
	
	public class UserInfos {
		public String username;
		public String score;
		public String expend;
		public String today_profit;
		public String hpic;
		public String nickname;
		/** 邀请人数 **/
		public String invite_num;
	}
}
