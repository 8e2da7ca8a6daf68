/*
 * Plain holder of a type string, an integer time and a sign string, set by its constructor.
 */
package com.zenvora.zhuanba.model;

public class GameTimeBean {
	
	public String type;
	
	public int time;
	
	public String sign;

	public GameTimeBean(String type, int time, String sign) {
		this.type = type;
		this.time = time;
		this.sign = sign;
	}
	
}
