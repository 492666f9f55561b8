/*
 * Exchange screen that shows the stored point total and fetches a redemption page URL for the
 * stored user. init reads userid and allpoint from ShareUtil, then getweburl posts the encoded
 * user id to HttpUtils.exchangeUrl on MainActivity's shared thread pool. The worker stores the
 * reply in result_url and signals the handler with SUEECSE or DEFEAT. On success, get_web opens
 * that URL in CreditActivity and also loads it into the embedded WebView.
 */
package com.sollevia.yoyu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.duiba.credits.CreditActivity;

import com.cyneren.manager.ActManage;
import com.cyneren.manager.StatusManage;
import com.cyneren.utils.HttpUtils;
import com.cyneren.utils.ShareUtil;

import java.net.URLEncoder;

public class Exchange extends Activity {

	private Button exchange_back;
	private RelativeLayout duihuan_bugle;
	private WebView duihuan_web;// 添加webView组件
	private String userid;
	private TextView score_my;// 当前我的积分
	private String result_url;// 兑换网页信息
	private ShareUtil shareUtil;// 读取手机数据

	/**
	 * The handler is built with the no-argument constructor while the activity is constructed on
	 * the main thread, so handleMessage runs on the UI thread and can touch views and start
	 * activities.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == StatusManage.SUEECSE) {// 获取url成功
				get_web();
			}
			if (msg.what == StatusManage.DEFEAT) {// 获取url失败
				Toast.makeText(Exchange.this, "数据加载失败", Toast.LENGTH_LONG)
						.show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.page_duihuan);
		init();

	}

	private void init() {
		ActManage.AddActivity("Exchange", this);
		exchange_back = (Button) findViewById(R.id.exchange_back);
		duihuan_bugle = (RelativeLayout) findViewById(R.id.duihuan_bugle);
		exchange_back.setOnClickListener(clickListener);
		duihuan_web = (WebView) findViewById(R.id.duihuan_web);
		shareUtil = new ShareUtil(Exchange.this);
		userid = shareUtil.GetContent("userid");
		score_my = (TextView) findViewById(R.id.core);
		score_my.setText(shareUtil.GetContent("allpoint"));// 显示我的积分
		getweburl();
	}

	View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View arg0) {
			switch (arg0.getId()) {
			case R.id.exchange_back:
				// Back starts StartActivity explicitly before finishing, instead of just returning
				// to the previous screen.
				startActivity(new Intent(Exchange.this, StartActivity.class));
				finish();
				break;
			default:
				break;
			}
		}
	};

	private void get_web() {
		Intent intent = new Intent();
		intent.setClass(this, CreditActivity.class);
		// Colors go in as hex strings next to the fetched URL, which is read from result_url after
		// the worker has set it.
		intent.putExtra("navColor", "#0acbc1");
		intent.putExtra("titleColor", "#ffffff");
		intent.putExtra("url", result_url);
		startActivity(intent);

		try {
			duihuan_web.getSettings().setJavaScriptEnabled(true);
			duihuan_web.loadUrl(result_url);
			duihuan_web.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(
						WebView exchange_webview, String url) {
					exchange_webview.loadUrl(url);
					return true;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 获取兑换网页信息
	private void getweburl() {
		try {
			final HttpUtils httpUtils = new HttpUtils();
			// URLEncoder.encode throws NullPointerException when no userid is stored; the catch
			// below then prints it and no request is sent.
			final String path = "userId=" + URLEncoder.encode(userid, "utf-8");
			Log.d("获取兑换信息上传的信息:", path);

			MainActivity.cachedThreadPool.execute(new Runnable() {

				@Override
				public void run() {
					result_url = httpUtils
							.SendPost(
									HttpUtils.exchangeUrl,
									path);
					Log.d("兑换网页信息：", result_url);
					// A null reply and an empty reply both count as failure and produce the
					// load-failed toast.
					if (result_url != null && !result_url.equals("")) {
						Message msg = new Message();
						msg.what = StatusManage.SUEECSE;
						handler.sendMessage(msg);
					} else {
						Message msg = new Message();
						msg.what = StatusManage.DEFEAT;
						handler.sendMessage(msg);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
