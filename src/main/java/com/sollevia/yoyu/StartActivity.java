/*
 * Runs the app's main screen. On creation it builds a login dialog and starts background HTTP
 * requests on MainActivity's shared thread pool: a version check and a notice, plus account info
 * and invite count when a user id is stored. Each worker saves its raw response in a field and
 * posts a numeric code to the main-thread handler, which parses that field with Gson into UserBean
 * and updates views or shows toasts. The Wechat login runs through the platform listener callbacks
 * and wxLoginGetInfo, then a registration POST whose fields are saved through ShareUtil. One
 * shared click listener routes most buttons, and most actions are gated on userid_ being set.
 */
package com.sollevia.yoyu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.duiba.credits.CreditActivity;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.zhwl.bean.UserBean;
import com.cyneren.manager.ActManage;
import com.cyneren.utils.CircleTransform;
import com.cyneren.utils.HttpUtils;
import com.cyneren.utils.ShareUtil;
import com.cyneren.view.HintDialog;
import com.cyneren.view.InviteCode;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class StartActivity extends Activity implements PlatformActionListener {
	private WebView noticeWeb;
	/**
	 * Body of the exchange request, set on a worker thread and later passed as the "url" extra to
	 * CreditActivity.
	 */
	private String result_url = null;
	/**
	 * The five result strings below are written by worker threads and read by handler only after
	 * the matching message arrives.
	 */
	private String gonggaoResult = null;
	private String resultfriend = null;
	private String allResult = null;
	private String redResult = null;
	private String inviteResult = null;
	/**
	 * Sent with the account-info, red-envelope and registration requests.
	 */
	private String deviceID = null;// 设备号
	private String userid_ = null;// 米粒号
	private String redpaper = null;// 点击领取红包成功与否的判断
	private String touxiang;//头像
	private String balance = null;// 零钱
	private String point = null;// 积分
	/**
	 * Overwritten in init by the stored "parentID" value, so this "0" only holds until then.
	 */
	private String parentID = "0";// 上级米粒号或者邻居码
	private String allmoney = null;// 积分宝
	private String noti = null;// 小喇叭内容
	private String noticefriend = null;// 好友提示内容
	private String inviteNum = null;// 邀请人数
	private String versionResult = null;
	private HintDialog mDialog = null;
	private Dialog dialogpopu;// 弹出的窗口
	private Dialog dialog;// //显示加载网络加载的提示图
	private ImageButton close_dialog;// 关闭弹出的dialog
	private RelativeLayout yaoqing;// 右边的布局
	private RelativeLayout start_bugle;// 小喇叭布局
	private RelativeLayout hb_item;// 红包布局
	private TextView money;// 零钱
	private TextView yaoqing_count;// 邀请人数
	private TextView core;// 积分
	private TextView jifenbao_count;// 积分宝
	private RelativeLayout duihuan;// 兑换
	private RelativeLayout zhuanqian;// 赚钱
	private TextView start_login;// 登录和注册
	private TextView bugle_text;// 小喇叭滚动内容
	private TextView setting;// 设置按钮
	private TextView detail;// 追明细
	protected Toast toast;
	private TextView help;
	private ImageView headimg;
	private ProgressBar loadingIv;
	private ImageView iv_hb;
	private String name; // 持有用户名变量
	private String sex; // 持有用户性别
	private String profile_image_url;// 用户头像地址
	private String unionid;//微信用户唯一标示
	/**
	 * Raw registration response, parsed directly as a JSON object in case 1314.
	 */
	private String result;
	private Gson gson;
	/**
	 * Reused for every response; each handler case replaces it with a fresh parse of its own
	 * result string.
	 */
	private UserBean userbean;
	private ImageView popuwindow_ivb;// 弹出窗口二维码图片
	private TextView logintextview;// 关注微信号的时候是提示语句，然后点击登录变成提示正在登录，「或者更好的改变提示」

	/**
	 * Message codes for wxLoginGetInfo only; handler and handler1 use their own separate numeric
	 * codes.
	 */
	private static final int MSG_USERID_FOUND = 1;
	private static final int MSG_LOGIN = 2;
	private static final int MSG_AUTH_CANCEL = 3;
	private static final int MSG_AUTH_ERROR = 4;
	private static final int MSG_AUTH_COMPLETE = 5;
	private static final int RES_GETUSERINFO_RIGHT = 6;
	private LinearLayout loginWX;// 用户点击微信的线性布局
	private ShareUtil shareUtil;// 实例化保存数据类

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The platform SDK is initialized before anything can create a Wechat platform object.
		ShareSDK.initSDK(this);
		// Window features must be requested before setContentView adds content, or the framework
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.page_main);
		// init must run first because it creates dialogpopu and sets its layout, which iniDialog
		// then searches for views.
		init();// 初始化组件
		iniDialog();// 初始化dialog里面的组件

	}

	@SuppressWarnings({ "deprecation", "resource" })
	private void iniDialog() {
		// These views are looked up inside the login dialog's content, not in the activity layout.
		close_dialog = (ImageButton) dialogpopu
				.findViewById(R.id.close_dialog);
		loginWX = (LinearLayout) dialogpopu.findViewById(R.id.loginWX);
		popuwindow_ivb = (ImageView) dialogpopu.findViewById(R.id.popuwindow_ivb);
		loadingIv = (ProgressBar) dialogpopu.findViewById(R.id.popuwindow_loading);
		logintextview = (TextView) dialogpopu.findViewById(R.id.logintextview);
		// Both go to clickListener, which handles close and login in both its logged-in and
		// logged-out branches.
		close_dialog.setOnClickListener(clickListener);
		loginWX.setOnClickListener(clickListener);
	}

	/** 初始化xml的组件 **/
	private void init() {
		// 添加到Activity管理器
		ActManage.AddActivity("StartActivity", this);
		// Key-value store for userid, parentID, thumb and the cached balances.
		shareUtil = new ShareUtil(this);
		headimg = (ImageView) findViewById(R.id.headimg1);
		start_login = (TextView) findViewById(R.id.start_login);
		iv_hb = (ImageView) findViewById(R.id.iv_hb);
		bugle_text = (TextView) findViewById(R.id.bugle_text);
		money = (TextView) findViewById(R.id.money);// 现金
		core = (TextView) findViewById(R.id.core);// 积分
		setting = (TextView) findViewById(R.id.setting);
		detail = (TextView) findViewById(R.id.detail);
		help = (TextView) findViewById(R.id.help);
		jifenbao_count = (TextView) findViewById(R.id.jifenbao_count);
		yaoqing_count = (TextView) findViewById(R.id.yaoqing_count);
		zhuanqian = (RelativeLayout) findViewById(R.id.zhuanqian);
		yaoqing = (RelativeLayout) findViewById(R.id.yaoqing);
		duihuan = (RelativeLayout) findViewById(R.id.duihuan);
		// Only created and filled here; its inner views are wired later in iniDialog.
		dialogpopu = new Dialog(this, R.style.FullHeightDialog);
		dialogpopu.setContentView(R.layout.popuwin_wx_login);
		start_bugle = (RelativeLayout) findViewById(R.id.start_bugle);
		hb_item = (RelativeLayout) findViewById(R.id.hb_item);

		// Resets the dialog to its initial state before showing it: QR image visible, login prompt
		// restored, spinner hidden.
		start_login.setOnClickListener(new View.OnClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View arg0) {
				popuwindow_ivb.setVisibility(View.VISIBLE);
				logintextview.setText("登录微信");
				loadingIv.setVisibility(View.GONE);
				showDialog();
			}
		});
		setting.setOnClickListener(clickListener);
		detail.setOnClickListener(clickListener);
		help.setOnClickListener(clickListener);
		zhuanqian.setOnClickListener(clickListener);
		yaoqing.setOnClickListener(clickListener);
		duihuan.setOnClickListener(clickListener);
		iv_hb.setOnClickListener(clickListener);
		// Every handler case except the two registration results cancels this, so the first
		// network reply to arrive hides it.
		dialog = MainActivity.CreatLoadingDialog(this, null);
		dialog.show();
		gson = new Gson();
		userbean = new UserBean();
		// The notice is requested here and again in case 546 when the server version matches the
		// installed one.
		getVersion();
		getgonggao();// 公告
		TelephonyManager tm = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		// The value may be null; getinfo then catches the encoding failure and posts 308.
		deviceID = tm.getDeviceId();
		userid_ = shareUtil.GetContent("userid");
		parentID = shareUtil.GetContent("parentID");
		touxiang = shareUtil.GetContent("thumb");
		// The stored user id selects the path: a logged-in user gets fresh info, the invite count
		// and cached values, while anyone else gets the login dialog and an InviteCode dialog.
		if (userid_ != null) {
			getinfo();
			start_login.setText(userid_);
			// Disabling the click turns off the login listener for a user who is already logged
			// in.
			start_login.setClickable(false);
			getinviteNum();
			// Cached values appear at once; cases 307 and 1058 overwrite them when their replies
			// come back.
			getrefrence();// 先显示sharedpreference中保存的数据
		} else {
			start_login.setText("登陆/注册");
			start_login.setClickable(true);
			showDialog();
			new InviteCode(this).show();
		}
	}

	/**
	 * 在noticeWeb中加载滚动公告网页
	 */
	private void getweb1() {
		try {
			noticeWeb.getSettings().setJavaScriptEnabled(true);
			noticeWeb.loadUrl("http://203.0.113.20/wap/ScrollData.aspx");
			noticeWeb.setWebViewClient(new WebViewClient() {

				// Keeps every link inside the same WebView; returning true tells WebView the
				// navigation has been handled.
				public boolean shouldOverrideUrlLoading(WebView exchange_webview, String url) {
					exchange_webview.loadUrl(url);
					return true;
				}

			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示钱、零钱以及邀请人数，数据从SharedPreference中获取
	 * 
	 * @return:void
	 */
	private void getrefrence() {
		allmoney = shareUtil.GetContent("allmoney");
		balance = shareUtil.GetContent("money");
		point = shareUtil.GetContent("allpoint");
		touxiang = shareUtil.GetContent("thumb");
		redpaper = shareUtil.GetContent("isred");
		// All three stored values must be present. If the balance is "1.5" but the points are
		// missing, the screen still shows "0.0" and zero points.
		if (balance != null && point != null && allmoney != null) {
			money.setText(balance);
			core.setText("=" + point + "积分");
			jifenbao_count.setText("总收入" + allmoney + "元");
		} else {
			money.setText("0.0");
			core.setText("= 0 积分");
			jifenbao_count.setText("总收入0.00元");
		}
		// 邀请好友人数
		if (inviteNum == null) {
			yaoqing_count.setText("共邀请0人");
		} else {
			yaoqing_count.setText("共邀请" + inviteNum + "人");
		}
	}

	/** 版本更新 **/
	private void getVersion() {
		try {
			HttpUtils httpUtils = new HttpUtils();
			MainActivity.cachedThreadPool.execute(new Runnable() {
				@Override
				public void run() {
					versionResult = HttpUtils.json(httpUtils.getJsonContent(HttpUtils.versionUpdate));
					Log.d("版本更新信息：", String.valueOf(versionResult));
					// A null or empty response posts 547, and anything else posts 546. Worker
					// threads never touch views; they only post to handler.
					if (null == versionResult || versionResult.equals("")) {
						Message msg = new Message();
						msg.what = 547;
						handler.sendMessage(msg);
					} else {
						Message msg = new Message();
						msg.what = 546;
						handler.sendMessage(msg);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/** 获取服务器公告信息 **/
	private void getgonggao() {
		try {
			// Form-encoded body with each value UTF-8 encoded; an encoding exception is caught
			// below.
			final String content = "action=" + URLEncoder.encode("info", "utf-8") + "&configname="
					+ URLEncoder.encode("NoticeXML", "utf-8") + "&name=" + URLEncoder.encode("Notice", "utf-8") + "&type="
					+ URLEncoder.encode("json", "utf-8");
			Log.d("获取公告上传的信息:", content);
			final HttpUtils httpUtils = new HttpUtils();
			MainActivity.cachedThreadPool.execute(new Runnable() {
				@Override
				public void run() {
					gonggaoResult = HttpUtils.json(httpUtils.SendPost(HttpUtils.NoticeUrl, content));
					Log.d("公告信息用户登录返回的公告信息：", String.valueOf(gonggaoResult));
					if (null == gonggaoResult || gonggaoResult.equals("")) {
						Message msg = new Message();
						msg.what = 290;
						handler.sendMessage(msg);
					} else {
						Message msg = new Message();
						msg.what = 273;
						handler.sendMessage(msg);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 主页登陆way **/
	private void getinfo() {
		try {
			// Only the device id identifies the account here, not the stored user id.
			final String content = "action=" + URLEncoder.encode("imei", "utf-8") + "&imei="
					+ URLEncoder.encode(deviceID, "utf-8");
			Log.d("获取主页登陆的的信息:", content);
			final HttpUtils httpUtils = new HttpUtils();
			MainActivity.cachedThreadPool.execute(new Runnable() {

				@Override
				public void run() {
					allResult = HttpUtils.json(httpUtils.SendPost(HttpUtils.Url, content));
					Log.d("用户登录返回息：", String.valueOf(allResult));
					if (allResult == null || allResult.equals("")) {
						Message msg = new Message();
						msg.what = 308;
						handler.sendMessage(msg);
					} else {
						Message msg = new Message();
						msg.what = 307;
						handler.sendMessage(msg);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(308);// e.g. the device id is null
		}
	}

	/** 用户领取红包 **/
	private void getredEnvelope() {
		try {
			// Needs both userid_ and deviceID; clickListener calls this only when userid_ is set.
			final String content = "action=" + URLEncoder.encode("red", "utf-8") + "&UserId="
					+ URLEncoder.encode(userid_, "utf-8") + "&HdweId=" + URLEncoder.encode(deviceID, "utf-8");
			Log.d("用户点击领取红包:", content);
			final HttpUtils httpUtils = new HttpUtils();
			MainActivity.cachedThreadPool.execute(new Runnable() {
				@Override
				public void run() {
					redResult = HttpUtils.json(httpUtils.SendPost(HttpUtils.redPaperUrl, content));
					Log.d("用户点击领取红包返回的信息:", String.valueOf(redResult));
					if (null == redResult || redResult.equals("")) {
						Message msg = new Message();
						msg.what = 803;
						handler.sendMessage(msg);
					} else {
						Message msg = new Message();
						msg.what = 802;
						handler.sendMessage(msg);
					}
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(803);// e.g. the device id is null
		}

	}

	/** 用户邀请人数请求 **/
	private void getinviteNum() {
		// Unlike getinfo, an exception here posts nothing, so only another reply cancels the
		// loading dialog.
		try {
			final String content = "action=" + URLEncoder.encode("invite", "utf-8") + "&UserId="
					+ URLEncoder.encode(userid_, "utf-8");
			Log.d("用户邀请人数发送的请求:", content);
			final HttpUtils httpUtils = new HttpUtils();
			MainActivity.cachedThreadPool.execute(new Runnable() {
				@Override
				public void run() {
					inviteResult = HttpUtils.json(httpUtils.SendPost(HttpUtils.inviteUrl, content));
					Log.d("用户邀请人数返回的结果:", String.valueOf(inviteResult));
					if (null == inviteResult || inviteResult.equals("")) {
						Message msg = new Message();
						msg.what = 1059;
						handler.sendMessage(msg);
					} else {
						Message msg = new Message();
						msg.what = 1058;
						handler.sendMessage(msg);
					}

				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 获取当前版本号 **/
	private String getVersionName() throws Exception {
		// 获取packagemanager的实例
		PackageManager packageManager = getPackageManager();
		// getPackageName()是你当前类的包名，0代表是获取版本信息
		PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
		// Compared as plain text with the server's version in case 546, so "1.0" and "1.0.0" count
		// as different.
		String version = packInfo.versionName;
		return version;
	}

	/**
	 * 获取json数据中指定key的value值 如果没有，返回null
	 * 
	 * @param obj
	 * @return
	 */
	private static String getString(JSONObject obj, String name) {
		// Returns null when the key is missing or holds JSON null, instead of optString's
		// empty-string fallback.
		return obj.isNull(name) ? null : obj.optString(name);
	}

	/**
	 * Created on the main thread during construction, so handleMessage runs on the UI thread.
	 * Results come through fields rather than msg.obj, except in case 1315.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 用户信息返回正确
			case 307:
				dialog.cancel();
				userbean = gson.fromJson(allResult, UserBean.class);
				if (userbean.getSuccess()) {
					shareUtil.SetContent("nickname", userbean.getClientname());
					shareUtil.SetContent("thumb", userbean.getThumb());
					// 发红包
					redpaper = userbean.getIsred() + "";
					if (redpaper != null) {
						if (redpaper.equals("0")) {
							hb_item.setVisibility(View.VISIBLE);
						} else if (redpaper.equals("1")) {
							hb_item.setVisibility(View.GONE);
						}
					}
					money.setText(userbean.getMoney());
					core.setText("=" + userbean.getPoint() + "积分");
					jifenbao_count.setText("总收入" + userbean.getAllmoney() + "元");
					if (!touxiang.equals("")) {
						Picasso.with(getApplicationContext()).load(touxiang).transform(new CircleTransform())
								.into(headimg);
					}
				} else {
					Toast.makeText(StartActivity.this, "没有获取到数据", Toast.LENGTH_SHORT).show();
				}
				break;
			// 获取用户信息失败
			case 308:
				dialog.cancel();
				Toast.makeText(StartActivity.this, "用户获取数据失败", Toast.LENGTH_SHORT).show();
				break;
			// 公告信息获取
			case 273:
				dialog.cancel();
				userbean = gson.fromJson(gonggaoResult, UserBean.class);
				if (userbean.getSuccess()) {
					noti = userbean.getNotice();
					bugle_text.setText(noti);// 显示在小喇叭中
				} else 
					Toast.makeText(StartActivity.this, "没有获取到数据", Toast.LENGTH_SHORT).show();
				
				break;
			// 公告信息获取失败
			case 290:
				dialog.cancel();
				Toast.makeText(StartActivity.this, "公告获取数据失败", Toast.LENGTH_SHORT).show();
				break;
			// 版本更新成功
			case 546:
				dialog.cancel();
				userbean = gson.fromJson(versionResult, UserBean.class);
				if (userbean.getSuccess()) {
					try {

						String ver = userbean.getVersion();// 获取版本更新中的版本号
						String vercurrent = getVersionName();
						// A matching version refetches the notice. A different one opens a prompt
						// whose Yes button opens the download page through ACTION_VIEW; that
						// button leaves the prompt open.
						if (ver.equals(vercurrent)) {
							getgonggao();
						} else {
							mDialog = new HintDialog(StartActivity.this);
							mDialog.showDialog(R.layout.confirm_dialog, new HintDialog.IHintDialog() {

								@Override
								public void showWindowDetail(Window window) {
									TextView txvTitle = (TextView) window.findViewById(R.id.txvTitle);
									TextView txvMess = (TextView) window.findViewById(R.id.txvmess);
									txvTitle.setText("提示");
									txvMess.setText("检测到有新版本，请更新");

									Button btnOK = (Button) window.findViewById(R.id.btnOK);
									btnOK.setText("Yes");
									btnOK.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View arg0) {
											Uri uri = Uri.parse("http://app-download.example");
											Intent intent = new Intent(Intent.ACTION_VIEW, uri);
											startActivity(intent);

										}
									});
									Button btnCancel = (Button) window.findViewById(R.id.btnCancle);
									btnCancel.setText("No");
									btnCancel.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View arg0) {

											mDialog.dismissDialog();
										}
									});
								}

								@Override
								public void onKeyDown(int keyCode, KeyEvent event) {
									// Back closes the update prompt as No does, and also shows a
									// toast.
									if (keyCode == KeyEvent.KEYCODE_BACK) {
										mDialog.dismissDialog();
										Toast.makeText(StartActivity.this, "onKeyback now", Toast.LENGTH_LONG).show();
									}
								}
							});
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else 
					Toast.makeText(StartActivity.this, "没有获取到数据", Toast.LENGTH_SHORT).show();
				break;
			// 版本更新失败
			case 547:
				dialog.cancel();
				Toast.makeText(StartActivity.this, "更新版本获取数据失败", Toast.LENGTH_SHORT).show();
				break;
			// 用户点击领取红包成功
			case 802:
				dialog.cancel();
				userbean = gson.fromJson(redResult, UserBean.class);
				if (userbean.getSuccess()) {
					Toast.makeText(StartActivity.this, "恭喜你，领取红包成功！", Toast.LENGTH_SHORT).show();
					// Refreshing the account info brings case 307 back, which updates the balances
					// and the red-envelope visibility.
					getinfo();
				} else {
					Toast.makeText(StartActivity.this, "亲，红包领取过了", Toast.LENGTH_SHORT).show();
				}
				break;
			// 用户点击领取红包出问题
			case 803:
				dialog.cancel();
				Toast.makeText(StartActivity.this, "领取红包获取数据失败", Toast.LENGTH_SHORT).show();
				break;
			// 用户邀请好友数返回正确
			case 1058:
				dialog.cancel();
				userbean = gson.fromJson(inviteResult, UserBean.class);
				if (userbean.getSuccess()) {
					// Kept in the field so a later getrefrence shows the same count.
					inviteNum = userbean.getCount();
					yaoqing_count.setText("共邀请" + inviteNum + "人");
				}
				break;
			// 用户邀请好友数错误返回
			case 1059:
				dialog.cancel();
				Toast.makeText(StartActivity.this, "邀请人数获取数据失败", Toast.LENGTH_SHORT).show();
				break;
			/**
			 * 微信接口登录成功后发送数据得到的结果
			 */
			case 1314:
				try{
					// Parsed with org.json instead of Gson. Text that isn't a JSON object throws
					// here, before anything is stored, and the login dialog stays open.
					JSONObject jsonObject = new JSONObject(result);
					String money = getString(jsonObject, "money");
					String allmoney = getString(jsonObject, "allmoney");
					String userid = getString(jsonObject, "userid");
					String clientname = getString(jsonObject, "clientname");
					String allpoint = getString(jsonObject, "allpoint");
					String nickname = getString(jsonObject, "nickname");
					String thumb = getString(jsonObject, "thumb");
					String inviteid = getString(jsonObject, "inviteid");

					shareUtil.SetContent("allmoney", allmoney);
					shareUtil.SetContent("userid", userid);
					shareUtil.SetContent("clientname", clientname);
					// Stores the nickname taken from the Wechat profile in field name, not a value
					// from this response.
					shareUtil.SetContent("name", name);
					shareUtil.SetContent("allpoint", allpoint);
					shareUtil.SetContent("nickname", nickname);
					shareUtil.SetContent("money", money);
					shareUtil.SetContent("thumb", thumb);
					shareUtil.SetContent("inviteid", inviteid);
					toast = Toast.makeText(getApplicationContext(), "恭喜你，登录成功!加油赚钱哦！", Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					LinearLayout toastView = (LinearLayout) toast.getView();
					ImageView imageCodeProject = new ImageView(getApplicationContext());
					imageCodeProject.setImageResource(R.drawable.succes);
					if (toastView != null) {// a text toast has no view when targeting Android 11 or later
						toastView.addView(imageCodeProject, 0);
					}
					toast.show();
					Picasso.with(getApplicationContext()).load(thumb).transform(new CircleTransform()).into(headimg);	
					start_login.setText(userid);
					// 登陆跳转activity判断
					userid_ = userid;
					dialogDismiss();
				}catch (Exception e) {
					e.printStackTrace();
				}
				break;
			/**
			 * 注册请求没有返回数据
			 */	
			case 1315:
				// msg.obj is the null or empty result, so the toast shows the prefix followed by
				// "null" or by nothing.
				String fanhuiInfo2 = (String) msg.obj;
				Toast.makeText(StartActivity.this, "注册出了问题" + fanhuiInfo2, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/** 点击跳转xml的页面 **/
	View.OnClickListener clickListener = new View.OnClickListener() {

		@SuppressWarnings("deprecation")
		@Override
		public void onClick(View arg0) {
			// With no user id, only the login and close buttons act; any other click reopens the
			// login dialog in its reset state.
			if (userid_ != null) {
				switch (arg0.getId()) {
					case R.id.detail:
						startActivity(new Intent(StartActivity.this, Detail_All_Activity.class));
						break;
					case R.id.start_login:
						showDialog();
						break;
					case R.id.setting:
						startActivity(new Intent(StartActivity.this, SetActivity.class));
	
						break;
					case R.id.help:
						startActivity(new Intent(StartActivity.this, HelpActivity.class));
						break;
					case R.id.iv_hb:
						getredEnvelope();
						// Hidden right away, before the claim reply arrives; case 307 may change
						// it again after a successful claim.
						hb_item.setVisibility(View.GONE);
						break;
					case R.id.zhuanqian:
						startActivity(new Intent(StartActivity.this, MakeMoney.class));
						// The screen finishes after starting MakeMoney, so Back there won't return
						// here.
						finish();
						break;
					case R.id.yaoqing:
						startActivity(new Intent(StartActivity.this, Invite.class));
						break;
					case R.id.duihuan:// 兑换
						getweburl();
						break;
					case R.id.close_dialog:
						dialogDismiss();
						break;
					case R.id.loginWX:
						loadingIv.setVisibility(View.VISIBLE);
						logintextview.setText("正在登录。。。。");
						popuwindow_ivb.setVisibility(View.GONE);						
						authorize(new Wechat(StartActivity.this));
						
						break;
				}
			} else {
				if (R.id.loginWX == arg0.getId()) {
					loadingIv.setVisibility(View.VISIBLE);
					logintextview.setText("正在登录。。。。");
					popuwindow_ivb.setVisibility(View.GONE);
					authorize(new Wechat(StartActivity.this));
					
				} else if (R.id.close_dialog == arg0.getId()) {
					dialogDismiss();
				} else {
					popuwindow_ivb.setVisibility(View.VISIBLE);
					logintextview.setText("登录微信");
					loadingIv.setVisibility(View.GONE);
					showDialog();
				}
			}
		}
	};

	/**
	 * 微信登录用
	 */
	Handler wxLoginGetInfo = new Handler() {

		private Toast toast;
		
		// Platform callbacks post here so their toasts run on the UI thread. RES_GETUSERINFO_RIGHT
		// extracts the profile and starts registration.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_USERID_FOUND: {
				Toast.makeText(StartActivity.this, R.string.userid_found, Toast.LENGTH_SHORT).show();				
			}
				break;
			case MSG_LOGIN: {
				// This resolves to the Activity's resource getString, which formats
				// R.string.logining with the platform name, not to the static JSON helper.
				String text = getString(R.string.logining, msg.obj);
				Toast.makeText(StartActivity.this, text, Toast.LENGTH_SHORT).show();				
			}
				break;
			case MSG_AUTH_CANCEL: {
				Toast.makeText(StartActivity.this, R.string.auth_cancel, Toast.LENGTH_SHORT).show();
				System.out.println("-------MSG_AUTH_CANCEL--------");
				
			}
				break;
			case MSG_AUTH_ERROR: {
				Toast.makeText(StartActivity.this, R.string.auth_error, Toast.LENGTH_SHORT).show();
				System.out.println("-------MSG_AUTH_ERROR--------");
				
			}
				break;
			case MSG_AUTH_COMPLETE: {
				
				Toast.makeText(StartActivity.this, R.string.auth_complete, Toast.LENGTH_SHORT).show();
				System.out.println("--------MSG_AUTH_COMPLETE-------");
				
			}
			case RES_GETUSERINFO_RIGHT:{				
				@SuppressWarnings("unchecked")
				HashMap<String, Object> res = (HashMap<String, Object>) msg.obj;
				// All four keys must be present in the profile map, because toString is called on
				// each value directly.
				sex = res.get("sex").toString();
				name = res.get("nickname").toString();
				unionid = res.get("unionid").toString();
				profile_image_url =  res.get("headimgurl").toString();
				String s = "ID: " + sex + ";\n" + "用户名： " + name + ";\n" + "描述：" + unionid +";\n" + "用户头像地址：" + profile_image_url;				
				// This local shadows the field and is read fresh from storage for the registration
				// request.
				String parentID = shareUtil.GetContent("parentID");
				getRegister(name,profile_image_url,unionid, parentID);
			}	
			}			
		}			
	};
	
	/**
	 * 显示登陆窗口
	 */
	private void showDialog() {
		dialogpopu.show();
	}

	/**
	 * 关闭登陆窗口
	 */
	private void dialogDismiss() {
		dialogpopu.dismiss();
	}
	/**
	 * 授权，利用SSO
	 * @param plat 授权平台
	 */
	private void authorize(Platform plat) {
		// A platform that already holds a valid session and user id only posts the two toasts and
		// returns; no registration request is sent.
		if (plat.isValid()) {	
				String userId = plat.getDb().getUserId();
			
			if (!TextUtils.isEmpty(userId)) {
				wxLoginGetInfo.sendEmptyMessage(MSG_USERID_FOUND);
				login(plat.getName(), userId, null);
				return;
				
			}
		}
		// Otherwise this activity becomes the listener, SSO is enabled, and showUser(null) asks
		// for the current user's profile, which ends in onComplete, onError or onCancel.
		plat.setPlatformActionListener(this);
		plat.SSOSetting(true);
		plat.showUser(null);		
	}

	

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {		
		// The profile map is handed to the UI thread through wxLoginGetInfo whatever the action
		// was.
		Message msg = new Message();
		msg.what = RES_GETUSERINFO_RIGHT;
		msg.obj = res;
		wxLoginGetInfo.sendMessage(msg);
	}
	
	@Override
	public void onError(Platform platform, int action, Throwable t) {
		// Only failures of the user-info action are shown; stack traces are printed for every
		// action.
		if (action == Platform.ACTION_USER_INFOR) {
			wxLoginGetInfo.sendEmptyMessage(MSG_AUTH_ERROR);
			
		}
		t.printStackTrace();
	}


	@Override
	protected void onStop() {
		super.onStop();
		// Closes the login dialog whenever the screen stops, so it isn't left showing afterward.
		dialogDismiss();
		
	}
	@Override
	public void onCancel(Platform platform, int action) {
		if (action == Platform.ACTION_USER_INFOR) {
			wxLoginGetInfo.sendEmptyMessage(MSG_AUTH_CANCEL);
		}
	}
	
	/**
	 * Only announces the platform name through MSG_LOGIN.
	 */
	private void login(String plat, String userId, HashMap<String, Object> userInfo) {
			Message msg = new Message();
			msg.what = MSG_LOGIN;
			msg.obj = plat;
			wxLoginGetInfo.sendMessage(msg);
	}

	/** 用户注册way **/
	private void getRegister(final String name, final String profile_image_url,final String unionid, final String parentID) {
		try {
			// The device id is appended without encoding while the other values are URL-encoded; a
			// null argument makes encode throw, which is caught below and posts nothing.
			final String content = "hdweid=" + deviceID + "&username=" + URLEncoder.encode(name, "utf-8") + "&inviteid="
					+ URLEncoder.encode(parentID, "utf-8") + "&unionid=" + URLEncoder.encode(unionid, "utf-8")+ "&thumb=" + URLEncoder.encode(profile_image_url, "utf-8");
			Log.d("注册上传的信息:", content);
			final HttpUtils httpUtils = new HttpUtils();
			MainActivity.cachedThreadPool.execute(new Runnable() {
				@Override
				public void run() {
					// Kept raw, without the HttpUtils.json step the other requests use, because
					// case 1314 parses it as a JSON object.
					result = httpUtils.SendPost(HttpUtils.Url, content);
					Log.d("用户注册返回的信息：", String.valueOf(result));
					if (null == result || result.equals("")) {
						Message msg = new Message();
						msg.obj = result;
						msg.what = 1315;
						handler.sendMessage(msg);
					} else {
						Message msg = new Message();
						msg.what = 1314;
						msg.obj = result;
						handler.sendMessage(msg);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取兑换网页的地址
	 */
	private void getweburl() {
		try {
			// Codes 273 and 290 go to handler1 here, where they mean exchange-URL success or
			// failure, not notice results.
			final String content = "userId=" + URLEncoder.encode(userid_, "utf-8");
			Log.d("获取兑换信息上传的信息:", content);
			final HttpUtils httpUtils = new HttpUtils();
			MainActivity.cachedThreadPool.execute(new Runnable() {
				@Override
				public void run() {
					result_url = httpUtils.SendPost(HttpUtils.exchangeUrl, content);
					Log.d("兑换网页信息：", String.valueOf(result_url));
					if (null == result_url || result_url.equals("")) {
						Message msg = new Message();
						msg.what = 290;
						handler1.sendMessage(msg);
					} else {
						Message msg = new Message();
						msg.what = 273;
						handler1.sendMessage(msg);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Separate from handler, so the reused codes 273 and 290 reach only this switch.
	 */
	private Handler handler1 = new Handler() {

		public void handleMessage(Message msg) {
			if (msg.what == 273)
				StartActivity.this.getweb();
			if (msg.what == 290)
				Toast.makeText(StartActivity.this, "数据加载失败", Toast.LENGTH_LONG).show();
		}
	};

	/**
	 * 显示兑换的网页页面
	 */
	private void getweb() {
		Intent intent = new Intent();
		intent.setClass(this, CreditActivity.class);
		// Extras read by CreditActivity: navigation bar color, title color and the page URL from
		// the exchange request.
		intent.putExtra("navColor", "#ff5c74");
		intent.putExtra("titleColor", "#ffffff");
		intent.putExtra("url", result_url);
		startActivity(intent);
		
		// Assigned right after startActivity. The new activity is created later on the same main
		// thread, so it sees this listener, and being static it replaces any earlier one.
		CreditActivity.creditsListener = new CreditActivity.CreditsListener() {
			/**
			 * 点击分享
			 *
			 * @ param shareTitle 分享的标题
			 * @ param shareSubtitle 分享的副标题
			 * @ param shareThumbnail 分享的缩略图地址
			 * @ param shareUrl 分享的链接
			 */
			public void onShareClick(WebView webView, String shareUrl, String shareThumbnail, String shareTitle, String shareSubtitle) {
				// Only shows the share fields in a list; nothing is actually shared.
				new AlertDialog.Builder(webView.getContext())
						.setTitle("分享信息")
						.setItems(
								new String[]{"标题：" + shareTitle, "副标题：" + shareSubtitle, "缩略图地址：" + shareThumbnail, "链接：" + shareUrl}, null)
						.setNegativeButton("确定", null)
						.show();
			}

			/**
			 * 点击登陆
			 *
			 * @ param currentUrl 点击登陆的链接地址
			 */
			public void onLoginClick(WebView webView, String currentUrl) {
				// Both buttons have null listeners, so either one just closes the dialog.
				new AlertDialog.Builder(webView.getContext())
						.setTitle("跳转登录")
						.setMessage("跳转到登录页面？")
						.setPositiveButton("是", null)
						.setNegativeButton("否", null)
						.show();
			}
		};
	}

	

	/**
	 * Static, so it is shared by every instance in the process.
	 */
	private static Boolean isExit = false;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first Back press arms exit; a second one within three seconds closes the app.
		if (keyCode == KeyEvent.KEYCODE_BACK)
			exitBy2Click();
		return false;
	}

	private void exitBy2Click() {
		if (!isExit) {
			isExit = true;
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			// 三秒后启动定时器重置退出标记
			Timer tExit = new Timer();
			// Resets the flag on the timer's own thread after 3000 ms. A press at 0 s shows the
			// toast, a press at 2 s exits, and a press at 4 s only re-arms the flag.
			tExit.schedule(new TimerTask() {

				@Override
				public void run() {
					isExit = false;
				}
			}, 3000);
		} else {
			finish();
			// System.exit(0) ends the whole process, not just this activity.
			System.exit(0);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	
}
