/*
 * Holds one product property as a numeric fid plus a property name and value. The getters and
 * setters are plain and do no checks, so unset fields stay 0 or null.
 */
package com.example.temaizhu.bean;

/**
 * 商品属性值：编号、属性名、属性值
 */
public class tmz_detailinfo_value_item {

	private int fid;
	private String propname;
	private String propvalue;
	public int getFid() {
		return fid;
	}
	public void setFid(int fid) {
		this.fid = fid;
	}
	public String getPropname() {
		return propname;
	}
	public void setPropname(String propname) {
		this.propname = propname;
	}
	public String getPropvalue() {
		return propvalue;
	}
	public void setPropvalue(String propvalue) {
		this.propvalue = propvalue;
	}
}
