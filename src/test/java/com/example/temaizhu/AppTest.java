/*
 * Runs the screens under Robolectric against the shop server that AppTestBase starts. Each test
 * builds an activity and performs clicks, then checks either the intent Robolectric recorded as
 * next started or the state of the views. Fragment changes are committed asynchronously, so tab
 * tests idle the main looper before reading visibility. The disk-cache test polls with waitFor,
 * because trimming is not immediate.
 */
package com.example.temaizhu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.temaizhu.util.Md5;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The start, MainActivity's slots and the screens the build issue adds. */
public class AppTest extends AppTestBase {

	@Test
	public void launchShowsThreeIntroPagesThenMainActivity() {
		Welcome_Activity welcome = Robolectric.buildActivity(Welcome_Activity.class).setup().get();
		ViewPager pager = (ViewPager) welcome.findViewById(R.id.viewpager);
		// The welcome pager holds three pages, with one dot per page.
		assertEquals(3, pager.getAdapter().getCount());
		LinearLayout dots = (LinearLayout) welcome.findViewById(R.id.indexLayout);
		assertEquals(3, dots.getChildCount());
		// On the last page (index 2) the dots are hidden; going back to page 1 shows them again.
		pager.setCurrentItem(2);
		assertEquals(View.GONE, dots.getVisibility());
		pager.setCurrentItem(1);
		assertEquals(View.VISIBLE, dots.getVisibility());
		// rel_1 starts MainActivity and finishes the welcome screen. The recorded intent is then
		// used to build MainActivity, which has no selectFragment extra and so opens tab 0.
		welcome.findViewById(R.id.rel_1).performClick();
		Intent next = nextStarted(welcome);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(welcome.isFinishing());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		assertTrue(fragment(main, fragment_home.class).isVisible());
	}

	@Test
	public void selectFragmentPicksTheTabAndTheCartSlotOpensTheOrder() {
		// Extra 3 opens personal directly. Home stays absent because a fragment is added only when
		// its tab is first chosen.
		Intent intent = new Intent().putExtra("selectFragment", 3);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		assertTrue(fragment(main, fragment_personal.class).isVisible());
		assertNull(fragment(main, fragment_home.class));
		main.findViewById(R.id.fragement_classify).performClick();
		// Idling runs the committed transaction, so the visibility checks below see it.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(fragment(main, fragment_classify.class).isVisible());
		assertFalse(fragment(main, fragment_personal.class).isVisible());
		main.findViewById(R.id.fragement_personal).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(fragment(main, fragment_personal.class).isVisible());
		main.findViewById(R.id.fragement_shop).performClick();
		assertEquals(Activity_Firm_Order.class.getName(), nextStarted(main).getComponent().getClassName());
	}

	@Test
	public void searchPassesTheKeywordToTheResults() {
		Activity_Search search = Robolectric.buildActivity(Activity_Search.class).setup().get();
		((EditText) search.findViewById(R.id.search_edit)).setText("连衣裙");
		// search_text starts the results screen and passes the typed keyword under "str".
		search.findViewById(R.id.search_text).performClick();
		Intent next = nextStarted(search);
		assertEquals(Activity_Search_Results.class.getName(), next.getComponent().getClassName());
		assertEquals("连衣裙", next.getStringExtra("str"));
		search.findViewById(R.id.search_back).performClick();
		assertTrue(search.isFinishing());
	}

	@Test
	public void weChatLoginOpensPhoneBindingWithTheAccount() {
		Activity_UserLogin login = Robolectric.buildActivity(Activity_UserLogin.class).setup().get();
		// The next intent is read straight after the click, so WeChatLogin's listener must have
		// fired before performClick returns.
		login.findViewById(R.id.wx_login).performClick();
		Intent next = nextStarted(login);
		assertEquals(Activity_Edit_PhoneNumber.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getStringExtra("openid").length() > 2);
		// The openid only has to exceed two characters. The avatar URL must point at the test
		// server's head image.
		assertEquals(Md5.HOST + "images/head.png", next.getStringExtra("headimgurl"));
	}

