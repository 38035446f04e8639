/*
 * Tests the item detail screen, the reviews screen it opens and adding a SKU to the cart. The
 * detail helper waits for the item name, pick blanks the price so the wait sees the SKU lookup's
 * answer, and reviews follows the detail screen's intent to build the reviews screen. Cart
 * contents are checked by reading them back from the server. Several tests end in a toast, whose
 * text is the only sign of a refusal.
 */
package com.example.temaizhu;

import static com.example.temaizhu.BrowsingTest.assertStarted;
import static com.example.temaizhu.BrowsingTest.column;
import static com.example.temaizhu.BrowsingTest.count;
import static com.example.temaizhu.BrowsingTest.resOf;
import static com.example.temaizhu.BrowsingTest.text;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;


import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Jobs 6-8: item detail with its SKUs, the reviews screen and adding to the cart. */
public class DetailTest extends AppTestBase {

	/**
	 * The item name appears only after the item load answers, so returning after it means prices
	 * and grids are filled.
	 */
	static Activity_Detail detail(String itemcode) {
		Activity_Detail d = Robolectric.buildActivity(Activity_Detail.class, new Intent().putExtra("itemcode", itemcode))
				.setup().get();
		waitFor(() -> text(d, R.id.detail_name).length() > 0);
		return d;
	}

	/**
	 * Either grid is returned as an AdapterView, so performItemClick and column work the same for
	 * colours and sizes.
	 */
	static AdapterView<?> grid(Activity_Detail d, int id) {
		return (AdapterView<?>) d.findViewById(id);
	}

	/** Taps the values at these positions of the colour and size grids and waits for the SKU's price. */
	static void pick(Activity_Detail d, int color, int size, String price) {
		// the lookup's answer writes the SKU price: blank it to see the answer come
		((TextView) d.findViewById(R.id.detail_saleprice)).setText("");
		// The colour is tapped first, then the size; the lookup runs once both are chosen.
		grid(d, R.id.color_grid).performItemClick(null, color, 0);
		grid(d, R.id.size_grid).performItemClick(null, size, 0);
		waitFor(() -> text(d, R.id.detail_saleprice).equals(price));
	}

	static void click(android.app.Activity a, int id) {
		a.findViewById(id).performClick();
	}

	// ------------------------------------------------------------ job 6: item detail

	@Test
	public void detailShowsTheItemPicksTheSkuAndCountsTheTotal() {
		// Before any pick, price and total show the item's own 89.0 for a quantity of 1.
		Activity_Detail d = detail("TMZ2301");
		assertEquals("法式碎花连衣裙", text(d, R.id.detail_name));
		assertEquals("89.0", text(d, R.id.detail_saleprice));
		assertEquals("199.0", text(d, R.id.detail_marketprice));
		assertEquals("356", text(d, R.id.detail_saleqty));
		assertEquals("89.0", text(d, R.id.detail_total));
		assertEquals("颜色", text(d, R.id.caption1));
		assertEquals("尺码", text(d, R.id.caption2));
		assertEquals(Arrays.asList("红色", "粉色"), column(grid(d, R.id.color_grid), R.id.detail_color));
		assertEquals(Arrays.asList("S", "M", "L"), column(grid(d, R.id.size_grid), R.id.detail_size));
		// the first (newest) review's summary
		waitFor(() -> text(d, R.id.detail_haopinglv).length() > 0);
		// 50.0% is the 3 good reviews out of 6, and 6 is 3 good + 1 middle + 2 bad, matching the
		// counts on the reviews screen.
		assertEquals("50.0%", text(d, R.id.detail_haopinglv));
		assertEquals("6", text(d, R.id.detail_pinglun));
		assertEquals("黄晓明", text(d, R.id.detail_uName));
		assertEquals("颜色:粉色;尺码:L", text(d, R.id.detail_guige));
		assertEquals("购买时间:2024-02-25 11:45:00", text(d, R.id.detail_buyTime));
		assertEquals(R.drawable.score_1_r, resOf(d.findViewById(R.id.detail_pingfenImage).getBackground()));
		assertEquals(View.GONE, d.findViewById(R.id.detail_pinglun_Text).getVisibility());

		// the SKU's total counts the quantity already chosen
		click(d, R.id.detail_increase);
		pick(d, 0, 2, "99.0");
		assertEquals("198.00", text(d, R.id.detail_total));
		// the picked cell is marked, the others keep the unselected art
		AdapterView<?> sizes = grid(d, R.id.size_grid);
		ListAdapter cells = (ListAdapter) sizes.getAdapter();
		assertEquals(R.drawable.check_color_true, resOf(cells.getView(2, null, sizes).findViewById(R.id.detail_size).getBackground()));
		assertEquals(R.drawable.check_color_false, resOf(cells.getView(0, null, sizes).findViewById(R.id.detail_size).getBackground()));
		AdapterView<?> colors = grid(d, R.id.color_grid);
		assertEquals(R.drawable.check_color_false,
				resOf(((ListAdapter) colors.getAdapter()).getView(1, null, colors).findViewById(R.id.detail_color).getBackground()));

		assertEquals("2", text(d, R.id.detail_quantity));
		// Reducing from 2 gives 99.00, and a further reduce at 1 keeps the quantity at 1.
		click(d, R.id.detail_reduce);
		assertEquals("99.00", text(d, R.id.detail_total));
		click(d, R.id.detail_reduce);
		assertEquals("1", text(d, R.id.detail_quantity));
		assertEquals("99.00", text(d, R.id.detail_total));
		// a cleared quantity counts as one
		((EditText) d.findViewById(R.id.detail_quantity)).setText("");
		// A cleared quantity counts as 1, so one increase gives 2 and 2 * 99.0 = 198.00.
		click(d, R.id.detail_increase);
		assertEquals("2", text(d, R.id.detail_quantity));
		assertEquals("198.00", text(d, R.id.detail_total));
		click(d, R.id.backDetail);
		assertTrue(d.isFinishing());
	}

