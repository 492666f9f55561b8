package com.sollevia.yoyu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import cn.com.duiba.credits.CreditActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ExchangeTest extends AppTestBase {

	String mallUrl() {
		return System.getProperty("yoyu.server") + "/wap/mall.aspx?uid=" + USER + "&credits=1250";
	}

	static Intent awaitStarted(final Activity a) throws InterruptedException {
		final Intent[] started = new Intent[1];
		await(() -> (started[0] = nextStarted(a)) != null);
		return started[0];
	}

	@Test
	public void mainPageOpensThePointsMallOfTheUser() throws Exception {
		loggedIn();
		StartActivity main = open(StartActivity.class);
		tap(main, R.id.duihuan);
		Intent mall = awaitStarted(main);
		assertEquals(CreditActivity.class.getName(), mall.getComponent().getClassName());
		assertEquals(mallUrl(), mall.getStringExtra("url"));
		assertNotNull(CreditActivity.creditsListener);
		CreditActivity shown = open(CreditActivity.class, mall);
		WebView page = (WebView) ((ViewGroup) shown.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(mallUrl(), shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void mallOfAnUnknownUserFails() throws Exception {
		loggedIn();
		new com.cyneren.utils.ShareUtil(context()).SetContent("userid", "99999");
		StartActivity main = open(StartActivity.class);
		tap(main, R.id.duihuan);
		await(() -> ShadowToast.showedToast("数据加载失败"));
	}

	@Test
	public void exchangePageShowsPointsAndOpensTheMall() throws Exception {
		loggedIn();
		Exchange exchange = open(Exchange.class);
		assertEquals("1250", ((TextView) exchange.findViewById(R.id.core)).getText().toString());
		Intent mall = awaitStarted(exchange);
		assertEquals(mallUrl(), mall.getStringExtra("url"));
		assertEquals(mallUrl(), shadowOf((WebView) exchange.findViewById(R.id.duihuan_web)).getLastLoadedUrl());
	}

	@Test
	public void exchangeWebLoadsThePageOfItsTitle() {
		String[][] cases = { { "兑换记录", "http://203.0.113.10/wap/Exrecords.aspx?UserId=" + USER },
				{ "支付宝充值", "http://203.0.113.10/wap/Goods.aspx?UserId=" + USER + "&typeid=aplay" },
				{ "话费充值", "http://203.0.113.10/wap/Goods.aspx?UserId=" + USER + "&typeid=phone" },
				{ "其他充值方式", "http://203.0.113.10/wap/Goods.aspx?UserId=" + USER + "&typeid=other" } };
		for (String[] c : cases) {
			Intent intent = new Intent(context(), ExchangeWeb.class).putExtra("id", USER).putExtra("title", c[0]);
			ExchangeWeb web = open(ExchangeWeb.class, intent);
			assertEquals(c[0], ((TextView) web.findViewById(R.id.exchange_web_title)).getText().toString());
			assertEquals(c[1], shadowOf((WebView) web.findViewById(R.id.exchange_webview)).getLastLoadedUrl());
		}
	}
}
