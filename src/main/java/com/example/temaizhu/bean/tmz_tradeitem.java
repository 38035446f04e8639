/*
 * Plain data holder for one item line of a trade: product code and name, SKU id, property name,
 * quantity bought, sale price, purchase time, status and the ids that tie it to an order. Each
 * getter and setter pair stores and returns its value as given, with no validation, conversion or
 * derived values.
 */
package com.example.temaizhu.bean;

public class tmz_tradeitem {

	private String itemcode;// 商品编码

	/**
	 * Unset int fields such as this one read as 0 and String fields as null, so a zero id can mean
	 * the value was never set.
	 */
	private int skuid;

	private String itemname;// 商品名称

	private String prop_name;

	private int buyqty;// 购买数量

	/**
	 * Held as a double; nothing here rounds it to currency precision.
	 */
	private double saleprice;// 销售价格

	private int fid;

	/**
	 * Kept as text; no date format is parsed or enforced here.
	 */
	private String createtime;// 购买时间

	private int statusid;// 状态

	private int tradeitem_id;// 订单ID

	private String src;
	/**
	 * Trade number held as a String, separate from the int tradeitem_id field.
	 */
	private String tradeno;

	public String getTradeno() {
		return tradeno;
	}

	public void setTradeno(String tradeno) {
		this.tradeno = tradeno;
	}

	public int getStatusid() {
		return statusid;
	}

	public void setStatusid(int statusid) {
		this.statusid = statusid;
	}

	public int getTradeitem_id() {
		return tradeitem_id;
	}

	public void setTradeitem_id(int tradeitem_id) {
		this.tradeitem_id = tradeitem_id;
	}

	public String getProp_name() {
		return prop_name;
	}

	public void setProp_name(String prop_name) {
		this.prop_name = prop_name;
	}

	public int getSkuid() {
		return skuid;
	}

	public void setSkuid(int skuid) {
		this.skuid = skuid;
	}

	public int getFid() {
		return fid;
	}

	public void setFid(int fid) {
		this.fid = fid;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public double getSaleprice() {
		return saleprice;
	}

	public void setSaleprice(double saleprice) {
		this.saleprice = saleprice;
	}

	public String getItemname() {
		return itemname;
	}

	public void setItemname(String itemname) {
		this.itemname = itemname;
	}

	public String getSrc() {
		return src;
	}

	public void setSrc(String src) {
		this.src = src;
	}

	public int getBuyqty() {
		return buyqty;
	}

	public void setBuyqty(int buyqty) {
		this.buyqty = buyqty;
	}

	public String getItemcode() {
		return itemcode;
	}

	public void setItemcode(String itemcode) {
		this.itemcode = itemcode;
	}

}
