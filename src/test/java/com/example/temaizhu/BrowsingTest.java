/*
 * Checks the browsing screens against the server's seeded catalog: the home grid and banner, the
 * classify tab, and the search results. The helpers read lists by having the adapter build every
 * row, so rows that are off screen are included. Numeric columns are parsed so that sort order can
 * be asserted. Load-more and refresh run as delayed handlers, so after advances the looper clock,
 * and waitFor then polls for the network answer.
 */
package com.example.temaizhu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.jingchen.pulltorefresh.PullToRefreshLayout;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Jobs 3-5: the home tab with its banner, the classify tab and the search results. */
public class BrowsingTest extends AppTestBase {

	// ------------------------------------------------------------ helpers

	/** The text of view id in every row the list's adapter makes. */
	static List<String> column(AdapterView<?> list, int id) {
		ListAdapter adapter = (ListAdapter) list.getAdapter();
		List<String> texts = new ArrayList<String>();
		// The loop condition checks the adapter first, so a list with no adapter yields an empty
		// list instead of failing.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			texts.add(text(adapter.getView(i, null, (ViewGroup) list), id));
		}
		return texts;
	}

	/** The text of view id in the list's first row, "" while the list is empty. */
	static String first(AdapterView<?> list, int id) {
		List<String> texts = column(list, id);
		// Returning "" lets waitFor conditions call equals before the first answer has come.
		return texts.isEmpty() ? "" : texts.get(0);
	}

	static int count(AdapterView<?> list) {
		// -1 means no adapter yet, distinct from 0 for an empty one, so a wait for a count cannot
		// pass before loading.
		return list.getAdapter() == null ? -1 : list.getAdapter().getCount();
	}

	/** Runs the delayed pull-to-refresh / load-more handlers. */
	static void after(int seconds) {
		// idleFor moves Robolectric's clock forward, so callbacks posted with a delay inside that
		// window run without real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	static int resOf(android.graphics.drawable.Drawable d) {
		// Gives the resource the drawable was created from; for example, it tells banner_selected
		// from banner_normal.
		return shadowOf(d).getCreatedFromResId();
	}

	static void assertStarted(Intent intent, Class<?> type, String itemcode) {
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// Pass null when the started screen takes no itemcode, as with search.
		if (itemcode != null) {
			assertEquals(itemcode, intent.getStringExtra("itemcode"));
		}
	}

	static List<Double> numbers(List<String> texts) {
		List<Double> l = new ArrayList<Double>();
		for (String s : texts) {
			// Double.valueOf throws on text such as "￥4.5", so only plain number columns can go
			// through here.
			l.add(Double.valueOf(s));
		}
		return l;
	}

	static void assertSorted(List<Double> l, boolean ascending) {
		// Compares the list against a sorted copy, reversed for descending order. For example,
		// [399.0, 89.0, 19.9] passes when ascending is false. Equal neighbours never break the
		// check.
		List<Double> sorted = new ArrayList<Double>(l);
		Collections.sort(sorted);
		if (!ascending) {
			Collections.reverse(sorted);
		}
		assertEquals(sorted, l);
	}

	// ------------------------------------------------------------ job 3: home tab

	@Test
	public void homeTabShowsTheIndexItemsAndTheBanner() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		fragment_home home = fragment(main, fragment_home.class);
		AdapterView<?> grid = (AdapterView<?>) ((PullToRefreshLayout) home.getView().findViewById(R.id.refresh_view))
				.getPullableView();
		// The first home page holds 10 items.
		waitFor(() -> count(grid) == 10);
		View row = ((ListAdapter) grid.getAdapter()).getView(0, null, grid);
		assertEquals("法式碎花连衣裙", text(row, R.id.hi_name));
		// The home row prints the price as "89.0" but the market price as "199", and the market
		// price must be struck through.
		assertEquals("89.0", text(row, R.id.hi_price));
		assertEquals("199", text(row, R.id.hi_marketprice));
		assertTrue((((TextView) row.findViewById(R.id.hi_marketprice)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
		assertEquals("356", text(row, R.id.hi_saleqty));
		assertEquals("50.0%", text(row, R.id.hi_haopinglv));
		assertEquals("￥4.5", text(row, R.id.hi_jiangli));

		// The view argument is null, so the click handler must work from the position alone.
		// Position 1 is the second seeded item.
		grid.performItemClick(null, 1, 0);
		assertStarted(nextStarted(main), Activity_Detail.class, "TMZ2302");
		// A long press also opens the detail screen, here for position 2.
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, 2, 0);
		assertStarted(nextStarted(main), Activity_Detail.class, "TMZ2303");

		// the banner: four local pictures on an endless pager, dots following the page, auto-scroll
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewPager1);
		// The dots are the second child of the pager's parent.
		ViewGroup dots = (ViewGroup) ((ViewGroup) pager.getParent()).getChildAt(1);
		// The pager starts deep inside its page range, at 50000. At that page the second dot is
		// lit. Three seconds of auto-scroll move it to 50001 and light the first dot.
		assertEquals(50000, pager.getCurrentItem());
		assertEquals(R.drawable.banner_normal, resOf(((ImageView) dots.getChildAt(0)).getDrawable()));
		assertEquals(R.drawable.banner_selected, resOf(((ImageView) dots.getChildAt(1)).getDrawable()));
		after(3);
		assertEquals(50001, pager.getCurrentItem());
		assertEquals(R.drawable.banner_selected, resOf(((ImageView) dots.getChildAt(0)).getDrawable()));
		assertEquals(R.drawable.banner_normal, resOf(((ImageView) dots.getChildAt(1)).getDrawable()));
		List<Integer> pictures = new ArrayList<Integer>();
		// Only the pages the pager has created exist as children, so the check asks for three of
		// the four pictures among them.
		for (int i = 0; i < pager.getChildCount(); i++) {
			pictures.add(resOf(((ImageView) pager.getChildAt(i).findViewById(R.id.imageView1)).getDrawable()));
		}
		assertTrue(pictures.containsAll(Arrays.asList(R.drawable.banner1, R.drawable.banner2, R.drawable.banner3)));
		// the banner URLs come from the server
		BannerFragment banner = fragment(main, BannerFragment.class);
		// mapUrls is private and filled from a server answer, so it is read by reflection once it
		// is no longer null.
		Field urls = BannerFragment.class.getDeclaredField("mapUrls");
		urls.setAccessible(true);
		waitFor(() -> urls.get(banner) != null);
		String[] got = (String[]) urls.get(banner);
		assertEquals(4, got.length);
		assertTrue(got[0].endsWith("images/banner1.png"));

		// a banner tap lists all items
		pager.getChildAt(0).findViewById(R.id.imageView1).performClick();
		// The banner tap starts the results screen without an itemcode. Built from that intent,
		// the screen lists 15 items.
		Intent all = nextStarted(main);
		assertStarted(all, Activity_Search_Results.class, null);
		Activity_Search_Results results = Robolectric.buildActivity(Activity_Search_Results.class, all).setup().get();
		AdapterView<?> list = resultList(results);
		waitFor(() -> count(list) == 15);
	}

	@Test
	public void homeLoadsMorePagesTwoToFiveThenSaysNoMoreAndRefreshReloadsPageOne() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		fragment_home home = fragment(main, fragment_home.class);
		PullToRefreshLayout ptr = (PullToRefreshLayout) home.getView().findViewById(R.id.refresh_view);
		AdapterView<?> grid = (AdapterView<?>) ptr.getPullableView();
		waitFor(() -> count(grid) == 10);
		// 14 index items: page 2 brings 4, pages 3-5 nothing new
		for (int page = 2; page <= 5; page++) {
			// Each load-more installs a new adapter, so a changed adapter object shows that the
			// answer arrived even when the count stays 14.
			Object before = grid.getAdapter();
			home.onLoadMore(ptr);
			after(2);
			waitFor(() -> grid.getAdapter() != before);
			assertEquals(14, count(grid));
		}
		// Positions 8 and 12 come from page 2, which confirms that its rows follow page 1's.
		assertEquals("女士小白鞋", column(grid, R.id.hi_name).get(8));
		assertEquals("纯棉四件套", column(grid, R.id.hi_name).get(12));
		// Clearing the toasts makes lastToast read only the one from this sixth load.
		ShadowToast.reset();
		home.onLoadMore(ptr);
		after(2);
		assertEquals("没有更多.", lastToast());
		home.onRefresh(ptr);
		after(2);
		// Refresh replaces the grid with page 1 alone, back to 10 rows, and the layout must be
		// visible again.
		waitFor(() -> count(grid) == 10 && ptr.getVisibility() == View.VISIBLE);
		assertEquals("法式碎花连衣裙", column(grid, R.id.hi_name).get(0));
	}

	@Test
	public void tabsLeftBeforeTheirAnswersComeTakeThemQuietly() {
		// A stored member makes the personal tab send its request as well.
		login("M10001");
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
				new Intent().putExtra("selectFragment", 3));
		answersHeldBack(() -> {
			MainActivity main = controller.setup().get();
			main.findViewById(R.id.fragement_home).performClick();
			main.findViewById(R.id.fragement_classify).performClick();
			// executePendingTransactions adds home and classify at once, so their requests start
			// while answers are held.
			main.getSupportFragmentManager().executePendingTransactions();
			// The activity is destroyed before any of the three answers is released.
			controller.pause().stop().destroy();
		});
		// The test passes if handling answers for fragments that have gone raises nothing.
		settle(); // the personal, home and classify answers reach fragments that have left
		assertTrue(controller.get().isDestroyed());
	}

	// ------------------------------------------------------------ job 4: classify tab

	@Test
	public void classifyTabListsCategoriesAndTheirItems() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.fragement_classify).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		fragment_classify classify = fragment(main, fragment_classify.class);
		View root = classify.getView();
		AdapterView<?> left = (AdapterView<?>) root.findViewById(R.id.leftListview);
		AdapterView<?> right = (AdapterView<?>) ((PullToRefreshLayout) root.findViewById(R.id.refresh_view)).getPullableView();
		// The left list holds 8 categories, and the right side shows the first category's first
		// page.
		waitFor(() -> count(left) == 8 && count(right) == 10);
		assertEquals(Arrays.asList("女装", "男装", "鞋靴"), column(left, R.id.classifyName).subList(0, 3));
		// category 23 (女装) opens on the right
		View row = ((ListAdapter) right.getAdapter()).getView(0, null, right);
		// Unlike the home row, this row prints the market price with a decimal, as "199.0".
		assertEquals("法式碎花连衣裙", text(row, R.id.showName));
		assertEquals("89.0", text(row, R.id.showPrice));
		assertEquals("199.0", text(row, R.id.show_mar));
		assertEquals("356", text(row, R.id.cr_saleqty));
		assertEquals("50.0%", text(row, R.id.cri_haopinglv));
		assertEquals("￥4.5", text(row, R.id.cri_jiangli));

		// Tapping category index 1 reloads the right side with its 2 items.
		left.performItemClick(((ListAdapter) left.getAdapter()).getView(1, null, left), 1, 0);
		waitFor(() -> count(right) == 2);
		// a category tap sorts by sales, ascending
		assertEquals(Arrays.asList("轻薄男士羽绒服", "商务休闲衬衫"), column(right, R.id.showName));
		right.performItemClick(null, 1, 0);
		assertStarted(nextStarted(main), Activity_Detail.class, "TMZ2401");
		// classfy_image opens the search input screen.
		root.findViewById(R.id.classfy_image).performClick();
		assertStarted(nextStarted(main), Activity_Search.class, null);
	}

	@Test
	public void classifySortTabsAndPaging() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("selectFragment", 1))
				.setup().get();
		fragment_classify classify = fragment(main, fragment_classify.class);
		View root = classify.getView();
		PullToRefreshLayout ptr = (PullToRefreshLayout) root.findViewById(R.id.refresh_view);
		AdapterView<?> right = (AdapterView<?>) ptr.getPullableView();
		ImageView arrow = (ImageView) root.findViewById(R.id.price_image);
		waitFor(() -> count(right) == 10);
		// Recorded after the first load, to compare at the end.
		long threads = dispatchers();

		// The first price tap sorts ascending and shows xiajiantou; the second tap reverses to
		// descending and shows shangjiantou.
		root.findViewById(R.id.cl_linprices).performClick();
		waitFor(() -> count(right) == 10 && first(right, R.id.showPrice).equals("19.9"));
		assertSorted(numbers(column(right, R.id.showPrice)), true);
		assertEquals(R.drawable.xiajiantou, resOf(arrow.getBackground()));
		root.findViewById(R.id.cl_linprices).performClick();
		waitFor(() -> count(right) == 10 && first(right, R.id.showPrice).equals("399.0"));
		assertSorted(numbers(column(right, R.id.showPrice)), false);
		assertEquals(R.drawable.shangjiantou, resOf(arrow.getBackground()));

		// The sales tab sorts descending and shows xiajiantou2.
		root.findViewById(R.id.cl_linsales).performClick();
		waitFor(() -> count(right) == 10 && first(right, R.id.cr_saleqty).equals("2048"));
		assertSorted(numbers(column(right, R.id.cr_saleqty)), false);
		assertEquals(R.drawable.xiajiantou2, resOf(arrow.getBackground()));

		// The newest-first order is checked through the names at positions 1 to 4.
		root.findViewById(R.id.cl_linnews).performClick();
		waitFor(() -> count(right) == 10 && column(right, R.id.showName).get(1).equals("雪纺印花半身裙"));
		assertEquals(Arrays.asList("加绒运动卫衣", "廓形西装外套", "韩版宽松针织开衫"), column(right, R.id.showName).subList(2, 5));

		root.findViewById(R.id.cl_multiple).performClick();
		waitFor(() -> count(right) == 10 && column(right, R.id.showName).get(1).equals("韩版宽松针织开衫"));

		// Load more on the multiple sort appends page 2: 2 rows, 12 in all.
		classify.onLoadMore(ptr);
		after(2);
		waitFor(() -> count(right) == 12);
		assertEquals(Arrays.asList("蕾丝打底衫", "廓形西装外套", "纯色天鹅绒打底袜"), column(right, R.id.showName).subList(9, 12));
		// a new sort starts at page 1; load more and refresh keep its order
		root.findViewById(R.id.cl_linprices).performClick();
		waitFor(() -> count(right) == 10 && first(right, R.id.showPrice).equals("19.9"));
		root.findViewById(R.id.cl_linprices).performClick();
		waitFor(() -> count(right) == 10 && first(right, R.id.showPrice).equals("399.0"));
		classify.onLoadMore(ptr);
		after(2);
		waitFor(() -> count(right) == 12);
		assertSorted(numbers(column(right, R.id.showPrice)), false);
		// Refresh reloads page 1 and keeps descending price order.
		classify.onRefresh(ptr);
		after(2);
		waitFor(() -> count(right) == 10);
		assertSorted(numbers(column(right, R.id.showPrice)), false);
		assertEquals("399.0", first(right, R.id.showPrice));

		// two tabs tapped before either answer: the list holds the last one's rows alone
		answersHeldBack(() -> {
			root.findViewById(R.id.cl_linsales).performClick();
			root.findViewById(R.id.cl_linnews).performClick();
		});
		waitFor(() -> count(right) == 10 && column(right, R.id.showName).get(1).equals("雪纺印花半身裙"));
		// settle gives any late answer time to land, after which the rows are checked again.
		settle();
		assertEquals(10, count(right));
		assertEquals("雪纺印花半身裙", column(right, R.id.showName).get(1));
		// An unchanged count shows that no new request queue was created.
		assertEquals(threads, dispatchers()); // every request went through the one shared queue
	}

	// ------------------------------------------------------------ job 5: search

	static AdapterView<?> resultList(Activity results) {
		return (AdapterView<?>) ((PullToRefreshLayout) results.findViewById(R.id.refresh_view)).getPullableView();
	}

	/**
	 * Builds the results screen straight from a keyword extra, in the shape Activity_Search sends.
	 */
	static Activity_Search_Results search(String keyword) {
		return Robolectric.buildActivity(Activity_Search_Results.class, new Intent().putExtra("str", keyword)).setup().get();
	}

	@Test
	public void searchListsMatchesReSearchesAndShowsTheNoResultText() {
		Activity_Search_Results results = search("裙");
		AdapterView<?> list = resultList(results);
		EditText edit = (EditText) results.findViewById(R.id.sr_edit);
		// The keyword extra is copied into the edit field.
		assertEquals("裙", edit.getText().toString());
		waitFor(() -> count(list) == 3);
		// The three matches come in ascending sales order, the screen's default.
		assertEquals(Arrays.asList("百褶雪纺长裙", "雪纺印花半身裙", "法式碎花连衣裙"), column(list, R.id.results_showName));
		View row = ((ListAdapter) list.getAdapter()).getView(2, null, list);
		assertEquals("89.0", text(row, R.id.results_showPrice));
		assertEquals("199", text(row, R.id.results_show_mar));
		assertEquals("356", text(row, R.id.sri_saleqty));
		assertEquals("50.0%", text(row, R.id.sri_haopinglv));
		assertEquals("￥4.5", text(row, R.id.sri_jiangli));
		answersHeldBack(() -> {
			results.findViewById(R.id.sr_linprices).performClick();
			// While the price answer is held, the list still shows the old rows, so position 2
			// opens the item that was there, TMZ2301.
			list.performItemClick(null, 2, 0); // the row shown until the sorted answer comes
		});
		assertStarted(nextStarted(results), Activity_Detail.class, "TMZ2301");

		// A keyword with no match shows the no-result text and hides both the sort bar and the
		// list.
		edit.setText("没有这种东西");
		results.findViewById(R.id.sr_text).performClick();
		View none = results.findViewById(R.id.search_resuits_TextView);
		waitFor(() -> none.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, results.findViewById(R.id.sr_lin).getVisibility());
		assertEquals(View.GONE, list.getVisibility());

		// A later match hides the text again and shows the list.
		edit.setText("T恤");
		results.findViewById(R.id.sr_text).performClick();
		waitFor(() -> list.getVisibility() == View.VISIBLE && count(list) == 1);
		assertEquals(Arrays.asList("纯棉短袖T恤"), column(list, R.id.results_showName));
		assertEquals(View.GONE, none.getVisibility());
		results.findViewById(R.id.sr_back).performClick();
		assertTrue(results.isFinishing());
	}

	@Test
	public void searchSortTabsAndPaging() {
		// An empty keyword matches every item; the first page holds 15, sorted by sales ascending.
		Activity_Search_Results results = search("");
		AdapterView<?> list = resultList(results);
		waitFor(() -> count(list) == 15);
		long threads = dispatchers();
		assertSorted(numbers(column(list, R.id.sri_saleqty)), true);

		results.findViewById(R.id.sr_linprices).performClick();
		waitFor(() -> first(list, R.id.results_showPrice).equals("19.9"));
		assertSorted(numbers(column(list, R.id.results_showPrice)), true);
		results.findViewById(R.id.sr_linprices).performClick();
		waitFor(() -> first(list, R.id.results_showPrice).equals("399.0"));
		assertSorted(numbers(column(list, R.id.results_showPrice)), false);
		// Descending price shows shangjiantou on sr_image.
		assertEquals(R.drawable.shangjiantou, resOf(results.findViewById(R.id.sr_image).getBackground()));
		results.findViewById(R.id.sr_linsales).performClick();
		waitFor(() -> first(list, R.id.sri_saleqty).equals("2048"));
		assertSorted(numbers(column(list, R.id.sri_saleqty)), false);
		results.findViewById(R.id.sr_linnews).performClick();
		waitFor(() -> first(list, R.id.results_showName).equals("法式碎花连衣裙"));
		assertEquals("雪纺印花半身裙", column(list, R.id.results_showName).get(1));
		results.findViewById(R.id.sr_linmultiple).performClick();
		// The multiple tab's first row has 66 sales.
		waitFor(() -> first(list, R.id.sri_saleqty).equals("66"));

		// 26 items: page 2 brings 11, page 3 nothing; refresh goes back to page 1
		PullToRefreshLayout ptr = (PullToRefreshLayout) results.findViewById(R.id.refresh_view);
		// 26 items means page 1's 15 plus page 2's 11. after(5) runs the delayed handler first.
		results.onLoadMore(ptr);
		after(5);
		waitFor(() -> count(list) == 26);
		assertSorted(numbers(column(list, R.id.sri_saleqty)), true);
		Object before = list.getAdapter();
		// Page 3 brings nothing, yet a new adapter still arrives holding the same 26 rows.
		results.onLoadMore(ptr);
		after(5);
		waitFor(() -> list.getAdapter() != before);
		assertEquals(26, count(list));
		// a new sort starts at page 1; load more and refresh keep its order
		results.findViewById(R.id.sr_linsales).performClick();
		// The sales tap restarts at page 1 with 15 rows, descending.
		waitFor(() -> count(list) == 15 && first(list, R.id.sri_saleqty).equals("2048"));
		results.onLoadMore(ptr);
		after(5);
		waitFor(() -> count(list) == 26);
		assertSorted(numbers(column(list, R.id.sri_saleqty)), false);
		// Refresh keeps the sales order and drops back to 15 rows.
		results.onRefresh(ptr);
		after(5);
		waitFor(() -> count(list) == 15);
		assertEquals("2048", first(list, R.id.sri_saleqty));

		// load more after a re-search continues the new keyword
		((EditText) results.findViewById(R.id.sr_edit)).setText("裙");
		// Load more after a re-search pages the new keyword, so 3 matches stay 3.
		results.findViewById(R.id.sr_text).performClick();
		waitFor(() -> count(list) == 3);
		Object searched = list.getAdapter();
		results.onLoadMore(ptr);
		after(5);
		waitFor(() -> list.getAdapter() != searched);
		assertEquals(3, count(list));
		assertEquals(threads, dispatchers()); // every request went through the one shared queue
	}

	@Test
	public void aFailedSearchRefreshKeepsThePicturesForTheNextPage() {
		Activity_Search_Results results = search("");
		AdapterView<?> list = resultList(results);
		waitFor(() -> count(list) == 15);
		PullToRefreshLayout ptr = (PullToRefreshLayout) results.findViewById(R.id.refresh_view);
		// The refresh request fails while the server is down, and the list keeps its 15 rows.
		offline(() -> {
			results.onRefresh(ptr);
			after(5);
			settle(); // the refused request's error comes back
		});
		assertEquals(15, count(list));
		// The next page must append to the kept list. imageUrl has to stay in step with the rows,
		// one entry each, or reading row 26's picture would fail.
		results.onLoadMore(ptr);
		after(5);
		waitFor(() -> count(list) == 26);
		assertEquals(26, column(list, R.id.results_showName).size()); // each row reads its picture's url
		assertEquals(26, results.imageUrl.size());
	}
}
