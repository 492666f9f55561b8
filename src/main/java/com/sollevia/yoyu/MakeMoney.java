package com.sollevia.yoyu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.cyneren.manager.ActManage;

/**
 * 赚钱页面
 * 
 */
public class MakeMoney extends Activity {

	private Button make_back;
	private Button open_wall;// 打开积分墙

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.page_zhuanqian);
		init();
	}

	private void init() {
		ActManage.AddActivity("MakeMoney", this);// Activity加入管理列表
		make_back = (Button) findViewById(R.id.make_back);
		open_wall = (Button) findViewById(R.id.open_wall);
		make_back.setOnClickListener(clickListener);
		open_wall.setOnClickListener(clickListener);
	}

	View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View arg0) {
			switch (arg0.getId()) {
			case R.id.make_back:
				startActivity(new Intent(MakeMoney.this, StartActivity.class));
				finish();
				break;
			case R.id.open_wall:
				startActivity(new Intent(MakeMoney.this, UnionMission.class));
				break;
			default:
				break;
			}
		}
	};
}
