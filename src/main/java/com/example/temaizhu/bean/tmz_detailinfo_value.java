/*
 * Groups property items into six lists, split by kind (weight, color, size) and by role (name or
 * value), each a List of tmz_detailinfo_value_item. Each setter stores the caller's list reference
 * without copying, and each getter returns it. A list stays null until set, and an edit made
 * through any holder of the list is seen by all of them. No method links a names list to its
 * values list; keeping them in step is left to the code that fills them.
 */
package com.example.temaizhu.bean;

import java.util.List;

public class tmz_detailinfo_value {

	private List<tmz_detailinfo_value_item> propnamesWeightList;
	private List<tmz_detailinfo_value_item> propnamesColorList;
	private List<tmz_detailinfo_value_item> propnamesSizeList;
	/**
	 * The value lists mirror the three name lists above by kind; nothing here checks that their
	 * lengths match.
	 */
	private List<tmz_detailinfo_value_item> propvaluesWeightList;
	private List<tmz_detailinfo_value_item> propvaluesColorList;
	private List<tmz_detailinfo_value_item> propvaluesSizeList;

	public List<tmz_detailinfo_value_item> getPropnamesWeightList() {
		return propnamesWeightList;
	}

	public void setPropnamesWeightList(
			List<tmz_detailinfo_value_item> propnamesWeightList) {
		this.propnamesWeightList = propnamesWeightList;
	}

	public List<tmz_detailinfo_value_item> getPropnamesColorList() {
		return propnamesColorList;
	}

	public void setPropnamesColorList(
			List<tmz_detailinfo_value_item> propnamesColorList) {
		this.propnamesColorList = propnamesColorList;
	}

	public List<tmz_detailinfo_value_item> getPropnamesSizeList() {
		return propnamesSizeList;
	}

	public void setPropnamesSizeList(
			List<tmz_detailinfo_value_item> propnamesSizeList) {
		this.propnamesSizeList = propnamesSizeList;
	}

	public List<tmz_detailinfo_value_item> getPropvaluesWeightList() {
		return propvaluesWeightList;
	}

	public void setPropvaluesWeightList(
			List<tmz_detailinfo_value_item> propvaluesWeightList) {
		this.propvaluesWeightList = propvaluesWeightList;
	}

	public List<tmz_detailinfo_value_item> getPropvaluesColorList() {
		return propvaluesColorList;
	}

	public void setPropvaluesColorList(
			List<tmz_detailinfo_value_item> propvaluesColorList) {
		this.propvaluesColorList = propvaluesColorList;
	}

	public List<tmz_detailinfo_value_item> getPropvaluesSizeList() {
		return propvaluesSizeList;
	}

	public void setPropvaluesSizeList(
			List<tmz_detailinfo_value_item> propvaluesSizeList) {
		this.propvaluesSizeList = propvaluesSizeList;
	}
}
