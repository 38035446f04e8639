/*
 * Drives checkout under Robolectric, from an item's detail screen through the order confirmation,
 * the address list and its add and edit screens, to payment and the order list. Each test logs in
 * a member and builds one activity. It acts on that activity's views, then uses next to follow the
 * intent the activity started and build the following screen. Screens are chained by the intents
 * they fire, not by a real back stack. Helpers wait for adapters and labels that fill in after
 * asynchronous loads before reading them. Some assertions read the server's data back through call
 * to check what the UI saved.
 */
package com.example.temaizhu;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.payment.PayService;


import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Jobs 9-11: buy now, the order confirmation, addresses and payment. */
public class CheckoutTest extends AppTestBase {

	/** Waits for the started activity, checks its class and builds it. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T next(Activity from, Class<T> type) {
		// A one-element array lets the lambda keep the intent it found, because a local variable
		// captured by a lambda must be effectively final.
		Intent[] started = new Intent[1];
		// Polls until nextStarted yields an intent fired by from, and keeps that intent for the
		// checks below.
		waitFor(() -> (started[0] = nextStarted(from)) != null);
		// Compares class names from the intent's component, so a jump to the wrong screen fails
		// here, before anything is built.
		assertEquals(type.getName(), started[0].getComponent().getClassName());
		// Builds the target from the very intent that was started, so the extras the source put on
		// it reach the new activity; setup runs it up to resumed.
		return Robolectric.buildActivity(type, started[0]).setup().get();
	}

	/**
	 * Finds a list and waits until its adapter is attached, which happens only after the screen's
	 * load answers, so callers can count rows straight away.
	 */
	static ListView listOf(Activity a, int id) {
		ListView list = (ListView) a.findViewById(id);
		waitFor(() -> list.getAdapter() != null);
		return list;
	}

	/**
	 * Inflates a fresh row for position through the adapter, with no recycled view, and returns
	 * one of its text views; the adapter must already be set, which listOf ensures.
	 */
	static TextView row(ListView list, int position, int id) {
		return (TextView) list.getAdapter().getView(position, null, list).findViewById(id);
	}

	/**
	 * Opens the order confirmation with no intent extras and waits for both the line list and the
	 * consignee name. A non-empty name shows the default address has loaded, so totals and address
	 * fields are settled when this returns.
	 */
	static Activity_Firm_Order firmOrder() {
		Activity_Firm_Order order = Robolectric.buildActivity(Activity_Firm_Order.class).setup().get();
		listOf(order, R.id.fo_listview);
		waitFor(() -> text(order, R.id.fo_consignee_name).length() > 0);
		return order;
	}

	/**
	 * Buys two of one SKU straight from the detail screen and expects the confirmation to list it
	 * after the member's existing cart line and to sum both.
	 */
	@Test
	public void buyNowListsTheCartWithTotalAndAddressAndSubmitOpensPayment() {
		login("M10001");
		Intent intent = new Intent().putExtra("itemcode", "TMZ2301");
		Activity_Detail detail = Robolectric.buildActivity(Activity_Detail.class, intent).setup().get();
		GridView colors = (GridView) detail.findViewById(R.id.color_grid);
		GridView sizes = (GridView) detail.findViewById(R.id.size_grid);
		// The grids get their adapters asynchronously, so a click made earlier would have no item
		// to pick.
		waitFor(() -> colors.getAdapter() != null && sizes.getAdapter() != null);
		colors.performItemClick(null, 0, 0); // 红色
		sizes.performItemClick(null, 2, 0); // L: 99.0
		// Waits on the detail screen's buycheck flag before buying, because buying is refused
		// until a SKU has been picked.
		waitFor(() -> detail.buycheck);
		// One tap raises the quantity from 1 to 2, which the row's "2" and the 2 * 99.0 term below
		// rely on.
		detail.findViewById(R.id.detail_increase).performClick();
		detail.findViewById(R.id.BuyNow).performClick();
		Activity_Firm_Order order = next(detail, Activity_Firm_Order.class);
		ListView lines = listOf(order, R.id.fo_listview);
		waitFor(() -> text(order, R.id.fo_consignee_name).length() > 0);
		assertEquals(2, lines.getAdapter().getCount()); // the seeded cart line and the new one
		assertEquals("法式碎花连衣裙", row(lines, 1, R.id.fo_name).getText().toString());
		assertEquals("2", row(lines, 1, R.id.fo_number).getText().toString());
		// The existing line's price is read off the screen rather than written in, so the total
		// check holds whatever that line costs; a row showing 89.0 would make the expected total
		// "287.00".
		double first = Double.parseDouble(row(lines, 0, R.id.fo_price).getText().toString());
		assertEquals(String.format("%.2f", first + 2 * 99.0), text(order, R.id.amount_price));
		assertEquals("王小", text(order, R.id.fo_consignee_name));
		assertEquals("13800000000", text(order, R.id.fo_phone_num));
		assertEquals("北京市 建国路88号SOHO现代城2号楼1201", text(order, R.id.fo_address_message));

		order.findViewById(R.id.fo_submit_order).performClick();
		Activity_Payment payment = next(order, Activity_Payment.class);
		// Payment shows the same total with a currency sign in front; 198 is 2 * 99.0 written out.
		assertEquals(String.format("￥%.2f", first + 198), text(payment, R.id.pay_price));
		assertTrue(text(payment, R.id.payoff).startsWith("订单号：TM"));
	}

