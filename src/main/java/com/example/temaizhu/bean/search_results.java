/*
 * Holds one product row as plain mutable fields. Each field is read and written only through its
 * own getter and setter pair, with no checks or conversions. Numeric fields read 0 until their
 * setter runs.
 */
package com.example.temaizhu.bean;

public class search_results {

	private String itemdesc;
	private String itemcode;
	private double saleprice;
	private String itemname;
	/**
	 * marketprice is an int while saleprice and itemrebate are doubles, so any fractional part is
	 * lost before a value can reach this field.
	 */
	private int marketprice;
	private String src;
	private int shuliang; // 购买商品时候的购买的商品的数量
	private double rate; // 评论星级
	private int saleqty; // 销量
    /**
     * Declared after the other fields but, like them, starts at 0.0 until setItemrebate is called.
     */
    private double itemrebate;
	public double getItemrebate() {
		return itemrebate;
	}

	public void setItemrebate(double itemrebate) {
		this.itemrebate = itemrebate;
	}

	public String getItemdesc() {
		return itemdesc;
	}

	public void setItemdesc(String itemdesc) {
		this.itemdesc = itemdesc;
	}

	public int getShuliang() {
		return shuliang;
	}

	public void setShuliang(int shuliang) {
		this.shuliang = shuliang;
	}

	public double getSaleprice() {
		return saleprice;
	}

	public void setSaleprice(double saleprice) {
		this.saleprice = saleprice;
	}

	public double getRate() {
		return rate;
	}

	public void setRate(double rate) {
		this.rate = rate;
	}

	public int getSaleqty() {
		return saleqty;
	}

	public void setSaleqty(int saleqty) {
		this.saleqty = saleqty;
	}

	public String getItemname() {
		return itemname;
	}

	public void setItemname(String itemname) {
		this.itemname = itemname;
	}

	public int getMarketprice() {
		return marketprice;
	}

	public void setMarketprice(int marketprice) {
		this.marketprice = marketprice;
	}

	public String getSrc() {
		return src;
	}

	public void setSrc(String src) {
		this.src = src;
	}

	public String getItemcode() {
		return itemcode;
	}

	public void setItemcode(String itemcode) {
		this.itemcode = itemcode;
	}
}
