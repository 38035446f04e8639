/*
 * One customer order entry: time as text, amount as a double and status as an int, all stored
 * unchanged by the setters. An unset statusid reads as 0.
 */
package com.example.temaizhu.bean;

public class tmz_mycustomer_detail_item {
	private String createtime; // 客户的购买时间。
	private double orderamount; // 客户的消费总金额。
	private int statusid;

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public int getStatusid() {
		return statusid;
	}

	public void setStatusid(int statusid) {
		this.statusid = statusid;
	}

	public double getOrderamount() {
		return orderamount;
	}

	public void setOrderamount(double orderamount) {
		this.orderamount = orderamount;
	}

}
