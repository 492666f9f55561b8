/*
 * Shows a web page whose target is chosen by the title passed in the launching Intent. The id and
 * title extras are read after the views are found; the record title loads one page, and three
 * recharge titles load another page with a type value. The user id goes in the query string, and
 * JavaScript is turned on.
 */
package com.sollevia.yoyu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.cyneren.manager.ActManage;
import com.cyneren.utils.HttpUtils;

public class ExchangeWeb extends Activity
{
	
	private Button exchange_web_back;
	
	private WebView exchange_webview;
	
	private TextView web_title;

	private TextView exchange_web_ok;
	
	/**
	 * Sent as typeid; getintent sets it only for the three recharge titles, before get_web reads
	 * it.
	 */
	private String fild_type = null;
	
	private String id = null;
	
	private String title = null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.exchange_web);
		init();
	}
	
	private void init()
	{
		ActManage.AddActivity("ExchangeWeb", this);
		
		exchange_web_back = (Button) findViewById(R.id.exchange_web_back);
		exchange_webview = (WebView) findViewById(R.id.exchange_webview);
		web_title = (TextView) findViewById(R.id.exchange_web_title);
		exchange_web_ok = (TextView) findViewById(R.id.exchange_web_ok);
		
		exchange_webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		
		exchange_web_back.setOnClickListener(listener);
		exchange_web_ok.setOnClickListener(listener);
		
		// Runs last because it writes the title into web_title, which must already be found.
		getintent();
	}
	
	View.OnClickListener listener = new View.OnClickListener()
	{
		
		@Override
		public void onClick(View v)
		{
			if (v == exchange_web_back)
			{
				finish();
			}
			if (v == exchange_web_ok)
			{
				// Opens StartActivity before closing, so going back does not return here.
				startActivity(new Intent(ExchangeWeb.this, StartActivity.class));
				finish();
			}
		}
	};

	private void getintent()
	{
		id = getIntent().getStringExtra("id");
		title = getIntent().getStringExtra("title");
		web_title.setText(title);
		// The record title loads without a typeid, and the recharge titles map to aplay, phone or
		// other. Any other title loads nothing. The title extra must be present, because equals is
		// called on it.
		if (title.equals("兑换记录"))
		{
			get_web1();
		}
		else if (title.equals("支付宝充值"))
		{
			fild_type = "aplay";
			get_web();
		}
		else if (title.equals("话费充值"))
		{
			fild_type = "phone";
			get_web();
		}
		else if (title.equals("其他充值方式"))
		{
			fild_type = "other";
			get_web();
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void get_web()
	{
		try
		{
			exchange_webview.getSettings().setJavaScriptEnabled(true);/* 支持javascript */

			// For example, id 42 with the phone title gives webexchangeUrl +
			// UserId=42&typeid=phone.
			exchange_webview.loadUrl(HttpUtils.webexchangeUrl + "UserId=" + id + "&typeid=" + fild_type);
			exchange_webview.setWebViewClient(new WebViewClient()
			{
				public boolean shouldOverrideUrlLoading(WebView view, String url)
				{
					// Reloading the link in this view and returning true keeps navigation inside
					// the WebView.
					view.loadUrl(url);
					return true;

				}
			});
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void get_web1()
	{
		try
		{
			exchange_webview.getSettings().setJavaScriptEnabled(true);/* 支持javascript */
			// Uses WexchangeUrl with only the UserId parameter.
			exchange_webview.loadUrl(HttpUtils.WexchangeUrl + "UserId=" + id);
			exchange_webview.setWebViewClient(new WebViewClient()
			{
				public boolean shouldOverrideUrlLoading(WebView view, String url)
				{
					view.loadUrl(url);
					return true;

				}
			});
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	class MyWebViewClient extends WebViewClient
	{
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			view.loadUrl(url);
			return true;

		}

	}
	

}
