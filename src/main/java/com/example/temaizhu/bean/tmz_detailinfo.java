/*
 * Holds one product's detail view: name, prices, stock, text and images, plus lists of
 * tmz_detailinfo_value and tmz_detailinfo_value_item that carry selectable properties. Setters
 * store references as given, so the list getters return the very list the caller passed in, and
 * later changes to that list show through. Unlike search_results, marketprice here is a double.
 */
package com.example.temaizhu.bean;

import java.util.List;

public class tmz_detailinfo {
	private String imageurl; // 图片。
	private String itemdesc; // 商品的描述。
	/**
	 * propids and skupropids are kept as single strings; nothing here splits or parses them, so
	 * their format is set by whoever fills the bean.
	 */
	private String propids; // 尺寸的ID。
	private int skuid;
	private int saleqty; // 库存。
	private String itemcode; // 商品的Id。
	/**
	 * propinfos groups lists by kind, while propvalues is one flat list of items. Either stays
	 * null until its setter runs, so callers must check before iterating.
	 */
	private List<tmz_detailinfo_value> propinfos;
	private List<tmz_detailinfo_value_item> propvalues;
	private String itemname; // 商品的名称。
	private double marketprice; // 商品的原价格。
	private double saleprice; // 商品的现价格。
	private String itemdetails; // 商品的详情
	private String src;
	private String skupropids;

	public List<tmz_detailinfo_value_item> getPropvalues() {
		return propvalues;
	}

	public void setPropvalues(List<tmz_detailinfo_value_item> propvalues) {
		this.propvalues = propvalues;
	}

	public String getImageurl() {
		return imageurl;
	}

	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}

	public String getItemdesc() {
		return itemdesc;
	}

	public void setItemdesc(String itemdesc) {
		this.itemdesc = itemdesc;
	}

	public double getSaleprice() {
		return saleprice;
	}

	public void setSaleprice(double saleprice) {
		this.saleprice = saleprice;
	}

	public String getPropids() {
		return propids;
	}

	public void setPropids(String propids) {
		this.propids = propids;
	}

	public int getSaleqty() {
		return saleqty;
	}

	public void setSaleqty(int saleqty) {
		this.saleqty = saleqty;
	}

	public List<tmz_detailinfo_value> getPropinfos() {
		return propinfos;
	}

	public void setPropinfos(List<tmz_detailinfo_value> propinfos) {
		this.propinfos = propinfos;
	}

	public String getItemname() {
		return itemname;
	}

	public void setItemname(String itemname) {
		this.itemname = itemname;
	}

	public double getMarketprice() {
		return marketprice;
	}

	public void setMarketprice(double marketprice) {
		this.marketprice = marketprice;
	}

	public String getItemdetails() {
		return itemdetails;
	}

	public void setItemdetails(String itemdetails) {
		this.itemdetails = itemdetails;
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

	public int getSkuid() {
		return skuid;
	}

	public void setSkuid(int skuid) {
		this.skuid = skuid;
	}

	public String getSkupropids() {
		return skupropids;
	}

	public void setSkupropids(String skupropids) {
		this.skupropids = skupropids;
	}

}
