/*
 * Drives the help, settings, contact and money-making pages by tapping their buttons, then checks
 * which activity each tap starts, what the pages show and which toasts appear when answers fail.
 * Each test builds a page with open, acts on it with tap and reads the intent that the tap started
 * with nextStarted. Values fed by the server are read only after await has seen them. The failure
 * cases call http.stop(0) or give answer a body for chosen paths, and do so before the page is
 * opened.
 */
package com.sollevia.yoyu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PagesTest extends AppTestBase {

	/**
	 * Compares class names taken from the intent's component, so the started intent must be
	 * explicit; an implicit one, such as the chat link, has no component.
	 */
	static void assertOpens(Class<?> type, Intent started) {
		assertEquals(type.getName(), started.getComponent().getClassName());
	}

	@Test
	public void helpShowsTheFaqAndChatsWithCustomerService() throws Exception {
		loggedIn();
		final HelpActivity help = open(HelpActivity.class);
		assertEquals("http://203.0.113.10/wap/FAQ.aspx",
				shadowOf((WebView) help.findViewById(R.id.help_webview)).getLastLoadedUrl());
		// Waits until the code text shows the number, and only then taps the button whose chat
		// link is checked below to carry that same number.
		await(() -> ((TextView) help.findViewById(R.id.qqCODE)).getText().toString().equals("800012345"));
		tap(help, R.id.qq_btn);
		Intent chat = nextStarted(help);
		assertEquals(Intent.ACTION_VIEW, chat.getAction());
		assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=800012345", chat.getDataString());
		tap(help, R.id.help_back);
		assertTrue(help.isFinishing());
	}

	@Test
	public void settingsOpenContactUs() throws Exception {
		loggedIn();
		StartActivity main = open(StartActivity.class);
		tap(main, R.id.setting);
		assertOpens(SetActivity.class, nextStarted(main));
		// Each page is opened on its own after its intent is checked, while set, main and contact
		// all stay live, so the closing taps further down act on them in reverse order.
		SetActivity set = open(SetActivity.class);
		tap(set, R.id.lxwm);
		assertOpens(ContactUs.class, nextStarted(set));
		ContactUs contact = open(ContactUs.class);
		tap(contact, R.id.link_qq_btn);
		assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=12345678", nextStarted(contact).getDataString());
		tap(contact, R.id.contact_back);
		assertTrue(contact.isFinishing());
		tap(set, R.id.top_back);
		assertTrue(set.isFinishing());
		tap(main, R.id.help);
		assertOpens(HelpActivity.class, nextStarted(main));
	}

	@Test
	public void makeMoneyOpensTheTaskWallOfTheServersChannels() throws Exception {
		loggedIn();
		StartActivity main = open(StartActivity.class);
		tap(main, R.id.zhuanqian);
		assertOpens(MakeMoney.class, nextStarted(main));
		// Going to MakeMoney finishes the main page, and the back button below starts a new
		// StartActivity as well as finishing MakeMoney.
		assertTrue(main.isFinishing());
		MakeMoney money = open(MakeMoney.class);
		tap(money, R.id.open_wall);
		assertOpens(UnionMission.class, nextStarted(money));
		final UnionMission wall = open(UnionMission.class);
		final ListView list = (ListView) wall.findViewById(R.id.task_wall_list);
		await(() -> list.getAdapter() != null);
		assertEquals(3, list.getAdapter().getCount());
		// Position 2 is the third of the three channels; this list has no header, so unlike the
		// record lists no offset is added.
		android.view.View row = list.getAdapter().getView(2, null, list);
		assertEquals("有米", ((TextView) row.findViewById(R.id.wall_name)).getText().toString());
		assertEquals("注册", ((TextView) row.findViewById(R.id.wall_title_text)).getText().toString());
		assertEquals("任务多，奖励好", ((TextView) row.findViewById(R.id.wall_text)).getText().toString());
		// MATCH_PARENT (-1) and WRAP_CONTENT (-2) are negative, so a positive height means the
		// list was given a fixed pixel height.
		assertTrue(list.getLayoutParams().height > 0);
		tap(money, R.id.make_back);
		assertOpens(StartActivity.class, nextStarted(money));
		assertTrue(money.isFinishing());
	}

	@Test
	public void taskWallFailureShowsItsToast() throws Exception {
		http.stop(0);
		open(UnionMission.class);
		await(() -> ShadowToast.showedToast("获取数据失败"));
	}

	@Test
	public void taskWallWithNoResultSaysSo() throws Exception {
		// A latch created at zero is already open, so await on it returns at once and no countDown
		// is needed; a success with a null result must give the no-data toast, not the failure
		// one.
		answer("{\"success\":true,\"result\":null}", new CountDownLatch(0), "/android/SDK.aspx");
		open(UnionMission.class);
		await(() -> ShadowToast.showedToast("没有获取到数据"));
	}

	@Test
	public void aPageThatIsNotJsonIsAFailedRequest() throws Exception {
		loggedIn();
		answer("<html>Server Error</html>", new CountDownLatch(0), "/android/config.aspx", "/android/Invite.aspx");
		open(HelpActivity.class);
		open(Invite.class);
		// The count covers the toasts of both pages together; the test waits for exactly four and
		// reads only the latest, which must be the failure text for the HTML body.
		await(() -> ShadowToast.shownToastCount() == 4);
		assertEquals("获取数据失败", ShadowToast.getTextOfLatestToast());
	}
}
