/*
 * Stores two double totals, last month's and this month's. The fields are package-private, so code
 * in this package can also read them directly without the getters.
 */
package com.example.temaizhu.bean;

public class tmz_mybrokerage {

	double last_month;
	double this_month;
	public double getLast_month() {
		return last_month;
	}
	public void setLast_month(double last_month) {
		this.last_month = last_month;
	}
	public double getThis_month() {
		return this_month;
	}
	public void setThis_month(double this_month) {
		this.this_month = this_month;
	}

}
