/*
 * Checks the member screens under Robolectric. Each test logs a member in through login, builds an
 * activity, taps views with performClick, and then checks three things: the texts shown, the
 * "UserInfo" preferences, and the activity started next. Helpers here build the personal tab
 * (MainActivity with selectFragment 3), a phone-binding screen whose two fields are filled and
 * submitted at once, and a withdrawal screen confirmed at once for a given amount. Loaded data
 * arrives after the tap, so every check on it first waits for a list adapter or a text to appear.
 * Where the order of taps against late answers matters, the taps run inside answersHeldBack.
 */
package com.example.temaizhu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.temaizhu.util.Md5;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The member area: personal tab, login, profile, avatar, friends, customers, commission, messages. */
public class MemberTest extends AppTestBase {

	/** Row i of the list, built by its adapter. */
	static View row(ListView list, int i) {
		// Passing null for the convertView asks the adapter for a newly built row, so what is read
		// does not depend on rows the ListView has already laid out or recycled.
		return list.getAdapter().getView(i, null, list);
	}

	/**
	 * Takes a set adapter as the sign that the screen's first answer has come back; callers read
	 * counts and rows only after this returns.
	 */
	static ListView loadedList(Activity a, int id) {
		final ListView list = (ListView) a.findViewById(id);
		waitFor(() -> list.getAdapter() != null);
		return list;
	}

