/*
 * Plain data holder for one member's profile. It holds identity keys, login name and password,
 * nickname and head image URL, sex and age, and location names with their ids. It also holds
 * contact and payment account fields, plus create, update and login audit values. Only fid and
 * statusid are ints; everything else is a String. Each accessor pair stores and returns its value
 * unchanged with no checks. Fields are declared in several places between the accessors, but their
 * order has no effect.
 */
package com.example.temaizhu.bean;

public class tmz_userinfo {
	/**
	 * Defaults to 0 until set, as statusid does; the String fields default to null.
	 */
	private int fid;

	public int getFid() {
		return fid;
	}

	public void setFid(int fid) {
		this.fid = fid;
	}

	private String nickname;
	private String openid;
	private String headimgurl;
	private String membercode;
	private String memberpwd;
	private String fuuid;
	private String city;
	private String country;
	private String province;
	private String sex;
	/**
	 * Age and sex are Strings, so no numeric range or fixed set of values is enforced.
	 */
	private String age;
	/**
	 * Stored as text and not parsed or checked here.
	 */
	private String memberrebate;
	private String alipaycode;// 支付宝账号
	private String mobilecode;

	/**
	 * Create, update and login times are plain Strings with no format enforced.
	 */
	private String createtime;// 创建时间
	private String createuser;// 创建用户
	private String registerip;// 注册IP

	/**
	 * The last and current login values are separate fields, and every setter writes only its own
	 * field. Nothing here copies loginip or logintime into lastip or lasttime.
	 */
	private String lastip;// 最近IP
	private String lasttime;// 最近登陆时间
	private String loginip;// 登陆IP
	private String logintime;// 登陆时间

	public String getLoginip() {
		return loginip;
	}

	public void setLoginip(String loginip) {
		this.loginip = loginip;
	}

	private String updateuser;// 更新用户
	private String updatetime;// 更新时间

	public String getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}

	public String getMemberrebate() {
		return memberrebate;
	}

	public void setMemberrebate(String memberrebate) {
		this.memberrebate = memberrebate;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getMobilecode() {
		return mobilecode;
	}

	public void setMobilecode(String mobilecode) {
		this.mobilecode = mobilecode;
	}

	/**
	 * Location comes in name and id pairs: city with city_id, province with province_id and town
	 * with town_id. Country has a name only. Setting one half of a pair leaves the other half
	 * unchanged.
	 */
	private String city_id;// 城市ID
	private String province_id;// 省一级节点ID
	private String town_id;// 城镇ID
	private String town;// 城镇名称

	/**
	 * Status code kept as an int; the class gives no meaning to particular values.
	 */
	private int statusid;

	public int getStatusid() {
		return statusid;
	}

	public void setStatusid(int statusid) {
		this.statusid = statusid;
	}

	public String getTown() {
		return town;
	}

	public void setTown(String town) {
		this.town = town;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getTown_id() {
		return town_id;
	}

	public void setTown_id(String town_id) {
		this.town_id = town_id;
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

	public String getCity_id() {
		return city_id;
	}

	public void setCity_id(String city_id) {
		this.city_id = city_id;
	}

	public String getCreateuser() {
		return createuser;
	}

	public void setCreateuser(String createuser) {
		this.createuser = createuser;
	}

	public String getLogintime() {
		return logintime;
	}

	public void setLogintime(String logintime) {
		this.logintime = logintime;
	}

	public String getLasttime() {
		return lasttime;
	}

	public void setLasttime(String lasttime) {
		this.lasttime = lasttime;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getAlipaycode() {
		return alipaycode;
	}

	public void setAlipaycode(String alipaycode) {
		this.alipaycode = alipaycode;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public String getHeadimgurl() {
		return headimgurl;
	}

	public void setHeadimgurl(String headimgurl) {
		this.headimgurl = headimgurl;
	}

	public String getMembercode() {
		return membercode;
	}

	public void setMembercode(String membercode) {
		this.membercode = membercode;
	}

	public String getFuuid() {
		return fuuid;
	}

	public void setFuuid(String fuuid) {
		this.fuuid = fuuid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getProvince_id() {
		return province_id;
	}

	public void setProvince_id(String province_id) {
		this.province_id = province_id;
	}

	public String getRegisterip() {
		return registerip;
	}

	public void setRegisterip(String registerip) {
		this.registerip = registerip;
	}

	public String getLastip() {
		return lastip;
	}

	public void setLastip(String lastip) {
		this.lastip = lastip;
	}

	public String getUpdateuser() {
		return updateuser;
	}

	public void setUpdateuser(String updateuser) {
		this.updateuser = updateuser;
	}

	public String getMemberpwd() {
		return memberpwd;
	}

	public void setMemberpwd(String memberpwd) {
		this.memberpwd = memberpwd;
	}

}
