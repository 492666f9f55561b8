/*
 * Three-tab screen built on a ViewPager that holds a detail, a task and an exchange fragment, with
 * a row of text tabs and a sliding underline image. init finds the views, sizes the underline with
 * InitWidth and only then builds the pager, so the line width is known before any page change. Tab
 * clicks only move the pager; onPageSelected then animates the underline and recolors the tabs,
 * using currIndex as the animation's start. The starting page comes from the index intent extra,
 * default 0.
 */
package com.sollevia.yoyu;

import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyneren.adapter.FmtPagerAdapter;
import com.cyneren.fragment.DetailFragment;
import com.cyneren.fragment.ExchangeFragment;
import com.cyneren.fragment.TaskFragment;
import com.cyneren.manager.ActManage;

import java.util.ArrayList;
import java.util.List;

public class Detail_All_Activity extends FragmentActivity {

	private TextView tv1, tv2, tv3;
	private ImageView iv1;
	private List<Fragment> fragments;
	private ViewPager vp1;
	private int bottomLineWidth;// 底部线条的宽度
	private int currIndex = 0;// 初始页面索引
	private Button detail_back;
	/**
	 * Left margin of the underline inside one tab cell, set in InitWidth and used to space the
	 * underline's positions.
	 */
	private int offset = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.page_detail);
		init();
	}

	private void init() {
		ActManage.AddActivity("Detail_All_Activity", this);// Activity加入管理列表
		detail_back = (Button) findViewById(R.id.detail_back);
		detail_back.setOnClickListener(clickListener);
		tv1 = (TextView) findViewById(R.id.tab_one_text);
		tv2 = (TextView) findViewById(R.id.tab_two_text);
		tv3 = (TextView) findViewById(R.id.tab_tree_text);
		iv1 = (ImageView) findViewById(R.id.tab_one_line);
		vp1 = (ViewPager) findViewById(R.id.vp1);
		InitWidth();// 设置底部线条宽度和X坐标起点
		InitViewPager();
		tv1.setOnClickListener(onClickListener);
		tv2.setOnClickListener(onClickListener);
		tv3.setOnClickListener(onClickListener);

	}

	View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View arg0) {
			switch (arg0.getId()) {
			case R.id.detail_back:
				finish();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Example: if both width readings return 1080 px, the underline is 1080 / 3 = 360 px wide and
	 * offset is (360 - 360) / 2 = 0, so the line sits flush with the start of its tab. The matrix
	 * shifts the image content right by offset.
	 */
	private void InitWidth() {
		WindowManager mWindowManager = getWindowManager();
		Display mDisplay = mWindowManager.getDefaultDisplay();
		int screenW = mDisplay.getWidth();
		bottomLineWidth = screenW / 3;
		ViewGroup.LayoutParams mParams = iv1.getLayoutParams();
		mParams.width = bottomLineWidth;
		iv1.setLayoutParams(mParams);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenW = dm.widthPixels;
		offset = (screenW / 3 - bottomLineWidth) / 2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		iv1.setImageMatrix(matrix);
	}

	private void InitViewPager() {
		fragments = new ArrayList<Fragment>();
		DetailFragment fragment1 = new DetailFragment();
		TaskFragment taskFragment = new TaskFragment();
		ExchangeFragment duihuanFragment = new ExchangeFragment();
		fragments.add(fragment1);
		fragments.add(taskFragment);
		fragments.add(duihuanFragment);
		vp1.setAdapter(new FmtPagerAdapter(getSupportFragmentManager(),
				fragments));
		vp1.setOnPageChangeListener(changeListener);
		// Tab one gets the highlight here as the initial state; onPageSelected resets and recolors
		// every tab whenever a page is selected.
		tv1.setTextColor(getResources().getColor(R.color.all));
		int index = getIntent().getIntExtra("index", 0);
		vp1.setCurrentItem(index);
	}

	ViewPager.OnPageChangeListener changeListener = new ViewPager.OnPageChangeListener() {

		public void onPageSelected(int arg0) {

			// Example: with offset 0 and a width of 360, one is 360, so moving from page 0 to page
			// 2 translates the line from x 0 to x 720.
			int one = offset * 2 + bottomLineWidth;// 页卡1 -> 页卡2 偏移量
			Animation animation = new TranslateAnimation(one * currIndex, one
					* arg0, 0, 0);
			// currIndex changes only after the animation has taken its start from it, so the
			// previous page is the origin of the slide.
			currIndex = arg0;
			// The animation does not move the view itself, which stays at x 0; fill-after keeps
			// the line drawn at the end position, and this is why each new animation starts at the
			// absolute position one * currIndex.
			animation.setFillAfter(true);
			animation.setDuration(100);
			iv1.startAnimation(animation);
			// 设置TextView颜色
			tv1.setTextColor(getResources().getColor(R.color.black));
			tv2.setTextColor(getResources().getColor(R.color.black));
			tv3.setTextColor(getResources().getColor(R.color.black));
			// A page number outside 0 to 2 leaves all three tabs black.
			switch (arg0) {
			case 0:
				tv1.setTextColor(getResources().getColor(R.color.all));
				break;
			case 1:
				tv2.setTextColor(getResources().getColor(R.color.all));
				break;
			case 2:
				tv3.setTextColor(getResources().getColor(R.color.all));
				break;
			default:
				break;
			}
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		public void onPageScrollStateChanged(int arg0) {
		}

	};
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tab_one_text:
				vp1.setCurrentItem(0);
				break;
			case R.id.tab_two_text:
				vp1.setCurrentItem(1);
				break;
			case R.id.tab_tree_text:
				vp1.setCurrentItem(2);
				break;
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		}
		// Back finishes the activity; every key returns false without calling super, so the
		// Activity's default key handling is skipped for all keys.
		return false;
	}
}
