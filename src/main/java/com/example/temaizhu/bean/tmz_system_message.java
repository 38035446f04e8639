/*
 * Holds one system message with its text, time and several int flags, each read and written
 * through a matching getter and setter. is_display, is_read, ver and type_id are plain ints with
 * no range checks, so any value is accepted and an unset flag reads as 0. mobilecode and add_time
 * are kept as strings and never parsed here.
 */
package com.example.temaizhu.bean;

public class tmz_system_message {

	private int fid; // 消息的Id。
	private String memo; // 消息的内容。
	private int is_display;
	private String mobilecode;
	private int ver;
	private String add_time; // 消息的添加时间。
	private int is_read; // 消息是否阅读。
	private int type_id; // 消息所属类别的ID

	public int getFid() {
		return fid;
	}

	public void setFid(int fid) {
		this.fid = fid;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public int getIs_display() {
		return is_display;
	}

	public void setIs_display(int is_display) {
		this.is_display = is_display;
	}

	public String getMobilecode() {
		return mobilecode;
	}

	public void setMobilecode(String mobilecode) {
		this.mobilecode = mobilecode;
	}

	public int getVer() {
		return ver;
	}

	public void setVer(int ver) {
		this.ver = ver;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public int getIs_read() {
		return is_read;
	}

	public void setIs_read(int is_read) {
		this.is_read = is_read;
	}

	public int getType_id() {
		return type_id;
	}

	public void setType_id(int type_id) {
		this.type_id = type_id;
	}

}
