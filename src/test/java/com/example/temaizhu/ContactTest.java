/*
 * Checks the contact-service screen and where it leads: the agreement, complaints, the help topics
 * and the update check. It also tests the complaint form's checks and submission, the promotion
 * web page, the WeChat entry activity and the app's start-up. Screens are followed by building the
 * next activity from the intent the previous one started. The text and started helpers come from
 * MemberTest.
 */
package com.example.temaizhu;

import static com.example.temaizhu.MemberTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.example.temaizhu.util.MyApplication;
import com.example.temaizhu.wxapi.WXEntryActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Contact, help, complaints, the update check, the promotion page, the WeChat entry and the app start. */
public class ContactTest extends AppTestBase {

	/**
	 * Builds a fresh contact screen with no extras; nothing on it needs a login.
	 */
	static Activity_Contact_Service contact() {
		return Robolectric.buildActivity(Activity_Contact_Service.class).setup().get();
	}

	// job 25
	@Test
	public void contactOpensAgreementHelpComplaintsAndChecksForUpdates() {
		Activity_Contact_Service contact = contact();
		contact.findViewById(R.id.rel_cs_1).performClick();
		// MemberTest.started is compared with a class name, so it yields the class name of the
		// activity this screen started.
		assertEquals(Activity_User_agreement.class.getName(), MemberTest.started(contact));
		contact.findViewById(R.id.rel_cs_6).performClick();
		assertEquals(Activity_complaints.class.getName(), MemberTest.started(contact));
		contact.findViewById(R.id.rel_cs_7).performClick();
		// The update check shows a progress dialog; by the time the click returns, that dialog
		// exists but is no longer showing.
		Dialog waiting = ShadowDialog.getLatestDialog();
		assertNotNull(waiting);
		assertFalse(waiting.isShowing());
		contact.findViewById(R.id.rel_cs_5).performClick();
		Activity_Help_Center help = Robolectric.buildActivity(Activity_Help_Center.class, nextStarted(contact)).setup().get();
		// The three arrays are parallel, so index i pairs a help row with its expected title and
		// background drawable.
		int[] rows = { R.id.help_liucheng, R.id.help_fahuo, R.id.help_wuliu, R.id.help_shouhou, R.id.help_tixian,
				R.id.help_changjian, R.id.help_distribution };
		String[] titles = { "购买流程", "发货问题", "物流问题", "售后问题", "提现问题", "常见问题", "奖分销说明" };
		int[] pictures = { R.drawable.help_goumai, R.drawable.help_fahuo, R.drawable.help_wuliu, R.drawable.help_shouhou,
				R.drawable.help_tixian, R.drawable.help_changjian, R.drawable.distribution };
		for (int i = 0; i < rows.length; i++) {
			help.findViewById(rows[i]).performClick();
			Activity_Help_extend topic = Robolectric.buildActivity(Activity_Help_extend.class, nextStarted(help)).setup().get();
			assertEquals(titles[i], text(topic, R.id.help_extendText));
			// Compares the resource id the background was created from, so each topic must show
			// the picture of the row that opened it.
			assertEquals(pictures[i], shadowOf(topic.findViewById(R.id.help_extendShow).getBackground()).getCreatedFromResId());
			// Back finishes only the topic, so the help screen stays to open the next one.
			topic.findViewById(R.id.backHelp_extend).performClick();
			assertTrue(topic.isFinishing());
		}
		help.findViewById(R.id.hc_Back).performClick();
		assertTrue(help.isFinishing());
		contact.findViewById(R.id.cs_Back).performClick();
		assertTrue(contact.isFinishing());
	}

	/**
	 * Fills all four fields, submits and returns the screen, so callers can check the toast, the
	 * started intent and whether it finished.
	 */
	static Activity_complaints complain(String message, String phone, String qq, String name) {
		Activity_complaints c = Robolectric.buildActivity(Activity_complaints.class).setup().get();
		((EditText) c.findViewById(R.id.cp_message)).setText(message);
		((EditText) c.findViewById(R.id.cp_phone)).setText(phone);
		((EditText) c.findViewById(R.id.cp_QQ)).setText(qq);
		((EditText) c.findViewById(R.id.cp_name)).setText(name);
		c.findViewById(R.id.cp_submit).performClick();
		return c;
	}

	@Test
	public void aComplaintIsSubmittedAndLeadsBackToContact() {
		login("M10001");
		Activity_complaints c = complain("发货太慢了", "13800000000", "", "王小");
		// Submission answers asynchronously, so the test waits for the screen to finish before
		// reading the toast.
		waitFor(() -> c.isFinishing());
		assertEquals("提交成功", lastToast());
		// A successful submission clears the message field.
		assertEquals("", text(c, R.id.cp_message));
		assertEquals(Activity_Contact_Service.class.getName(), MemberTest.started(c));
	}

	@Test
	public void complaintsAreRefusedLoggedOutOrWithAMissingOrBadField() {
		// No one is logged in yet, so the form is refused before any field is checked.
		complain("发货太慢了", "13800000000", "", "王小");
		assertEquals("您还没有登录，请返回个人中心登录", lastToast());
		login("M10001");
		// Each row holds the message, phone, name and expected toast, with QQ fixed at "12345";
		// the last row has eleven digits and is still rejected for its format.
		String[][] bad = { { "", "13800000000", "王小", "投诉内容不能为空~" }, { "发货太慢了", "", "王小", "手机号不能为空~" },
				{ "发货太慢了", "13800000000", "", "姓名不能为空~" }, { "发货太慢了", "12812345678", "王小", "手机格式不正确~" } };
		for (String[] b : bad) {
			Activity_complaints c = complain(b[0], b[1], "12345", b[2]);
			assertEquals(b[3], lastToast());
			assertNull(nextStarted(c));
			// A refused complaint starts nothing and keeps the screen open.
			assertFalse(c.isFinishing());
		}
	}

	// job 26
	@Test
	public void promotionPageLoadsAndBackOpensTheHomeTab() {
		Activity_Push push = Robolectric.buildActivity(Activity_Push.class).setup().get();
		WebView web = (WebView) push.findViewById(R.id.push_webview);
		// The page loads this fixed address with no extras given.
		assertEquals("http://shop.example/Order/yp/cat_id/33.html", shadowOf(web).getLastLoadedUrl());
		push.findViewById(R.id.push_back_rel).performClick();
		Intent next = nextStarted(push);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// The -1 default tells a missing extra apart from the 0 that selects the first tab.
		assertEquals(0, next.getIntExtra("selectFragment", -1));
		assertTrue(push.isFinishing());
	}

	// jobs 27-28
	@Test
	public void weChatEntryClosesAndTheAppStartsTheImageLoader() {
		// The WeChat entry finishes as soon as it is set up.
		assertTrue(Robolectric.buildActivity(WXEntryActivity.class).setup().get().isFinishing());
		// Start-up registers the running application and initialises the shared image loader.
		assertSame(RuntimeEnvironment.getApplication(), MyApplication.getMyApplication());
		assertTrue(ImageLoader.getInstance().isInited());
	}
}