	/**
	 * Each refusal is checked by its toast and by nextStarted staying null, which shows it
	 * happened before any navigation.
	 */
	@Test
	public void submitNeedsCartLinesAndADefaultAddress() {
		login("M10002"); // a default address, an empty cart
		Activity_Firm_Order order = firmOrder();
		assertEquals(0, ((ListView) order.findViewById(R.id.fo_listview)).getAdapter().getCount());
		assertEquals("0.00", text(order, R.id.amount_price));
		order.findViewById(R.id.fo_submit_order).performClick();
		assertEquals("订单是空的哦，快去选购商品吧~", lastToast());
		assertNull(nextStarted(order));

		// Logging in as another member needs no logout in between.
		login("M10003"); // a cart line, no address
		// The cart line is added through the server directly, so only the address is missing;
		// 267.00 below is three of this SKU, so one costs 89.00.
		call("shopcart/addShopCart", "membercode=M10003&skuid=3012&buyqty=3");
		order = firmOrder();
		assertEquals("267.00", text(order, R.id.amount_price));
		assertEquals("(暂无收货人地址)", text(order, R.id.fo_address_message));
		order.findViewById(R.id.fo_submit_order).performClick();
		assertEquals("请先填写默认地址~", lastToast());
		assertNull(nextStarted(order));
	}

	/**
	 * In the address list only the default row shows sai_image. Tapping a row's sai__rel starts a
	 * new confirmation that shows that row's consignee.
	 */
	@Test
	public void addressListTickMakesTheDefaultForTheOrder() {
		login("M10001");
		Activity_Firm_Order order = firmOrder();
		order.findViewById(R.id.fo_add_rel).performClick();
		Activity_SelectAdress select = next(order, Activity_SelectAdress.class);
		ListView list = listOf(select, R.id.select_listview);
		// This member has three addresses, and the first is the default.
		assertEquals(3, list.getAdapter().getCount());
		View first = list.getAdapter().getView(0, null, list);
		View third = list.getAdapter().getView(2, null, list);
		assertEquals(View.VISIBLE, first.findViewById(R.id.sai_image).getVisibility());
		assertEquals(View.INVISIBLE, third.findViewById(R.id.sai_image).getVisibility());
		assertEquals("广东省 体育西路191号中石化大厦B座", ((TextView) third.findViewById(R.id.sai_address)).getText().toString());
		third.findViewById(R.id.sai__rel).performClick();
		// The confirmation is rebuilt from the new intent, so it loads the address again; the wait
		// below covers that load.
		Activity_Firm_Order back = next(select, Activity_Firm_Order.class);
		waitFor(() -> text(back, R.id.fo_consignee_name).length() > 0);
		assertEquals("王大妈", text(back, R.id.fo_consignee_name));
		assertEquals("13912345678", text(back, R.id.fo_phone_num));
	}

