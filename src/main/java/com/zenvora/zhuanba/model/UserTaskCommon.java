/*
 * Plain holder for the shared part of the task response: games, today_down and is_sign as ints,
 * plus sign_score as a string. Ints that were never set read as 0.
 */
package com.zenvora.zhuanba.model;

public class UserTaskCommon {

	private int games;

	private int today_down;

	private int is_sign;

	private String sign_score;

	public int getGames() {
		return games;
	}

	public void setGames(int games) {
		this.games = games;
	}

	public int getToday_down() {
		return today_down;
	}

	public void setToday_down(int today_down) {
		this.today_down = today_down;
	}

	public int getIs_sign() {
		return is_sign;
	}

	public void setIs_sign(int is_sign) {
		this.is_sign = is_sign;
	}

	public String getSign_score() {
		return sign_score;
	}

	public void setSign_score(String sign_score) {
		this.sign_score = sign_score;
	}

}
