package com.sollevia.yoyu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;

import com.cyneren.utils.CircleTransform;
import com.cyneren.utils.HttpUtils;
import com.cyneren.utils.ShareUtil;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;

public class MainPageTest extends AppTestBase {

	static String text(StartActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static Dialog shown(int viewId) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && d.findViewById(viewId) != null) {
				return d;
			}
		}
		return null;
	}

	@Test
	public void loggedInDeviceSeesItsFiguresNoticeAndInvites() throws Exception {
		loggedIn();
		final StartActivity main = open(StartActivity.class);
		await(() -> text(main, R.id.money).equals("12.50") && text(main, R.id.yaoqing_count).equals("共邀请2人")
				&& text(main, R.id.bugle_text).startsWith("欢迎来到优鱼"));
		assertEquals("=1250积分", text(main, R.id.core));
		assertEquals("总收入30.00元", text(main, R.id.jifenbao_count));
		assertEquals(USER, text(main, R.id.start_login));
		assertEquals(View.VISIBLE, main.findViewById(R.id.hb_item).getVisibility());
		assertNull("same version: no update prompt", shown(R.id.txvTitle));
	}

	@Test
	public void unknownDeviceIsRefused() throws Exception {
		loggedIn();
		device("111111111111111");
		final StartActivity main = open(StartActivity.class);
		await(() -> ShadowToast.showedToast("没有获取到数据"));
		assertEquals("12.50 is the seeded user's, not shown", "0.0", text(main, R.id.money));
		device(null);
		open(StartActivity.class);
		await(() -> ShadowToast.showedToast("用户获取数据失败"));
	}

	@Test
	public void anotherServerVersionBringsTheUpdatePrompt() throws Exception {
		http.stop(0);
		Path data = Files.createTempFile("data", ".txt");
		Files.write(data, new String(Files.readAllBytes(Paths.get("stubs/server/data.txt")), StandardCharsets.UTF_8)
				.replace("version|1.0", "version|1.1").getBytes(StandardCharsets.UTF_8));
		http = new AppServer(data).start(0);
		System.setProperty("yoyu.server", "http://127.0.0.1:" + http.getAddress().getPort());
		loggedIn();
		StartActivity main = open(StartActivity.class);
		await(() -> shown(R.id.txvTitle) != null);
		Dialog prompt = shown(R.id.txvTitle);
		assertEquals("检测到有新版本，请更新", ((TextView) prompt.findViewById(R.id.txvmess)).getText().toString());
		prompt.findViewById(R.id.btnOK).performClick();
		Intent download = nextStarted(main);
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("http://app-download.example", download.getDataString());
		prompt.findViewById(R.id.btnCancle).performClick();
		assertFalse(prompt.isShowing());
	}

	@Test
	public void redEnvelopeIsClaimedOnce() throws Exception {
		loggedIn();
		final StartActivity main = open(StartActivity.class);
		await(() -> text(main, R.id.money).equals("12.50"));
		tap(main, R.id.iv_hb);
		assertEquals(View.GONE, main.findViewById(R.id.hb_item).getVisibility());
		await(() -> text(main, R.id.money).equals("13.50"));
		assertTrue(ShadowToast.showedToast("恭喜你，领取红包成功！"));
		assertEquals("总收入31.00元", text(main, R.id.jifenbao_count));
		tap(main, R.id.iv_hb);
		await(() -> ShadowToast.showedToast("亲，红包领取过了"));
		assertEquals("13.50", text(main, R.id.money));
	}

	@Test
	public void wechatLoginRegistersWithTheInviteCode() throws Exception {
		device("860000000000009");
		HashMap<String, Object> profile = new HashMap<String, Object>();
		profile.put("sex", "1");
		profile.put("nickname", "新用户");
		profile.put("unionid", "wx-union-new");
		profile.put("headimgurl", System.getProperty("yoyu.server") + "/UP/head.png");
		Platform.signIn(profile);
		try {
			StartActivity main = open(StartActivity.class);
			assertNotNull("login popup", shown(R.id.loginWX));
			Dialog code = shown(R.id.invite_code);
			((EditText) code.findViewById(R.id.invite_code)).setText(USER);
			code.findViewById(R.id.ok_invitecode).performClick();
			assertFalse(code.isShowing());
			shown(R.id.loginWX).findViewById(R.id.loginWX).performClick();
			final ShareUtil prefs = new ShareUtil(context());
			await(() -> prefs.GetContent("userid") != null);
			assertEquals("10004", prefs.GetContent("userid"));
			assertEquals("10004", text(main, R.id.start_login));
			assertNull("the login window closes", shown(R.id.loginWX));
			assertEquals("0", prefs.GetContent("allpoint"));
			String invites = new HttpUtils().SendPost(HttpUtils.inviteUrl, "action=invite&UserId=" + USER);
			assertEquals("{\"success\":true,\"count\":\"3\"}", invites);
			final StartActivity again = open(StartActivity.class);
			assertEquals("10004", text(again, R.id.start_login));
			await(() -> text(again, R.id.money).equals("0.00"));
			assertNull("a logged-in user is not asked for a code", shown(R.id.invite_code));
		} finally {
			Platform.signIn(null);
		}
	}

	@Test
	public void loginWithNoSignedInAccountIsCancelled() throws Exception {
		StartActivity main = open(StartActivity.class);
		shown(R.id.invite_code).findViewById(R.id.no_invitecode).performClick();
		assertEquals("0", new ShareUtil(context()).GetContent("parentID"));
		shown(R.id.loginWX).findViewById(R.id.loginWX).performClick();
		await(() -> ShadowToast.showedToast(main.getString(R.string.auth_cancel)));
		assertNull(new ShareUtil(context()).GetContent("userid"));
		shown(R.id.loginWX).findViewById(R.id.close_dialog).performClick();
		assertNull("the close button closes it", shown(R.id.loginWX));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void headImageIsCroppedToACircle() {
		Bitmap square = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
		square.eraseColor(Color.RED);
		Bitmap head = new CircleTransform().transform(square);
		assertEquals(40, head.getWidth());
		assertEquals(40, head.getHeight());
		assertEquals(Color.RED, head.getPixel(20, 20));
		assertEquals(0, Color.alpha(head.getPixel(1, 1)));
	}

	@Test
	public void oneBackPressOnlyAsksForASecond() throws Exception {
		loggedIn();
		StartActivity main = open(StartActivity.class);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		Thread.sleep(3300);
		await(() -> true);
		assertFalse(main.isFinishing());
	}
}
