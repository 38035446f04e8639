/*
 * Holds one customer row as three strings: creation time, nickname and membercode. The accessors
 * are plain, with no validation, so a field never set stays null.
 */
package com.example.temaizhu.bean;

/**
 * 我的顾客
 */
public class tmz_mycustomer {

	private String createtime;
	private String nickname;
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
	public String getMembercode() {
		return membercode;
	}
	public void setMembercode(String membercode) {
		this.membercode = membercode;
	}
}
