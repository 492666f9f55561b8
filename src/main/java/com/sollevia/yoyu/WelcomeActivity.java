/*
 * Shows the welcome layout, registers the activity with ActManage, and moves to StartActivity when
 * the start button is tapped.
 */
package com.sollevia.yoyu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.RelativeLayout;

import com.cyneren.manager.ActManage;

/**
 * 欢迎页面
 * 
 */
public class WelcomeActivity extends Activity {

	private RelativeLayout start_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.page_welcome);
		init();
	}

	private void init() {
		ActManage.AddActivity("WelcomeActivity", WelcomeActivity.this);
		start_btn = (RelativeLayout) findViewById(R.id.start_btn);
		start_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WelcomeActivity.this, StartActivity.class);
				startActivity(intent);
				// Finishing after StartActivity is started takes this screen off the back stack,
				// so pressing back there does not return here.
				WelcomeActivity.this.finish();
			}
		});
	}
}
