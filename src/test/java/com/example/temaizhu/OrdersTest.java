/*
 * Checks the my-orders screen and the screens it leads to: order detail, logistics, return request
 * and review. The member is M10001, who has 7 seeded orders. The order list is the pullable view
 * inside a PullToRefreshLayout. Helpers open it on a tab and wait until its adapter holds the
 * expected count, comparing the adapter object before and after a tap so that the old rows are not
 * taken for the new answer. Detail screens are reached through the item ListView nested inside an
 * order row. Other tests replay loads with held-back answers, extra pages or no network to check
 * ordering and failure handling.
 */
package com.example.temaizhu;

import static com.example.temaizhu.BrowsingTest.resOf;
import static com.example.temaizhu.CheckoutTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.content.Context;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.jingchen.pulltorefresh.PullToRefreshLayout;

import java.time.Duration;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 16-20: my orders, order detail, logistics, returns and reviews (member M10001's 7 seeded orders). */
public class OrdersTest extends AppTestBase {

	static ListView orderList(Activity_MyOrder orders) {
		// getPullableView gives the ListView that the layout wraps; its adapter is replaced on
		// each load, which is why waits compare adapter objects.
		return (ListView) ((PullToRefreshLayout) orders.findViewById(R.id.refresh_view)).getPullableView();
	}

	static void waitForOrders(Activity_MyOrder orders, int count) {
		ListView list = orderList(orders);
		// Waits on the count as well as a non-null adapter, since the list may still hold rows
		// from an earlier load.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
	}

	/** Taps the tab and waits for its answer, count orders (the rows before stay until then). */
	static void tab(Activity_MyOrder orders, int tab, int count) {
		ListView list = orderList(orders);
		// Keeping the old adapter object lets the wait tell the new answer from the old rows,
		// which stay up until it arrives, even when both counts are equal.
		Object before = list.getAdapter();
		orders.findViewById(tab).performClick();
		waitFor(() -> list.getAdapter() != before && list.getAdapter().getCount() == count);
	}

	/** My orders on the tab (0: 全部), once it lists count orders. */
	static Activity_MyOrder myOrders(int tab, int count) {
		login("M10001");
		Activity_MyOrder orders = Robolectric.buildActivity(Activity_MyOrder.class).setup().get();
		// The 7 orders of the first load must be in before any tab is tapped, so that this answer
		// cannot be taken for the tab's.
		waitForOrders(orders, 7);
		if (tab != 0) {
			tab(orders, tab, count);
		}
		return orders;
	}

	static View order(Activity_MyOrder orders, int position) {
		ListView list = orderList(orders);
		return list.getAdapter().getView(position, null, list);
	}

	/** Taps item of order row on the tab and opens the order detail. */
	static Activity_Order_Detail detail(int tab, int count, int row, int item) {
		Activity_MyOrder orders = myOrders(tab, count);
		((ListView) order(orders, row).findViewById(R.id.payment_item_Listview)).performItemClick(null, item, 0);
		return next(orders, Activity_Order_Detail.class);
	}

	@Test
	public void tabsListTheOrdersOfTheirStatus() {
		Activity_MyOrder orders = myOrders(0, 7);
		View first = order(orders, 0);
		assertEquals("2024-03-06 15:00:12", text(first, R.id.times));
		assertEquals(View.GONE, first.findViewById(R.id.ispay).getVisibility());
		ListView items = (ListView) first.findViewById(R.id.payment_item_Listview);
		assertEquals(2, items.getAdapter().getCount());
		items.performItemClick(null, 0, 0); // the 全部 tab opens no detail
		assertNull(nextStarted(orders));
		// The pay tab lists 2 orders; the second one shows the unpaid status and a visible pay
		// button.
		tab(orders, R.id.payment_text, 2);
		assertEquals("待支付", text(order(orders, 1), R.id.ispay));
		assertEquals(View.VISIBLE, order(orders, 1).findViewById(R.id.payment_zhifu).getVisibility());
		tab(orders, R.id.received_text, 2);
		assertEquals("待收货", text(order(orders, 0), R.id.ispay));
		assertEquals("发货", text(order(orders, 1), R.id.ispay));
		assertEquals(View.GONE, order(orders, 1).findViewById(R.id.payment_quxiao).getVisibility());
		tab(orders, R.id.finished_text, 2);
		assertEquals("交易成功", text(order(orders, 0), R.id.ispay));
		// Row 1 of the first finished order's nested item list; its price text is the item price
		// as a double string.
		assertEquals("139.0", text(((ListView) order(orders, 0).findViewById(R.id.payment_item_Listview))
				.getAdapter().getView(1, null, null), R.id.payment_item_price));
	}

	@Test
	public void aTabKeepsItsRowsUntilItsAnswerAndOnlyTheLastTabTappedIsListed() {
		Activity_MyOrder orders = myOrders(0, 7);
		ListView list = orderList(orders);
		long threads = dispatchers();
		answersHeldBack(() -> {
			orders.findViewById(R.id.payment_text).performClick();
			assertEquals(7, list.getAdapter().getCount()); // the rows stay until the answer
			orders.findViewById(R.id.received_text).performClick();
		});
		// The pay tab also lists 2 orders, so the wait needs the first row's status as well as the
		// count to know it is the receive tab's answer.
		waitFor(() -> list.getAdapter().getCount() == 2 && text(order(orders, 0), R.id.ispay).equals("待收货"));
		settle(); // the 待付款 answer, late or not, is not added
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("发货", text(order(orders, 1), R.id.ispay));
		assertEquals(threads, dispatchers()); // the requests shared one queue
	}

	@Test
	public void payOpensPaymentWithTheItemsTotalAndCancelReloads() {
		Activity_MyOrder orders = myOrders(R.id.payment_text, 2);
		order(orders, 0).findViewById(R.id.payment_zhifu).performClick();
		Intent pay = nextStarted(orders);
		assertEquals(Activity_Payment.class.getName(), pay.getComponent().getClassName());
		// The price extra is the sum of price times quantity over the order's items: 89.0 + 2 ×
		// 49.0 = 187.0.
		assertEquals(89.0 + 2 * 49.0, pay.getDoubleExtra("price", 0), 0.001);
		assertEquals("TM2024030615000001", pay.getStringExtra("tradeno"));

		orders = myOrders(R.id.payment_text, 2);
		orders.onLoadMore((PullToRefreshLayout) orders.findViewById(R.id.refresh_view)); // page 2 is empty
		// Idles three seconds of main-looper time for any delayed step of the load, then settles
		// pending answers.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		settle();
		// pagenumber has reached 2 although page 2 was empty, so the cancel below proves that the
		// reload starts again from page 1.
		assertEquals(2, orders.pagenumber);
		order(orders, 0).findViewById(R.id.payment_quxiao).performClick(); // reloads from page 1
		// Cancelling leaves one unpaid order; the cancelled one then heads the all tab with the
		// cancelled status.
		waitForOrders(orders, 1);
		assertEquals("2024-03-05 10:30:45", text(order(orders, 0), R.id.times));
		orders.findViewById(R.id.whole_text).performClick();
		waitForOrders(orders, 7);
		assertEquals("取消", text(order(orders, 0), R.id.ispay));
	}

	static void drag(PullToRefreshLayout layout, float dy) {
		layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 200, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 200 + dy, 0));
		// Three seconds of main-looper time let any delayed step of the pull or load run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
	}

	@Test
	public void loadMoreAppendsTheNextPageAndRefreshGoesBackToTheFirst() {
		// Each round adds a cart item and saves one trade from cart ids 1,2. That is 4 new orders
		// on top of the 7 seeded, 11 in all, one more than the 10 the first page shows.
		for (int i = 0; i < 4; i++) {
			call("shopcart/addShopCart", "membercode=M10001&skuid=3012&buyqty=1");
			call("trade/saveTrade", "membercode=M10001&addressid=1&cartids=1,2");
		}
		login("M10001");
		Activity_MyOrder orders = Robolectric.buildActivity(Activity_MyOrder.class).setup().get();
		waitForOrders(orders, 10);
		PullToRefreshLayout layout = (PullToRefreshLayout) orders.findViewById(R.id.refresh_view);
		orders.onLoadMore(layout);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		waitForOrders(orders, 11);
		// The appended row 10 is the oldest order, the one that did not fit on page 1.
		assertEquals("2024-02-05 10:00:02", text(order(orders, 10), R.id.times));
		drag(layout, 300); // pull down at the top
		// A pull at the top reloads page 1 alone: the list drops back to 10 rows and pagenumber to
		// 1.
		waitForOrders(orders, 10);
		assertEquals(1, orders.pagenumber);
	}

	@Test
	public void aFailedLoadMoreIsToldAndAsksForTheSamePageAgain() {
		Activity_MyOrder orders = myOrders(0, 7);
		// The failure toast is awaited inside offline, so the failed load is fully handled before
		// the network returns.
		offline(() -> {
			orders.onLoadMore((PullToRefreshLayout) orders.findViewById(R.id.refresh_view));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
			waitFor(() -> "网络连接失败，请稍后再试".equals(lastToast()));
		});
		assertEquals(1, orders.pagenumber); // the next pull asks for page 2 again
		// The failed page leaves the 7 rows already shown in place.
		assertEquals(7, orderList(orders).getAdapter().getCount());
	}

	@Test
	public void detailShowsTheButtonsOfItsStatusAndConfirmsReceipt() {
		// Row 1 of the receive tab is a shipped order; its detail hides the return button.
		Activity_Order_Detail shipped = detail(R.id.received_text, 2, 1, 0);
		assertEquals("发货", text(shipped, R.id.od_status));
		assertEquals(View.GONE, shipped.findViewById(R.id.od_tuihuo).getVisibility());

		Activity_Order_Detail done = detail(R.id.finished_text, 2, 0, 1);
		assertEquals("交易成功", text(done, R.id.od_status));
		assertEquals("申请退货", text(done, R.id.od_tuihuo));
		assertEquals("评价产品", text(done, R.id.od_pingjia));

		// On an order waiting for receipt, the left button opens logistics and the right one
		// confirms receipt.
		Activity_Order_Detail waiting = detail(R.id.received_text, 2, 0, 1);
		assertEquals("待收货", text(waiting, R.id.od_status));
		assertEquals("查看物流", text(waiting, R.id.od_tuihuo));
		assertEquals(View.VISIBLE, waiting.findViewById(R.id.od_pingjia).getVisibility());
		assertEquals("149.0", text(waiting, R.id.od_orderamount));
		assertEquals("TM2024030112000003", text(waiting, R.id.od_tradeno));
		assertEquals("北京市建国路88号SOHO现代城2号楼1201", text(waiting, R.id.od_u_address));
		waiting.findViewById(R.id.od_pingjia).performClick(); // 确认收货
		Activity_MyOrder orders = next(waiting, Activity_MyOrder.class);
		waitForOrders(orders, 7);
		orders.findViewById(R.id.finished_text).performClick();
		// The confirmed order joins the 2 finished ones, making 3, and shows first.
		waitForOrders(orders, 3);
		assertEquals("2024-03-01 12:00:10", text(order(orders, 0), R.id.times));
		assertEquals("交易成功", text(order(orders, 0), R.id.ispay));
	}

	@Test
	public void logisticsShowsCarrierWaybillAndEventsOrNone() {
		Activity_Order_Detail waiting = detail(R.id.received_text, 2, 0, 0);
		waiting.findViewById(R.id.od_tuihuo).performClick();
		Activity_Check_Logistics logistics = next(waiting, Activity_Check_Logistics.class);
		// The logistics screen shows the carrier, the waybill number and 4 events, newest first,
		// and hides its no-data view.
		ListView events = listOf(logistics, R.id.cl_listview);
		assertEquals("顺丰速运", text(logistics, R.id.cl_carriage));
		assertEquals("SF1029384756", text(logistics, R.id.cl_waybill));
		assertEquals(4, events.getAdapter().getCount());
		assertEquals("派送中，快递员：张师傅 13511112222", text(events.getAdapter().getView(0, null, events), R.id.cli_message));
		assertEquals(View.GONE, logistics.findViewById(R.id.cl_zanwu).getVisibility());
		// a recycled row takes the look of its new place: the first has its line, the last its dot
		ListAdapter rows = events.getAdapter();
		// The row built for position 3 is passed back as convertView for position 0, and then
		// again for 3. The adapter must therefore set the divider and background on every call,
		// not only when it inflates a new row.
		View first = rows.getView(0, rows.getView(3, null, events), events);
		assertEquals(View.VISIBLE, first.findViewById(R.id.cli_fenge).getVisibility());
		assertEquals(R.drawable.logistics_r, resOf(first.findViewById(R.id.cli_rel).getBackground()));
		View last = rows.getView(3, first, events);
		assertEquals(View.GONE, last.findViewById(R.id.cli_fenge).getVisibility());
		assertEquals(R.drawable.logistics_h, resOf(last.findViewById(R.id.cli_rel).getBackground()));

		// tradeno and tradeitem_id name an order item with no logistics record; the screen shows
		// its no-data view and a placeholder for carrier and waybill.
		Intent none = new Intent().putExtra("tradeno", "TM2024022810050004").putExtra("tradeitem_id", 6);
		Activity_Check_Logistics empty = Robolectric.buildActivity(Activity_Check_Logistics.class, none).setup().get();
		waitFor(() -> empty.findViewById(R.id.cl_zanwu).getVisibility() == View.VISIBLE);
		assertEquals("暂无", text(empty, R.id.cl_carriage));
		assertEquals("暂无", text(empty, R.id.cl_waybill));
	}

	@Test
	public void returnRequestIsCheckedThenStoredAndTheOrderIsReturning() {
		Activity_Order_Detail done = detail(R.id.finished_text, 2, 1, 0);
		done.findViewById(R.id.od_tuihuo).performClick();
		Activity_Goods_Rejected reject = next(done, Activity_Goods_Rejected.class);
		// The refund field shows the item amount, and the buy time comes from the order.
		assertEquals("59.8", text(reject, R.id.gr_tuikuan));
		assertEquals("2024-02-10 11:00:08", text(reject, R.id.gr_buytime));
		((EditText) reject.findViewById(R.id.gr_message)).setText("尺码不合适");
		((EditText) reject.findViewById(R.id.gr_name)).setText("王小");
		((EditText) reject.findViewById(R.id.gr_phone)).setText("12800000000");
		// 12800000000 fails the phone format check; an empty reason and then an empty name are
		// refused next, and none of the three submits starts a screen.
		reject.findViewById(R.id.gr_submit).performClick();
		assertTrue(ShadowToast.showedToast("手机号码格式不正确"));
		((EditText) reject.findViewById(R.id.gr_phone)).setText("13800000000");
		((EditText) reject.findViewById(R.id.gr_message)).setText("");
		reject.findViewById(R.id.gr_submit).performClick();
		assertEquals("申请退货内容、电话、姓名不能为空", lastToast());
		((EditText) reject.findViewById(R.id.gr_message)).setText("尺码不合适");
		((EditText) reject.findViewById(R.id.gr_name)).setText("");
		reject.findViewById(R.id.gr_submit).performClick();
		assertEquals("申请退货内容、电话、姓名不能为空", lastToast());
		assertNull(nextStarted(reject));
		((EditText) reject.findViewById(R.id.gr_name)).setText("王小");
		reject.findViewById(R.id.gr_submit).performClick();
		// With every field filled, the submit opens my orders and shows the request toast.
		Activity_MyOrder orders = next(reject, Activity_MyOrder.class);
		assertEquals("申请退货成功，请等待审核", lastToast());
		waitForOrders(orders, 7);
		// Row 5 of the all tab is the returned order, now shown as returning.
		assertEquals("退货中", text(order(orders, 5), R.id.ispay));
	}

	@Test
	public void reviewTakesTheStarsAndTenCharactersOncePerItem() throws Exception {
		Activity_Order_Detail done = detail(R.id.finished_text, 2, 0, 0);
		done.findViewById(R.id.od_pingjia).performClick();
		Activity_Comment_Goods review = next(done, Activity_Comment_Goods.class);
		assertEquals("韩版宽松针织开衫", text(review, R.id.ag_goods));
		assertEquals("颜色:白色;尺码:M", text(review, R.id.ag_color));
		assertEquals("2024-02-20 16:00:33", text(review, R.id.ag_buytime));
		// Three stars chosen here decide the level the review is stored under.
		review.findViewById(R.id.ag_three_stars_rel).performClick();
		((EditText) review.findViewById(R.id.ag_message)).setText("还行吧，一般般");
		review.findViewById(R.id.ag_submit).performClick();
		// The text is shorter than the minimum length the screen checks, so nothing is sent and no
		// screen starts.
		assertEquals("评价字数要大于10", lastToast());
		assertNull(nextStarted(review));
		((EditText) review.findViewById(R.id.ag_message)).setText("颜色正，就是袖子稍长了一点点");
		review.findViewById(R.id.ag_submit).performClick();
		next(review, Activity_MyOrder.class);
		assertEquals("评论成功", lastToast());
		// Reading back level 2 returns the review just sent, with eva_statusid 3.
		JSONArray middle = call("evaluate/allEvaluate", "itemcode=TMZ2302&level=2").getJSONArray("data");
		assertEquals("颜色正，就是袖子稍长了一点点", middle.getJSONObject(0).getString("content"));
		assertEquals("3", middle.getJSONObject(0).getString("eva_statusid"));

		// A second review of the same item passes the screen's checks but is refused by the
		// server; the screen still returns to my orders, showing the server's message.
		done = detail(R.id.finished_text, 2, 0, 0);
		done.findViewById(R.id.od_pingjia).performClick();
		review = next(done, Activity_Comment_Goods.class);
		((EditText) review.findViewById(R.id.ag_message)).setText("再评价一次这件开衫看看行不行");
		review.findViewById(R.id.ag_submit).performClick();
		next(review, Activity_MyOrder.class);
		assertEquals("该商品已评价", lastToast());
	}

	@Test
	public void aReviewThatFailsToSendIsToldAndItsRetryKeepsTheNickname() throws Exception {
		// The nickname is stored before the review opens, so that the retry after a failed send
		// can be checked to still carry it.
		RuntimeEnvironment.getApplication().getSharedPreferences("UserInfo", Context.MODE_PRIVATE).edit()
				.putString("nickname", "猪猪侠").commit();
		Activity_Order_Detail done = detail(R.id.finished_text, 2, 0, 0);
		done.findViewById(R.id.od_pingjia).performClick();
		Activity_Comment_Goods review = next(done, Activity_Comment_Goods.class);
		((EditText) review.findViewById(R.id.ag_message)).setText("颜色正，就是袖子稍长了一点点");
		offline(() -> {
			review.findViewById(R.id.ag_submit).performClick();
			waitFor(() -> "网络连接失败，评论未提交".equals(lastToast()));
		});
		// A failed send keeps the review screen open with its text, so the same tap can retry.
		assertFalse(review.isFinishing());
		review.findViewById(R.id.ag_submit).performClick();
		next(review, Activity_MyOrder.class);
		assertEquals("评论成功", lastToast());
		// With no star tapped the review lands under level 1, and it carries the nickname stored
		// before the failure.
		JSONArray good = call("evaluate/allEvaluate", "itemcode=TMZ2302&level=1").getJSONArray("data");
		assertEquals("颜色正，就是袖子稍长了一点点", good.getJSONObject(0).getString("content"));
		assertEquals("猪猪侠", good.getJSONObject(0).getString("nickname"));
	}
}
