/*
 * Carries one comment entry together with aggregate figures in the same object: the good, modile
 * and bad counts, the high_opinion ratio and a size score. Nothing here computes high_opinion from
 * the three counts. Each field holds whatever its setter last received, and numeric fields stay 0
 * until set, so 0 cannot tell unset from a real zero.
 */
package com.example.temaizhu.bean;

public class tmz_comment {
	private String eva_statusid; // 评价等级
	private String nickname; // 发表评论的用户名。
	private String time; // 发表评论的时间。
	private String content; // 评论的内容。
	private String prop_name; // 购买的商品的型号
	private String buytime; // 商品购买的时间。

	/**
	 * These counts sit next to the per-comment strings; each defaults to 0 and is set
	 * independently of high_opinion and of the others.
	 */
	private int good_size;
	private int modile_size;
	private int bad_size;
	public int getGood_size() {
		return good_size;
	}

	public void setGood_size(int good_size) {
		this.good_size = good_size;
	}

	public int getModile_size() {
		return modile_size;
	}

	public void setModile_size(int modile_size) {
		this.modile_size = modile_size;
	}

	public int getBad_size() {
		return bad_size;
	}

	public void setBad_size(int bad_size) {
		this.bad_size = bad_size;
	}

	/**
	 * high_opinion is a double, while the counts it sits beside are ints, so any ratio arrives
	 * here already computed.
	 */
	private double high_opinion; // 好评率

	public double getHigh_opinion() {
		return high_opinion;
	}

	public void setHigh_opinion(double high_opinion) {
		this.high_opinion = high_opinion;
	}

	private int size; // 满意度的分数
	private int fid; // 评论的id
	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public int getFid() {
		return fid;
	}

	public void setFid(int fid) {
		this.fid = fid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getEva_statusid() {
		return eva_statusid;
	}

	public void setEva_statusid(String eva_statusid) {
		this.eva_statusid = eva_statusid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getProp_name() {
		return prop_name;
	}

	public void setProp_name(String prop_name) {
		this.prop_name = prop_name;
	}

	public String getBuytime() {
		return buytime;
	}

	public void setBuytime(String buytime) {
		this.buytime = buytime;
	}

}