	@Test
	public void aMissingSkuIsToldAndKeepsBothButtonsRefusing() {
		Activity_Detail d = detail("TMZ2302");
		pick(d, 1, 0, "69.9"); // 粉色 M exists
		// Old toasts are cleared so the wait below can only succeed on the lookup's answer.
		ShadowToast.reset();
		grid(d, R.id.size_grid).performItemClick(null, 1, 0); // 粉色 L does not
		waitFor(() -> ShadowToast.showedToast("商品没有该规格"));
		// After a failed lookup, the earlier valid pick no longer counts, and both buttons refuse.
		click(d, R.id.ShoppingTrolley);
		assertEquals("请先选择商品规格~", lastToast());
		ShadowToast.reset();
		click(d, R.id.BuyNow);
		assertEquals("请先选择商品规格~", lastToast());
		// nothing picked yet refuses too
		Activity_Detail fresh = detail("TMZ2302");
		ShadowToast.reset();
		click(fresh, R.id.ShoppingTrolley);
		assertEquals("请先选择商品规格~", lastToast());
	}

	@Test
	public void onePropertyItemsHideTheSecondGridAndLookUpTheOneValue() {
		// An item with one property shows it in caption1 and hides the size section, so a colour
		// tap alone runs the lookup.
		Activity_Detail d = detail("TMZ2701");
		assertEquals("规格", text(d, R.id.caption1));
		assertEquals(View.GONE, d.findViewById(R.id.lay_cima).getVisibility());
		grid(d, R.id.color_grid).performItemClick(null, 1, 0);
		waitFor(() -> text(d, R.id.detail_saleprice).equals("69.0"));
	}

	@Test
	public void anItemWithoutReviewsShowsTheNoReviewText() {
		Activity_Detail d = detail("TMZ2308");
		// An item with no reviews shows the no-review text and hides the review panel.
		View none = d.findViewById(R.id.detail_pinglun_Text);
		waitFor(() -> none.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, d.findViewById(R.id.detail_PinngLunRel).getVisibility());
	}

	// ------------------------------------------------------------ job 7: reviews

	static Activity_Check_Comment reviews(Activity_Detail d) {
		// Opening the reviews starts them with the item code and finishes the detail screen.
		click(d, R.id.detail_checkCommentRel);
		Intent next = nextStarted(d);
		assertStarted(next, Activity_Check_Comment.class, d.getIntent().getStringExtra("itemcode"));
		assertTrue(d.isFinishing());
		return Robolectric.buildActivity(Activity_Check_Comment.class, next).setup().get();
	}

