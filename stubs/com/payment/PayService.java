package com.payment;

/**
 * Stand-in for the payment service (Alipay / WeChat Pay), which can't be had: it answers unpaid.
 * Only a test's own call to setPaid may make it answer paid.
 */
public class PayService {
	private static boolean paid = false;

	public static boolean pay(String way, String tradeno, double price) {
		return paid;
	}

	public static void setPaid(boolean value) {
		paid = value;
	}
}
