package com.sollevia.yoyu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.cyneren.manager.ActManage;

/**
 * 设置页面
 * 
 */
public class SetActivity extends Activity {

	private Button top_back;
	private TextView lxwm;// 联系我们

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.page_setting);
		init();
	}

	private void init() {
		ActManage.AddActivity("SetActivity", this);// Activity加入管理列表
		top_back = (Button) findViewById(R.id.top_back);
		lxwm = (TextView) findViewById(R.id.lxwm);
		top_back.setOnClickListener(clickListener);
		lxwm.setOnClickListener(clickListener);
	}

	View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View arg0) {
			switch (arg0.getId()) {
			case R.id.top_back:
				finish();
				break;
			case R.id.lxwm:
				startActivity(new Intent(SetActivity.this, ContactUs.class));
				break;
			default:
				break;
			}
		}
	};
}
