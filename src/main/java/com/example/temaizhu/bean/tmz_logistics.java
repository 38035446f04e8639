/*
 * Carries one logistics record as four strings: the message, the number, the creation time and the
 * name. The accessors store and return without checks. create_time is kept as text, so any parsing
 * or ordering is left to whoever reads it.
 */
package com.example.temaizhu.bean;

/**
 * 物流信息
 */
public class tmz_logistics {

	private String logistics_msg;
	private String logistics_no;
	private String create_time;
	private String logistics_name;
	public String getLogistics_msg() {
		return logistics_msg;
	}
	public void setLogistics_msg(String logistics_msg) {
		this.logistics_msg = logistics_msg;
	}
	public String getLogistics_no() {
		return logistics_no;
	}
	public void setLogistics_no(String logistics_no) {
		this.logistics_no = logistics_no;
	}
	public String getCreate_time() {
		return create_time;
	}
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
	public String getLogistics_name() {
		return logistics_name;
	}
	public void setLogistics_name(String logistics_name) {
		this.logistics_name = logistics_name;
	}
}