	/**
	 * selectFragment 3 opens MainActivity on the personal tab; the binding and profile screens are
	 * checked below to send the member back with this same value.
	 */
	static MainActivity personalTab() {
		return Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("selectFragment", 3)).setup().get();
	}

	/**
	 * Gives the class name of the next activity started by a, or null when none was started, so a
	 * missing start fails any equality check against an expected class name.
	 */
	static String started(Activity a) {
		Intent next = nextStarted(a);
		return next == null ? null : next.getComponent().getClassName();
	}

	/**
	 * The preferences file where the logged-in member is kept; tests read membercode, success and
	 * nickname from it.
	 */
	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
	}

	// job 12
	@Test
	public void personalTabLoggedInShowsTheNicknameAndOpensEachRow() {
		login("M10001");
		MainActivity main = personalTab();
		// The nickname arrives with a loaded answer, so the checks on the login row and the stored
		// nickname wait for it first.
		waitFor(() -> text(main, R.id.personalName).equals("猪猪侠"));
		assertEquals(View.GONE, main.findViewById(R.id.userloging).getVisibility());
		assertEquals("猪猪侠", prefs().getString("nickname", ""));
		// rows and screens are parallel arrays: tapping rows[i] must start screens[i], so
		// reordering one without the other breaks the test.
		int[] rows = { R.id.MyOrder, R.id.InviteFriends, R.id.MyCustomer, R.id.MyCommission, R.id.SystemMessages,
				R.id.ContactSupport, R.id.UserProfile };
		Class<?>[] screens = { Activity_MyOrder.class, Activity_Invite_Friends.class, Activity_My_Customer.class,
				Activity_My_Brokerage.class, Activity_System_Message.class, Activity_Contact_Service.class,
				Activity_UserInfo.class };
		for (int i = 0; i < rows.length; i++) {
			main.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), started(main));
		}
		// Checked only after all taps, since isFinishing stays true once set; at least one of the
		// rows finishes MainActivity as it opens its screen.
		assertTrue(main.isFinishing());
	}

	@Test
	public void personalTabLoggedOutAsksToLogInExceptForContact() {
		// No login here, so the preferences hold no member and the tab shows its logged-out label
		// and login row.
		MainActivity main = personalTab();
		assertEquals("(未登录)", text(main, R.id.personalName));
		assertEquals(View.VISIBLE, main.findViewById(R.id.userloging).getVisibility());
		// Each of these six rows must refuse with the same toast and start nothing; the count of 6
		// below confirms that each tap showed exactly one toast.
		for (int id : new int[] { R.id.UserProfile, R.id.MyOrder, R.id.InviteFriends, R.id.MyCustomer,
				R.id.MyCommission, R.id.SystemMessages }) {
			main.findViewById(id).performClick();
			assertEquals("请先登录", lastToast());
		}
		assertEquals(6, ShadowToast.shownToastCount());
		assertNull(nextStarted(main));
		// Contact support is the one row that opens its screen without a member.
		main.findViewById(R.id.ContactSupport).performClick();
		assertEquals(Activity_Contact_Service.class.getName(), started(main));
		main.findViewById(R.id.userloging).performClick();
		assertEquals(Activity_UserLogin.class.getName(), started(main));
	}

	/**
	 * Starts the phone-binding screen with openid and headimgurl extras, fills both fields and
	 * taps submit straight away; callers wait for whatever the submit leads to.
	 */
	static Activity_Edit_PhoneNumber binding(String phone, String password) {
		Intent intent = new Intent().putExtra("openid", "wxtest").putExtra("headimgurl", Md5.HOST + "images/head.png");
		Activity_Edit_PhoneNumber bind = Robolectric.buildActivity(Activity_Edit_PhoneNumber.class, intent).setup().get();
		((EditText) bind.findViewById(R.id.edp_editphoneText)).setText(phone);
		((EditText) bind.findViewById(R.id.edp_editpasswordText)).setText(password);
		bind.findViewById(R.id.edp_submit).performClick();
		return bind;
	}

	// job 13
	@Test
	public void bindingThePhoneLogsInAndOpensThePersonalTab() {
		// 13800000000 with 123456 is the pair that binds to member M10001. Success finishes the
		// screen, stores membercode and success "1", and starts MainActivity on tab 3.
		Activity_Edit_PhoneNumber bind = binding("13800000000", "123456");
		waitFor(() -> bind.isFinishing());
		assertEquals("M10001", prefs().getString("membercode", ""));
		assertEquals("1", prefs().getString("success", ""));
		Intent next = nextStarted(bind);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(3, next.getIntExtra("selectFragment", 0));
	}

	@Test
	public void bindingRefusesAnEmptyFieldAndAWrongPassword() {
		// Each pair leaves one field empty. The screen refuses before anything is sent and clears
		// both fields, even the one that was filled.
		for (String[] empty : new String[][] { { "", "123456" }, { "13800000000", "" } }) {
			Activity_Edit_PhoneNumber bind = binding(empty[0], empty[1]);
			assertEquals("手机号或密码不能为空", lastToast());
			assertEquals("", text(bind, R.id.edp_editphoneText));
			assertEquals("", text(bind, R.id.edp_editpasswordText));
		}
		// Clears the log so that the wait below matches only the line written for this submit.
		ShadowLog.clear();
		Activity_Edit_PhoneNumber bind = binding("13800000000", "654321");
		// The TAG log line marks that the wrong-password answer has been handled; only then are
		// the toast, the open screen and the still-empty membercode checked.
		waitFor(() -> ShadowLog.getLogsForTag("TAG").stream().anyMatch(l -> l.msg.equals("手机号已注册，密码不正确")));
		assertEquals("手机号已注册，密码不正确", lastToast());
		assertFalse(bind.isFinishing());
		assertNull(nextStarted(bind));
		assertEquals("", prefs().getString("membercode", ""));
	}

	@Test
	public void aPasswordWithAmpersandOrPlusIsSentWhole() {
		// a&b+c holds characters that carry meaning in a form-encoded body. Binding with it, then
		// failing with just "a", then succeeding again with a&b+c shows that all five characters
		// were stored and compared, not only the part before the &.
		Activity_Edit_PhoneNumber first = binding("13900001111", "a&b+c");
		waitFor(() -> first.isFinishing());
		Activity_Edit_PhoneNumber partOfIt = binding("13900001111", "a");
		waitFor(() -> "手机号已注册，密码不正确".equals(lastToast()));
		assertFalse(partOfIt.isFinishing());
		Activity_Edit_PhoneNumber again = binding("13900001111", "a&b+c");
		waitFor(() -> again.isFinishing());
	}

	// job 14
	@Test
	public void profileShowsTheMemberAndGoesBackToThePersonalTab() {
		login("M10001");
		// The profile texts come from a loaded answer; the wait on the nickname guards the other
		// three checks.
		Activity_UserInfo info = Robolectric.buildActivity(Activity_UserInfo.class).setup().get();
		waitFor(() -> text(info, R.id.userName).equals("猪猪侠"));
		assertEquals("男", text(info, R.id.userSex));
		assertEquals("28", text(info, R.id.userAge));
		assertEquals("wangxiao@163.com", text(info, R.id.userZhiFuBao));
		// The back view does more than finish: it starts MainActivity on tab 3 and then finishes
		// the profile.
		info.findViewById(R.id.userBack).performClick();
		Intent next = nextStarted(info);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(3, next.getIntExtra("selectFragment", 0));
		assertTrue(info.isFinishing());
	}

	/** Taps the head portrait, picks choice `which` and returns the request it started. */
	static Intent choose(MainActivity main, int which) {
		// which is 0 for the gallery and 1 for the camera, the item order that the dialog is
		// checked to have.
		main.findViewById(R.id.HeadPortrait).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertArrayEquals(new CharSequence[] { "相册", "拍照" }, shadowOf(dialog).getItems());
		shadowOf(dialog).clickOnItem(which);
		return nextStarted(main);
	}

	// job 15
	@Test
	public void avatarFromGalleryOrCameraIsCroppedAndShown() {
		MainActivity main = personalTab();
		Intent pick = choose(main, 0);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals("image/*", pick.getType());
		Uri picked = Uri.parse("content://media/external/images/media/7");
		// Returning the picked content URI as the result makes the tab start a crop on that same
		// URI.
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		Intent crop = nextStarted(main);
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(picked, crop.getData());
		Bitmap cropped = Bitmap.createBitmap(250, 250, Bitmap.Config.ARGB_8888);
		// The crop hands its bitmap back in the "data" extra; assertSame proves the head view
		// shows that very bitmap object.
		shadowOf(main).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		ImageView head = (ImageView) main.findViewById(R.id.HeadPortrait);
		assertSame(cropped, ((BitmapDrawable) head.getDrawable()).getBitmap());

		Intent take = choose(main, 1);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, take.getAction());
		// The camera request carries its own output URI. The capture result has no data intent, so
		// the crop must take its input from that saved URI.
		Uri shot = take.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		shadowOf(main).receiveResult(take, Activity.RESULT_OK, null);
		crop = nextStarted(main);
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(shot, crop.getData());
		// a cancelled step goes no further
		shadowOf(main).receiveResult(crop, Activity.RESULT_CANCELED, null);
		// After the cancelled crop the head still shows the gallery bitmap, and no further
		// activity is started.
		assertSame(cropped, ((BitmapDrawable) head.getDrawable()).getBitmap());
		assertNull(nextStarted(main));
	}

	// job 21
	@Test
	public void myFriendsListsTheInvitedMembers() {
		login("M10001");
		Activity_Invite_Friends invite = Robolectric.buildActivity(Activity_Invite_Friends.class).setup().get();
		invite.findViewById(R.id.myfriends).performClick();
		// The friends screen is built from the very intent the invite screen started, so any
		// extras it set reach the list.
		Activity_MyFriends friends = Robolectric.buildActivity(Activity_MyFriends.class, nextStarted(invite)).setup().get();
		ListView list = loadedList(friends, R.id.my_customerListView);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("李娜", text(row(list, 0), R.id.my_name));
		assertEquals("13800000001", text(row(list, 0), R.id.my_phone));
		assertEquals("王芳", text(row(list, 2), R.id.my_name));
		friends.findViewById(R.id.my_back).performClick();
		assertTrue(friends.isFinishing());
	}

	// job 22
	@Test
	public void aCustomerOpensWithTheirOrders() {
		login("M10001");
		Activity_My_Customer customers = Robolectric.buildActivity(Activity_My_Customer.class).setup().get();
		ListView list = loadedList(customers, R.id.my_customerListView);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("李娜", text(row(list, 0), R.id.mc_name));
		assertEquals("2023年11月02日", text(row(list, 0), R.id.mc_time));
		// Both taps come before any answer: first the second-level tab, then row 0 of the list
		// still on screen. The row tap alone decides which customer opens.
		answersHeldBack(() -> {
			customers.findViewById(R.id.mc_two_rel).performClick();
			list.performItemClick(row(list, 0), 0, 0); // level 1's row is still shown
		});
		Intent next = nextStarted(customers);
		// Row 0 carries customer M10002 as friendcode, and opening the detail finishes the
		// customer list.
		assertEquals("M10002", next.getStringExtra("friendcode"));
		assertTrue(customers.isFinishing());
		Activity_My_Customer_Detail detail = Robolectric.buildActivity(Activity_My_Customer_Detail.class, next).setup().get();
		ListView orders = loadedList(detail, R.id.mcd_ListView);
		assertEquals(2, orders.getAdapter().getCount());
		// The detail lists two orders, newest first; only the finished one is checked for a
		// positive amount.
		View paid = row(orders, 0), done = row(orders, 1);
		assertEquals("2024年03月02日", text(paid, R.id.mcd_time));
		assertEquals("已支付", text(paid, R.id.mcd_status));
		assertEquals("2024年02月15日", text(done, R.id.mcd_time));
		assertEquals("交易成功", text(done, R.id.mcd_status));
		assertTrue(Double.parseDouble(text(done, R.id.mcd_money)) > 0);
		detail.findViewById(R.id.mcd_Back).performClick();
		assertTrue(detail.isFinishing());
	}

	@Test
	public void customerLevelTabsTurnRedAndListThatLevel() {
		login("M10001");
		Activity_My_Customer customers = Robolectric.buildActivity(Activity_My_Customer.class).setup().get();
		final ListView list = loadedList(customers, R.id.my_customerListView);
		int[] tabs = { R.id.mc_one_rel, R.id.mc_two_rel, R.id.mc_three_rel };
		int[] texts = { R.id.mc_one_text, R.id.mc_two_text, R.id.mc_three_text };
		String[][] names = { { "李娜", "张伟", "王芳" }, { "刘洋", "陈静", "杨磊" }, { "赵敏", "黄晓明" } };
		// Visits levels 1, 2 and then 0, so that each tap changes the level. Waiting for a
		// different adapter object tells the new answer apart from the old rows.
		for (int level : new int[] { 1, 2, 0 }) {
			final Object before = list.getAdapter();
			customers.findViewById(tabs[level]).performClick();
			waitFor(() -> list.getAdapter() != before);
			for (int t = 0; t < 3; t++) {
				int colour = ((TextView) customers.findViewById(texts[t])).getCurrentTextColor();
				// Only the tapped tab's text takes #f15353; the other two must go back to #666666,
				// even the one that was red before.
				assertEquals(Color.parseColor(t == level ? "#f15353" : "#666666"), colour);
			}
			assertEquals(names[level].length, list.getAdapter().getCount());
			for (int i = 0; i < names[level].length; i++) {
				assertEquals(names[level][i], text(row(list, i), R.id.mc_name));
			}
		}
		// two tabs tapped before either answer: the list holds the last one's level alone
		answersHeldBack(() -> {
			customers.findViewById(tabs[1]).performClick();
			customers.findViewById(tabs[2]).performClick();
		});
		// The wait ends once the third level's two rows show. After settle, the count still being
		// 2 shows that the second level's answer, late or not, was neither shown nor appended.
		waitFor(() -> list.getAdapter().getCount() == 2 && text(row(list, 0), R.id.mc_name).equals("赵敏"));
		settle();
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("黄晓明", text(row(list, 1), R.id.mc_name));
	}

	// job 23
	@Test
	public void commissionTotalsRankingAndAWithdrawal() {
		login("M10001");
		Activity_My_Brokerage brokerage = Robolectric.buildActivity(Activity_My_Brokerage.class).setup().get();
		ListView ranking = loadedList(brokerage, R.id.mb_listview);
		// The ranking and the totals come from separate answers, so a loaded list does not mean
		// the totals are in.
		waitFor(() -> text(brokerage, R.id.last_price).length() > 0);
		assertEquals("86.50", text(brokerage, R.id.this_price));
		assertEquals("128.00", text(brokerage, R.id.last_price));
		View first = row(ranking, 0);
		assertEquals("1", text(first, R.id.mbi_No_num));
		assertEquals("吴刚", text(first, R.id.mbi_name));
		assertEquals("￥550", text(first, R.id.mbi_memberrebate));
		assertEquals("猪猪侠", text(row(ranking, 1), R.id.mbi_name));
		brokerage.findViewById(R.id.tixian).performClick();
		Intent next = nextStarted(brokerage);
		// The withdraw screen receives the last-period total, 128.00 as shown above, as the double
		// extra havedrebate.
		assertEquals(128.0, next.getDoubleExtra("havedrebate", 0), 0.001);
		assertTrue(brokerage.isFinishing());

		Activity_Brokerage_Withdraw withdraw = Robolectric.buildActivity(Activity_Brokerage_Withdraw.class, next).setup().get();
		// Shown as Double.toString formats it, 128.0, not with the two decimals the totals screen
		// uses.
		assertEquals("128.0", text(withdraw, R.id.bw_price));
		withdraw.findViewById(R.id.confirm_withdraw).performClick();
		waitFor(() -> withdraw.isFinishing());
		assertEquals("提现成功", lastToast());
		next = nextStarted(withdraw);
		assertEquals(Activity_My_Brokerage.class.getName(), next.getComponent().getClassName());
		Activity_My_Brokerage after = Robolectric.buildActivity(Activity_My_Brokerage.class, next).setup().get();
		waitFor(() -> text(after, R.id.last_price).length() > 0);
		// The reopened totals show 0.00 for the last period, so the withdrawal cleared it.
		assertEquals("0.00", text(after, R.id.last_price));
	}

	/**
	 * Opens the withdraw screen with amount as havedrebate and confirms at once; the checks on
	 * account and amount follow the tap, so callers wait for the toast.
	 */
	static Activity_Brokerage_Withdraw withdraw(double amount) {
		Intent intent = new Intent().putExtra("havedrebate", amount);
		Activity_Brokerage_Withdraw withdraw = Robolectric.buildActivity(Activity_Brokerage_Withdraw.class, intent).setup().get();
		withdraw.findViewById(R.id.confirm_withdraw).performClick();
		return withdraw;
	}

	@Test
	public void withdrawalNeedsAnAlipayAccountTwoYuanAndLoadedTotals() {
		// M10003 has no payment account bound, so even 18.0 is refused; M10010 has one, so 1.5 is
		// refused only for being below 2.
		login("M10003");
		Activity_Brokerage_Withdraw unbound = withdraw(18.0);
		waitFor(() -> "您还未绑定支付宝账号".equals(lastToast()));
		assertFalse(unbound.isFinishing());
		login("M10010");
		Activity_Brokerage_Withdraw tooLittle = withdraw(1.5);
		waitFor(() -> "提现金额必须大于2".equals(lastToast()));
		assertFalse(tooLittle.isFinishing());
		assertNull(nextStarted(tooLittle));
		// The back view starts the totals screen and finishes the withdraw screen.
		tooLittle.findViewById(R.id.bwBack).performClick();
		assertEquals(Activity_My_Brokerage.class.getName(), started(tooLittle));
		assertTrue(tooLittle.isFinishing());
		// no totals for a member the server doesn't know
		login("M99999");
		Activity_My_Brokerage brokerage = Robolectric.buildActivity(Activity_My_Brokerage.class).setup().get();
		// A member the server does not know gets 0.00 for both totals, and the withdraw tap is
		// refused before any screen starts.
		waitFor(() -> text(brokerage, R.id.last_price).equals("0.00"));
		assertEquals("0.00", text(brokerage, R.id.this_price));
		brokerage.findViewById(R.id.tixian).performClick();
		assertEquals("金额不足，无法提现", lastToast());
		assertNull(nextStarted(brokerage));
	}

	// job 24
	@Test
	public void systemMessagesShowTimeAndText() {
		login("M10001");
		Activity_System_Message messages = Robolectric.buildActivity(Activity_System_Message.class).setup().get();
		ListView list = loadedList(messages, R.id.system_listview);
		// The three messages come newest first; row 0 shows the full time and the message text as
		// sent.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("2024-03-01 18:20:00", text(row(list, 0), R.id.system_time));
		assertEquals("您的订单TM2024030112000003已发货，请注意查收。", text(row(list, 0), R.id.system_message));
		messages.findViewById(R.id.sm_Back).performClick();
		assertTrue(messages.isFinishing());
	}
}
