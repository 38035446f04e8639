/*
 * Holds one invited friend as four strings: creation time, nickname, mobilecode and membercode.
 * The accessors only store and return, with no checks. An unset field stays null, and createtime
 * remains text rather than a parsed date.
 */
package com.example.temaizhu.bean;

/**
 * 邀请的好友
 */
public class tmz_myfriend {

	private String createtime;
	private String nickname;
	private String mobilecode;
	private String membercode;
	public String getCreatetime() {
		return createtime;
	}
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getMobilecode() {
		return mobilecode;
	}
	public void setMobilecode(String mobilecode) {
		this.mobilecode = mobilecode;
	}
	public String getMembercode() {
		return membercode;
	}
	public void setMembercode(String membercode) {
		this.membercode = membercode;
	}
}
