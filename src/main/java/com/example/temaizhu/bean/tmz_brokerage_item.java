/*
 * Pairs a member's nickname with that member's rebate amount, an int, through getter and setter
 * pairs that store values unchanged.
 */
package com.example.temaizhu.bean;

public class tmz_brokerage_item {
	private int memberrebate; // 会员的返利
	private String nickname; // 用户的昵称

	public int getMemberrebate() {
		return memberrebate;
	}

	public void setMemberrebate(int memberrebate) {
		this.memberrebate = memberrebate;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
}
