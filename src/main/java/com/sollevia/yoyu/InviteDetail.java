/*
 * Shows invite details and reward details as two swipeable pages, with tab titles, a header and a
 * sliding underline kept in step with the selected page. init sizes the underline, fills the pager
 * with one fragment per page, then picks the starting page from the intent. onPageSelected moves
 * the underline, recolours the titles and sets the header. Tapping a title only selects its page,
 * so every change goes through that listener.
 */
package com.sollevia.yoyu;

import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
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
import com.cyneren.fragment.InviteDetailFragment;
import com.cyneren.fragment.RewardDetailFragment;
import com.cyneren.manager.ActManage;

import java.util.ArrayList;
import java.util.List;

public class InviteDetail extends FragmentActivity {
	
	private TextView inviteDetailTop,tv1,tv2;
	private ViewPager vp1;
	private List<Fragment> fragments;
	
	private Button invite_all_back;
	
	private ImageView iv1;
	/**
	 * Page the underline currently sits under; onPageSelected animates from here to the new page
	 * and then overwrites it.
	 */
	private int currIndex = 0;//记录默认被选中的页卡的索引
	private int bottomLineWidth;
	private int offset = 0;
	
	private ViewPager.OnPageChangeListener changeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		@Override
		public void onPageSelected(int arg0) {
			// Distance per page step. Example: a 1080-pixel screen gives bottomLineWidth 540 and
			// offset 0, so l is 540 and moving from page 0 to page 1 slides the line from 0 to
			// 540.
			int l = offset * 2 + bottomLineWidth;
			Animation animation = new TranslateAnimation(currIndex*l, l*arg0, 0, 0);
			currIndex = arg0;
			// Without fill-after, the underline would jump back to its layout position once the
			// 100 ms animation ends.
			animation.setFillAfter(true);//设置一个动画效果执行完毕后，View对象保留在终止的位置上
			animation.setDuration(100);//移动时间
			iv1.startAnimation(animation);//是用ImageView来显示动画
			
			// Both titles are reset before the switch highlights one, so for pages 0 and 1 exactly
			// one title is highlighted.
			tv1.setTextColor(getResources().getColor(R.color.black));
			tv2.setTextColor(getResources().getColor(R.color.black));
			
			switch (arg0) {
			case 0://邀请明细
				tv1.setTextColor(getResources().getColor(R.color.all));
				inviteDetailTop.setText("邀请明细");
				break;
			case 1://奖励明细
				tv2.setTextColor(getResources().getColor(R.color.all));
				inviteDetailTop.setText("奖励明细");
				break;
			default:
				break;
			}
		}
		
	};
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {
			case R.id.one_text:
				vp1.setCurrentItem(0);
				break;
			case R.id.two_text:
				vp1.setCurrentItem(1);
				break;

			default:
				break;
			}
		}
	};
	/**
	 * Handles only the back button; other ids fall through unchanged.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.invite_all_back:
				finish();
				break;
			default:
				break;
			}
		}
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.page_yaoqing_detail);
		init();
	}
	
	/**
	 * 设置组件
	 */
	private void init() 
	{
		ActManage.AddActivity("InviteDetail", this);
		invite_all_back = (Button) findViewById(R.id.invite_all_back);
		invite_all_back.setOnClickListener(clickListener);
		inviteDetailTop = (TextView) findViewById(R.id.inviteDetaileTOP);
		tv1 = (TextView) findViewById(R.id.one_text);
		tv2 = (TextView) findViewById(R.id.two_text);
		iv1 = (ImageView) findViewById(R.id.two_line);
		
		vp1 = (ViewPager) findViewById(R.id.vp2);
		InitWidth();
		InitViewPager();
		tv1.setOnClickListener(onClickListener);
		tv2.setOnClickListener(onClickListener);
	}
	
	
	/**
	 * 设置底部选中框的大小，是屏幕的一半
	 */
	private void InitWidth() 
	{
		WindowManager wm = getWindowManager();
		int chang = wm.getDefaultDisplay().getWidth();
		
		bottomLineWidth = chang / 2;//获取图片宽度
		
		ViewGroup.LayoutParams para; 
		para = iv1.getLayoutParams(); 
		para.width = bottomLineWidth; 
		iv1.setLayoutParams(para); 
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screeW = dm.widthPixels;//获取分辨率宽度
		// Centres the underline inside each half of the screen; it is 0 whenever both width
		// readings agree, since bottomLineWidth is already half the width.
		offset = (screeW/2 - bottomLineWidth)/2;
		//定义图片的起始位置
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		iv1.setImageMatrix(matrix);
	}
	
	private void InitViewPager()
	{
		fragments = new ArrayList<Fragment>();
		InviteDetailFragment fg1 = new InviteDetailFragment();//将邀请明细作为第一个选项卡
		RewardDetailFragment fg2 = new RewardDetailFragment();//将奖励明细作为第二个选项卡
		fragments.add(fg1);
		fragments.add(fg2);
		vp1.setAdapter(new FmtPagerAdapter(getSupportFragmentManager(), fragments));
		vp1.setOnPageChangeListener(changeListener);
		// Set by hand, because showing page 0 at start fires no page change and so never reaches
		// onPageSelected.
		tv1.setTextColor(this.getResources().getColor(R.color.all));
		// The listener is attached before these calls, so a starting page other than 0 runs
		// onPageSelected. "indexof" is -1 when absent and otherwise overrides "index".
		int index = this.getIntent().getIntExtra("index", 0);
		vp1.setCurrentItem(index);
		//判断点击哪里过来的，分别传过来值
		int indexod = getIntent().getIntExtra("indexof", -1);
		if (indexod!=-1)
		{
			vp1.setCurrentItem(indexod);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity; every key, back included, then returns false.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		}
		return false;
	}
	
}
