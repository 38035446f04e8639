/*
 * Models one order with its address, payment, audit and status fields and a list of tmz_tradeitem
 * children for the goods it contains. It can be built empty and filled through setters, or filled
 * at once by the long constructor. That constructor takes twenty parameters in the exact declared
 * order, and many adjacent ones share the String type, so swapping two still compiles silently.
 * Child items are held by reference, so the order and its caller share the same list.
 */
package com.example.temaizhu.bean;

import java.util.List;

public class tmz_tradeinfo {
	private int fid;
	private String fuuid;
	private String updatetime;
	private String consignee;
	private int statusid; // 订单的状态
	private String mobilecode;
	private String tradeno; // 订单的编号。
	private String paytime;
	/**
	 * orderamount is a double while payamount is a String, so comparing the two first needs a
	 * parse of payamount, which throws on non-numeric text.
	 */
	private double orderamount;
	private String updateuser;
	private String country;
	private String city;
	private String town;
	private String createtime;
	private String createuser;
	private String address;
	private String province;
	private String payuser;
	private String payamount;
	private List<tmz_tradeitem> childs; // 订单里对应的商品。

	/**
	 * No-argument constructor for code that fills fields one by one; every field starts null or 0
	 * until its setter runs.
	 */
	public tmz_tradeinfo() {
		super();
	}
	public String getTown() {
		return town;
	}
	public void setTown(String town) {
		this.town = town;
	}
	/**
	 * Assigns each parameter to the field of the same name. town comes between city and createtime
	 * in the argument list, so callers must pass it in exactly that position.
	 */
	public tmz_tradeinfo(int fid, String fuuid, String updatetime,
			String consignee, int statusid, String mobilecode, String tradeno,
			String paytime, double orderamount, String updateuser,
			String country, String city,String town, String createtime, String createuser,
			String address, String province, String payuser, String payamount,
			List<tmz_tradeitem> childs) {
		super();
		this.fid = fid;
		this.fuuid = fuuid;
		this.updatetime = updatetime;
		this.consignee = consignee;
		this.statusid = statusid;
		this.mobilecode = mobilecode;
		this.tradeno = tradeno;
		this.paytime = paytime;
		this.orderamount = orderamount;
		this.updateuser = updateuser;
		this.country = country;
		this.city = city;
		this.town = town;
		this.createtime = createtime;
		this.createuser = createuser;
		this.address = address;
		this.province = province;
		this.payuser = payuser;
		this.payamount = payamount;
		this.childs = childs;
	}

	public int getFid() {
		return fid;
	}

	public void setFid(int fid) {
		this.fid = fid;
	}

	public String getFuuid() {
		return fuuid;
	}

	public void setFuuid(String fuuid) {
		this.fuuid = fuuid;
	}

	public String getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}

	public String getConsignee() {
		return consignee;
	}

	public void setConsignee(String consignee) {
		this.consignee = consignee;
	}

	public int getStatusid() {
		return statusid;
	}

	public void setStatusid(int statusid) {
		this.statusid = statusid;
	}

	public String getMobilecode() {
		return mobilecode;
	}

	public void setMobilecode(String mobilecode) {
		this.mobilecode = mobilecode;
	}

	public String getTradeno() {
		return tradeno;
	}

	public void setTradeno(String tradeno) {
		this.tradeno = tradeno;
	}

	public String getPaytime() {
		return paytime;
	}

	public void setPaytime(String paytime) {
		this.paytime = paytime;
	}

	public double getOrderamount() {
		return orderamount;
	}

	public void setOrderamount(double orderamount) {
		this.orderamount = orderamount;
	}

	public String getUpdateuser() {
		return updateuser;
	}

	public void setUpdateuser(String updateuser) {
		this.updateuser = updateuser;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getCreateuser() {
		return createuser;
	}

	public void setCreateuser(String createuser) {
		this.createuser = createuser;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getPayuser() {
		return payuser;
	}

	public void setPayuser(String payuser) {
		this.payuser = payuser;
	}

	public String getPayamount() {
		return payamount;
	}

	public void setPayamount(String payamount) {
		this.payamount = payamount;
	}

	/**
	 * Returns the stored list itself, or null if neither the constructor nor setChilds supplied
	 * one.
	 */
	public List<tmz_tradeitem> getChilds() {
		return childs;
	}

	public void setChilds(List<tmz_tradeitem> childs) {
		this.childs = childs;
	}
}