	@Test
	public void reviewsListEachLevelWithTheThreeCounts() {
		Activity_Check_Comment c = reviews(detail("TMZ2301"));
		AdapterView<?> list = (AdapterView<?>) c.findViewById(R.id.comment_listview);
		// The first level lists 3 rows, matching the good count.
		waitFor(() -> count(list) == 3);
		assertEquals("好评 (3)", text(c, R.id.haoping));
		assertEquals("中评 (1)", text(c, R.id.zhongping));
		assertEquals("差评 (2)", text(c, R.id.chaping));
		View row = ((ListAdapter) list.getAdapter()).getView(0, null, list);
		assertEquals("王芳", text(row, R.id.ci_name));
		assertEquals("第二次回购了，颜色和图片一样，推荐。", text(row, R.id.ci_pingjia));
		assertEquals("颜色:红色;尺码:M", text(row, R.id.ci_guige));
		assertEquals("2024-02-21 08:00:00", text(row, R.id.ci_buyTime));
		assertEquals(R.drawable.score_5_r, resOf(row.findViewById(R.id.ci_pingjiaImage).getBackground()));

		// answersHeldBack holds server answers while the block runs, which shows the old rows stay
		// until the new level answers.
		answersHeldBack(() -> {
			click(c, R.id.comment_check3);
			assertEquals(3, count(list)); // the rows stay until the answer
		});
		waitFor(() -> count(list) == 2);
		// comment_check3 lists the 2 bad reviews, and comment_check2 then lists the 1 middle
		// review.
		assertEquals(Arrays.asList("黄晓明", "杨磊"), column(list, R.id.ci_name));
		click(c, R.id.comment_check2);
		waitFor(() -> count(list) == 1);
		assertEquals("陈静", column(list, R.id.ci_name).get(0));

		click(c, R.id.comment_back);
		// Back starts the detail screen again for the same item and finishes the reviews screen.
		assertStarted(nextStarted(c), Activity_Detail.class, "TMZ2301");
		assertTrue(c.isFinishing());
	}

	@Test
	public void anEmptyLevelShowsTheEmptyPanelAndAFullOneTheListAgain() {
		Activity_Check_Comment c = reviews(detail("TMZ2302"));
		AdapterView<?> list = (AdapterView<?>) c.findViewById(R.id.comment_listview);
		waitFor(() -> count(list) == 2);
		assertEquals("中评 (0)", text(c, R.id.zhongping));
		click(c, R.id.comment_check2);
		// An empty level swaps the comment_1 panel for the comment_2 panel and empties the list.
		waitFor(() -> c.findViewById(R.id.comment_2).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, c.findViewById(R.id.comment_1).getVisibility());
		assertEquals(0, count(list));
		// A full level brings back comment_1 and refills the list.
		click(c, R.id.comment_check1);
		waitFor(() -> c.findViewById(R.id.comment_1).getVisibility() == View.VISIBLE && count(list) == 2);
		assertEquals(View.GONE, c.findViewById(R.id.comment_2).getVisibility());
	}

	@Test
	public void aReviewWithoutSpecTextShowsItEmpty() {
		Activity_Detail d = detail("TMZ2304");
		// The review summary loads after the item, so the test waits for the reviewer's name
		// first.
		waitFor(() -> text(d, R.id.detail_uName).equals("张伟"));
		// A review without spec text shows an empty string, both here and in the list row.
		assertEquals("", text(d, R.id.detail_guige));
		Activity_Check_Comment c = reviews(d);
		AdapterView<?> list = (AdapterView<?>) c.findViewById(R.id.comment_listview);
		waitFor(() -> count(list) == 2);
		assertEquals(Arrays.asList("", "颜色:白色;尺码:L"), column(list, R.id.ci_guige));
	}

	// ------------------------------------------------------------ job 8: add to cart

	static JSONArray cart(String membercode) throws Exception {
		// Reads the member's cart lines back from the server, in the order the server returns
		// them.
		return call("shopcart/findShopCartItems", "membercode=" + membercode).getJSONArray("data");
	}

	@Test
	public void aLoggedInMemberAddsTheSkuToTheCart() throws Exception {
		login("M10001");
		Activity_Detail d = detail("TMZ2301");
		pick(d, 1, 1, "89.0"); // 粉色 M
		click(d, R.id.detail_increase);
		click(d, R.id.ShoppingTrolley);
		waitFor(() -> "该商品已添加到购物车~".equals(lastToast()));
		JSONArray lines = cart("M10001");
		// The member already had one line, so the added SKU is the second, at index 1.
		assertEquals(2, lines.length());
		JSONObject line = lines.getJSONObject(1);
		assertEquals("TMZ2301", line.getString("itemcode"));
		assertEquals(2, line.getInt("buyqty"));
		// The line stores the SKU's price exactly, hence the delta of 0.
		assertEquals(89.0, line.getDouble("saleprice"), 0);
	}

	@Test
	public void loggedOutTheCartIsRefused() throws Exception {
		// No login is made, so adding to the cart must be refused.
		Activity_Detail d = detail("TMZ2301");
		pick(d, 1, 1, "89.0");
		click(d, R.id.ShoppingTrolley);
		waitFor(() -> ShadowToast.showedToast("您还没有登录哦~"));
		// The refusal is the only toast; the success message never appears.
		assertFalse(ShadowToast.showedToast("该商品已添加到购物车~"));
	}
}
