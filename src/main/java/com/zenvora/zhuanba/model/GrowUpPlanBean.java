/*
 * Holds a list of grow-up plan entries plus a state string. It does not extend BaseBean and has no
 * isSuccess, so the reader must check state and a null info itself.
 */
package com.zenvora.zhuanba.model;

import java.util.List;

public class GrowUpPlanBean {
	private List<GrowUpPlanInfo> info;
	private String state;
	
	public void setInfo(List<GrowUpPlanInfo> info){
		this.info = info;
	}
	
	public List<GrowUpPlanInfo> getInfo(){
		return this.info;
	}
	
	public void setState(String state){
		this.state = state;
	}
	
	public String getState(){
		return this.state;
	}
	
	/**
	 * Non-static inner class, so each instance is tied to an enclosing GrowUpPlanBean and cannot
	 * be created without one.
	 */
	public class GrowUpPlanInfo {
		private String id;
		/**
		 * total and money are strings; parse them before any arithmetic.
		 */
		private String total;
		private String money;
		private String name;
		private String typeid;
		private String task_status;
		/**
		 * single_state is an int and reads 0 when unset, unlike the string task_status.
		 */
		private int single_state;
		
		public void setId(String id){
			this.id = id;
		}
		
		public String getId(){
			return this.id;
		}
		
		public void setTask_status(String task_status){
			this.task_status = task_status;
		}
		
		public String getTask_status(){
			return this.task_status;
		}
		
		public void setSingle_state(int single_state){
			this.single_state = single_state;
		}
		
		public int getSingle_state(){
			return this.single_state;
		}
		
		public String getMoney(){
			return money;
		}
		
		public void setMoney(String money){
			this.money = money;
		}
		
		public String getTypeid(){
			return typeid;
		}
		
		public void setTypeid(String typeid){
			this.typeid = typeid;
		}
		
		public String getTotal(){
			return total;
		}
		
		public void setTotal(String total){
			this.total = total;
		}
		
		public String getName(){
			return name;
		}
		
		public void setName(String name){
			this.name = name;
		}
	}
}
