/*
 * Shows a help guide in a WebView and a customer QQ number fetched from the server. init starts
 * the fetch on MainActivity's shared pool and then loads the guide. The worker stores the reply in
 * result and posts code 273 or 290 to the handler, which parses and shows it on the main thread.
 * Tapping the QQ image opens a chat with that number through the mqqwpa scheme.
 */
package com.sollevia.yoyu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zhwl.bean.UserBean;
import com.cyneren.manager.ActManage;
import com.cyneren.utils.HttpUtils;

import java.net.URLEncoder;

public class HelpActivity extends Activity
{

	private Button help_back;

	private ImageView qq_btn;

	private WebView view;

	private UserBean bean;

	private Gson gson;

	private TextView qqCODE;
	
	private String key = HttpUtils.qqUrl + "action=info&name=CustomerDQQ&type=json";

	private String aa = "100000000";
	
	/**
	 * Written by the worker thread and read by the handler only after message 273 arrives.
	 */
	private String result = null;
	
	/**
	 * Set only when the parsed reply reports success; the QQ button builds the chat URI from it.
	 */
	private String qqnum = null;
	
	private Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				// A non-empty reply is parsed into bean. The number is shown only if getSuccess is
				// true; otherwise qqCODE keeps its text.
				case 273:
					bean = gson.fromJson(result, UserBean.class);
					if (bean.getSuccess())
					{
						qqnum = bean.getCustomerDQQ();
						qqCODE.setText(qqnum);
					}
					break;
				// A null or empty reply ends here as a toast.
				case 290:
					Toast.makeText(HelpActivity.this, "获取数据失败", Toast.LENGTH_LONG).show();
					break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.page_help);
		init();
	}

	/*
	 * 初始化控件、按钮
	 */
	private void init()
	{
		ActManage.AddActivity("HelpActivity", this);
		help_back = (Button) findViewById(R.id.help_back);
		qq_btn = (ImageView) findViewById(R.id.qq_btn);
		view = (WebView) findViewById(R.id.help_webview);
		qqCODE = (TextView) findViewById(R.id.qqCODE);

		help_back.setOnClickListener(clickListener);
		qq_btn.setOnClickListener(clickListener);
		// gson must exist before getinfo starts, since the handler parses with it.
		bean = new UserBean();
		gson = new Gson();

		getinfo();
		get_zhinan();
	}
	
	private void getinfo()
	{
		
		try
		{
			final String CustomerDQQ = "CustomerDQQ";
			final String values = "json";
			
			// This gives action=info&name=CustomerDQQ&type=json, since UTF-8 encoding leaves these
			// plain values unchanged.
			final String content = "action=" + URLEncoder.encode(
					"info", "utf-8") + "&name="
					+ URLEncoder.encode(CustomerDQQ, "utf-8") + "&type="
					+ URLEncoder.encode(values, "utf-8");
			Log.d("获取QQ号码上传的信息:", content);
			final HttpUtils httpUtils = new HttpUtils();
			MainActivity.cachedThreadPool.execute(new Runnable()
			{
				public void run()
				{
					result = HttpUtils.json(httpUtils.SendPost(HttpUtils.qqUrl, content));
					Log.d("QQ号码返回的信息：", String.valueOf(result));
					if (result == null
							|| result.equals(""))
					{
						// Only posts a code, because this runs on the pool thread and must not
						// touch views.
						Message msg = new Message();
						msg.what = 290;
						handler.sendMessage(msg);
					}
					else
					{
						Message msg = new Message();
						msg.what = 273;
						handler.sendMessage(msg);
					}
				}
			});
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}
	
	

	/*
	 * 加载帮助指南页面
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void get_zhinan()
	{
		try
		{
			view.getSettings().setJavaScriptEnabled(true);
			view.loadUrl(HttpUtils.WebquestionUrl);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/*
	 * 监听方法
	 */
	View.OnClickListener clickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View arg0)
		{
			switch (arg0.getId())
			{
				case R.id.help_back:
					finish();
					break;
				case R.id.qq_btn:
					
					// 判断QQ是否安装在设备上
					try
					{
						// When no app handles the mqqwpa scheme, startActivity throws, and the
						// catch shows a toast instead.
						String url="mqqwpa://im/chat?chat_type=wpa&uin="+qqnum;
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					}
					catch (Exception e)
					{
						Toast.makeText(HelpActivity.this, "手机未安装此应用", Toast.LENGTH_LONG).show();
					}
					break;
			}
		}
	};
}