	/**
	 * The add screen checks the detail address before the phone, and nothing is started while any
	 * check fails.
	 */
	@Test
	public void newAddressIsCheckedAndSaved() {
		login("M10001");
		Activity_SelectAdress select = Robolectric.buildActivity(Activity_SelectAdress.class).setup().get();
		select.findViewById(R.id.sa_rel).performClick();
		Activity_AddAddress add = next(select, Activity_AddAddress.class);
		add.findViewById(R.id.add_achieve).performClick();
		// An empty form reports the detail address first.
		assertEquals("详细地址不能为空!", lastToast());
		((EditText) add.findViewById(R.id.add_Name)).setText("赵六");
		((EditText) add.findViewById(R.id.add_phone)).setText("1380000000");
		((EditText) add.findViewById(R.id.add_address)).setText("四川省");
		add.findViewById(R.id.add_achieve).performClick();
		assertEquals("详细地址不能为空!", lastToast()); // the empty detail address is not sent
		((EditText) add.findViewById(R.id.detail_address)).setText("天府大道1号");
		add.findViewById(R.id.add_achieve).performClick();
		// Once the detail address is filled, the ten-digit phone number is rejected.
		assertEquals("手机格式不正确~", lastToast());
		assertNull(nextStarted(add));
		((EditText) add.findViewById(R.id.add_phone)).setText("15800001111");
		add.findViewById(R.id.check_lin).performClick(); // 设为默认地址
		add.findViewById(R.id.add_achieve).performClick();
		// Saving starts a fresh address list. The new row is fourth and ticked, and the old
		// default in row 0 has lost its tick, so only one row is ever shown as the default.
		select = next(add, Activity_SelectAdress.class);
		ListView list = listOf(select, R.id.select_listview);
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("赵六", row(list, 3, R.id.sai_addressee).getText().toString());
		assertEquals("四川省 天府大道1号", row(list, 3, R.id.sai_address).getText().toString());
		assertEquals(View.VISIBLE, list.getAdapter().getView(3, null, list).findViewById(R.id.sai_image).getVisibility());
		assertEquals(View.INVISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.sai_image).getVisibility());
	}

	/** Opens the edit screen of row position of the address list. */
	static Activity_Edit_Address edit(int position) {
		// A fresh list is built each call, so row positions follow the server's current order
		// after earlier edits.
		Activity_SelectAdress select = Robolectric.buildActivity(Activity_SelectAdress.class).setup().get();
		ListView list = listOf(select, R.id.select_listview);
		// Each row has its own compile_rel tap target, which opens the edit screen for that row.
		list.getAdapter().getView(position, null, list).findViewById(R.id.compile_rel).performClick();
		return next(select, Activity_Edit_Address.class);
	}

	/**
	 * Asks the server for this member's addresses and returns the fid of the first row flagged
	 * isdefault 1, or 0 when no row is flagged.
	 */
	static int defaultFid() throws Exception {
		JSONArray all = call("member/findAddress", "membercode=M10001&fid=0").getJSONArray("data");
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).getInt("isdefault") == 1) {
				return all.getJSONObject(i).getInt("fid");
			}
		}
		return 0;
	}

	@Test
	public void editSavesWithoutMovingTheDefaultAndDeletes() throws Exception {
		login("M10001");
		Activity_Edit_Address edit = edit(1);
		assertEquals("王小", text(edit, R.id.ea_Name));
		assertEquals("上海市", text(edit, R.id.ea_address));
		((EditText) edit.findViewById(R.id.ea_Name)).setText("王小二");
		edit.findViewById(R.id.ea_achieve).performClick();
		Activity_SelectAdress select = next(edit, Activity_SelectAdress.class);
		assertEquals("地址信息更新成功~", lastToast());
		ListView list = listOf(select, R.id.select_listview);
		assertEquals("王小二", row(list, 1, R.id.sai_addressee).getText().toString());
		// Row 0 keeps fid 1 as the default after row 1 is saved with its tick unset.
		assertEquals(1, defaultFid()); // the unticked address did not become the default

		edit = edit(0); // the default one, shown ticked, stays the default
		((EditText) edit.findViewById(R.id.ea_phone)).setText("13800009999");
		edit.findViewById(R.id.ea_achieve).performClick();
		next(edit, Activity_SelectAdress.class);
		assertEquals(1, defaultFid());

		edit = edit(2); // ticking makes it the default
		edit.findViewById(R.id.check_rel).performClick();
		edit.findViewById(R.id.ea_achieve).performClick();
		next(edit, Activity_SelectAdress.class);
		// Row 2 holds fid 3, so ticking it moved the default there.
		assertEquals(3, defaultFid());
		JSONObject third = call("member/findAddress", "membercode=M10001&fid=0").getJSONArray("data").getJSONObject(2);
		assertEquals("广东省", third.getString("province")); // the city and town not on the form stay
		assertEquals("广州市", third.getString("city"));
		assertEquals("天河区", third.getString("town"));

		// With the detail address cleared, saving is refused with the combined message; delete
		// still works and leaves two rows.
		edit = edit(2);
		((EditText) edit.findViewById(R.id.ea_detailAddress)).setText("");
		edit.findViewById(R.id.ea_achieve).performClick();
		assertEquals("姓名，手机号或地址不能为空!", lastToast());
		edit.findViewById(R.id.delete_Text).performClick();
		select = next(edit, Activity_SelectAdress.class);
		assertEquals("刪除成功~", lastToast());
		assertEquals(2, listOf(select, R.id.select_listview).getAdapter().getCount());
	}

	/**
	 * Payment is refused while PayService reports unpaid. Once it reports paid, the flow reaches
	 * the success screen and then My Orders.
	 */
	@Test
	public void paymentStaysUnpaidThenPaidLeadsToMyOrders() {
		login("M10001");
		call("shopcart/addShopCart", "membercode=M10001&skuid=3021&buyqty=2");
		Activity_Firm_Order order = firmOrder();
		order.findViewById(R.id.fo_submit_order).performClick();
		Activity_Payment payment = next(order, Activity_Payment.class);
		payment.findViewById(R.id.SvnCommit).performClick();
		assertEquals("支付未完成", lastToast());
		assertNull(nextStarted(payment));
		// setPaid is called on the class, so its state outlives this test; the finally block turns
		// it back off even if the click throws.
		PayService.setPaid(true);
		try {
			payment.findViewById(R.id.SvnCommit).performClick();
		} finally {
			PayService.setPaid(false);
		}
		Activity_Shop_Succeed succeed = next(payment, Activity_Shop_Succeed.class);
		succeed.findViewById(R.id.check_order_detail).performClick();
		Activity_MyOrder orders = next(succeed, Activity_MyOrder.class);
		// Opening My Orders also finishes the success screen.
		assertTrue(succeed.isFinishing());
		// The orders list sits inside a PullToRefreshLayout and is reached through
		// getPullableView.
		ListView list = (ListView) ((com.jingchen.pulltorefresh.PullToRefreshLayout) orders.findViewById(R.id.refresh_view)).getPullableView();
		// Waits for all eight orders, with the one just paid first at position 0.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 8);
		View newest = list.getAdapter().getView(0, null, list);
		ListView items = (ListView) newest.findViewById(R.id.payment_item_Listview);
		// The new order holds the member's existing cart line plus the two of SKU 3021 added
		// above.
		assertEquals(2, items.getAdapter().getCount());
		double seeded = Double.parseDouble(row(items, 0, R.id.payment_item_price).getText().toString());
		// Each unit of SKU 3021 is 69.9; the 0.001 delta absorbs floating error in 2 * 69.9 and in
		// the parsed text.
		assertEquals(seeded + 2 * 69.9, Double.parseDouble(((TextView) newest.findViewById(R.id.payMoney)).getText().toString()), 0.001);
	}
}