	@Test
	public void paymentShowsTheAmountAndTradeAndMarksTheChosenWay() {
		// 59.8 formats as "￥59.80". The trade number only has to appear inside the order text,
		// since that text carries a prefix.
		Intent intent = new Intent().putExtra("price", 59.8).putExtra("tradeno", "T100");
		Activity_Payment payment = Robolectric.buildActivity(Activity_Payment.class, intent).setup().get();
		assertEquals("￥59.80", ((TextView) payment.findViewById(R.id.pay_price)).getText().toString());
		assertTrue(((TextView) payment.findViewById(R.id.payoff)).getText().toString().contains("T100"));
		ImageView ali = (ImageView) payment.findViewById(R.id.aliimage);
		ImageView we = (ImageView) payment.findViewById(R.id.pwimage);
		// getCreatedFromResId tells which drawable resource the image was given, so the check-mark
		// state is read without comparing bitmaps.
		assertEquals(R.drawable.pay_true, shadowOf(ali.getDrawable()).getCreatedFromResId());
		// A single tap on the WeChat row swaps both marks.
		payment.findViewById(R.id.we_rel).performClick();
		assertEquals(R.drawable.pay_false, shadowOf(ali.getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.pay_true, shadowOf(we.getDrawable()).getCreatedFromResId());
		payment.findViewById(R.id.backpayment).performClick();
		assertTrue(payment.isFinishing());
	}

	@Test
	public void agreementOpensFromContactAndCloses() {
		// rel_cs_1 on the contact screen opens the agreement, and the recorded intent then builds
		// it.
		Activity_Contact_Service contact = Robolectric.buildActivity(Activity_Contact_Service.class).setup().get();
		contact.findViewById(R.id.rel_cs_1).performClick();
		Intent next = nextStarted(contact);
		assertEquals(Activity_User_agreement.class.getName(), next.getComponent().getClassName());
		Activity_User_agreement agreement = Robolectric.buildActivity(Activity_User_agreement.class, next).setup().get();
		agreement.findViewById(R.id.ua_back).performClick();
		assertTrue(agreement.isFinishing());
	}

	@Test
	public void inviteFriendsOpensMyFriends() {
		Activity_Invite_Friends invite = Robolectric.buildActivity(Activity_Invite_Friends.class).setup().get();
		invite.findViewById(R.id.myfriends).performClick();
		assertEquals(Activity_MyFriends.class.getName(), nextStarted(invite).getComponent().getClassName());
	}

	@Test
	public void signIsTheUpperCaseMd5OfTheSortedPairs() {
		// These fix the output for an empty string, for a two-pair input, and for a non-ASCII
		// value. A change to ordering, letter case or the UTF-8 encoding fails here.
		assertEquals("D41D8CD98F00B204E9800998ECF8427E", Md5.MD5.GetCapital(""));
		assertEquals("ED04C91CF6F6AB5A01A31C0295C5DA34", Md5.sortInfo("b=2&a=1"));
		// The order of the input pairs must not change the sign.
		assertEquals(Md5.sortInfo("a=1&b=2"), Md5.sortInfo("b=2&a=1"));
		assertEquals("EC35F8D608D072ABDF58C827ADF85DA1", Md5.sortInfo("keyword=连衣裙"));
	}


	// job 28: the image loader MyApplication sets up keeps its disk cache to 10 files
	@Test
	public void theImageDiskCacheKeepsTenFiles() {
		// the loader outlives each test's app in this JVM: set it up again by this app's start
		ImageLoader loader = ImageLoader.getInstance();
		// destroy drops the earlier configuration. Without it, the setup run by onCreate would
		// meet an already initialised loader and be ignored.
		loader.destroy();
		RuntimeEnvironment.getApplication().onCreate();
		DisplayImageOptions onDisk = new DisplayImageOptions.Builder().cacheOnDisk(true).build();
		// Fourteen images are fetched, four more than the ten-file limit, so the check can only
		// pass once eviction has run.
		for (String name : new String[] { "red", "pink", "white", "grey", "blue", "green", "yellow", "orange",
				"purple", "head", "banner1", "banner2", "banner3", "banner4" }) {
			// loadImageSync blocks until each image is loaded, and cacheOnDisk asks for it to be
			// written to the disk cache.
			loader.loadImageSync(Md5.HOST + "images/" + name + ".png", onDisk);
		}
		File dir = loader.getDiskCache().getDirectory();
		waitFor(() -> {
			// Names starting with "journal" are skipped, so only cached images are counted.
			// Requiring more than zero keeps an empty directory from passing.
			int files = dir.list((d, n) -> !n.startsWith("journal")).length;
			return files > 0 && files <= 10;
		});
	}
}
