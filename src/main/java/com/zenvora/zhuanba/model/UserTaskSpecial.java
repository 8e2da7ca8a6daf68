/*
 * Plain holder for one special task entry: ids and display text as strings, and mode, counters,
 * completion state and reward as numbers. It has no logic of its own, so any meaning of the
 * numeric codes lives in the code that reads them.
 */
package com.zenvora.zhuanba.model;

public class UserTaskSpecial {

	private String id;

	private String glid;

	private String task_name;

	private String icon;

	private String task_desc;

	private String task_object;

	private int task_model;

	/**
	 * task_type is a String while task_model is an int, so the first must be compared with equals
	 * and the second with ==.
	 */
	private String task_type;

	/**
	 * times_day, cumulative_number and complete_times are separate counters; nothing here relates
	 * them, so for example complete_times is not capped by times_day.
	 */
	private int times_day;

	private int cumulative_number;

	/**
	 * reward is the only long field, so values beyond int range keep their full value.
	 */
	private long reward;

	private int complete_times;

	/**
	 * is_complete is an int, so it defaults to 0 when never set.
	 */
	private int is_complete;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getGlid() {
		return glid;
	}

	public void setGlid(String glid) {
		this.glid = glid;
	}

	public String getTask_name() {
		return task_name;
	}

	public void setTask_name(String task_name) {
		this.task_name = task_name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getTask_desc() {
		return task_desc;
	}

	public void setTask_desc(String task_desc) {
		this.task_desc = task_desc;
	}

	public String getTask_object() {
		return task_object;
	}

	public void setTask_object(String task_object) {
		this.task_object = task_object;
	}

	public int getTask_model() {
		return task_model;
	}

	public void setTask_model(int task_model) {
		this.task_model = task_model;
	}

	public String getTask_type() {
		return task_type;
	}

	public void setTask_type(String task_type) {
		this.task_type = task_type;
	}

	public int getTimes_day() {
		return times_day;
	}

	public void setTimes_day(int times_day) {
		this.times_day = times_day;
	}

	public int getCumulative_number() {
		return cumulative_number;
	}

	public void setCumulative_number(int cumulative_number) {
		this.cumulative_number = cumulative_number;
	}

	public long getReward() {
		return reward;
	}

	public void setReward(long reward) {
		this.reward = reward;
	}

	public int getComplete_times() {
		return complete_times;
	}

	public void setComplete_times(int complete_times) {
		this.complete_times = complete_times;
	}

	public int getIs_complete() {
		return is_complete;
	}

	public void setIs_complete(int is_complete) {
		this.is_complete = is_complete;
	}
}
