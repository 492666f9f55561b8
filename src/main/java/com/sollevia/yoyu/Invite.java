/*
 * Shows the invite screen. Tab one holds a referral link that can be copied, shared or shown as a
 * QR code with the launcher icon in the middle. Tab two holds the invited-friend count and the
 * reward total, plus entries to the detail pages. init binds the views, loads the rules page and
 * starts three background POSTs on the MainActivity pool. Each worker stores its raw reply in a
 * field and posts a code to the handler, which parses the reply with Gson on the main thread and
 * updates the views.
 */
package com.sollevia.yoyu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zhwl.bean.UserBean;
import com.cyneren.manager.ActManage;
import com.cyneren.utils.HttpUtils;
import com.cyneren.utils.ShareUtil;
import com.cyneren.view.TipDialog;

import java.net.URLEncoder;
import java.util.Hashtable;

import org.json.JSONObject;

public class Invite extends Activity {
	
	private Button invite_back;
	private ImageView share;
	private WebView invite_webview;
	private TextView tv1,tv2;
	private View iv1,iv2;
	private RelativeLayout rel1,rel2,yaoqingdetail,yaoqingjiangli;
	//分享用的组件
	private LinearLayout inner1,inner2;
	private TextView downoad_url,copy,ljyq,ewm,two_share_btn,yq_jl,yq_count;
	private ShareUtil shareUtil;
	
	/**
	 * Side length in pixels of the QR bitmap; createImage encodes and renders at 1200×1200 and
	 * centers the icon using these values.
	 */
	private int QR_WIDTH = 1200, QR_HEIGHT = 1200;
	private int imageW;
	private int imageH;
	/**
	 * Latest QR image built by createImage; it stays null until an encode succeeds, and the ewm
	 * click shows a dialog only when it is non-null.
	 */
	public Bitmap erwei;
	private UserBean userbean;
	private Gson gson;
	
	/**
	 * Base URL from the download reply; the referral link is this value with "parentID=" and
	 * userid_ appended directly, with no separator added.
	 */
	private String imgUrl = null;
	private String userid_ = null;
	/**
	 * Raw replies written by worker threads and read in the handler; each is parsed only after its
	 * worker has posted the matching success code.
	 */
	private String rewardResult = null;
	private String mfResult = null;
	private String moneys = null;
	private String fcount = null;
	private String downloadresult = null;
	
	/**
	 * Built with no Looper argument, so it runs on the thread that creates the activity and its
	 * cases can touch views. Codes come in pairs per request: 273/290 for reward, 291/292 for
	 * friend count and 307/308 for download URL. The first of each pair parses the matching result
	 * field; the second only shows a failure toast.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg){
			
			if (msg.what==273)
			{
				userbean = gson.fromJson(rewardResult, UserBean.class);
				// A false success flag means the server answered but reported failure, shown as
				// "no data" rather than the "fetch failed" toast used for an empty reply.
				if (userbean.getSuccess())
				{
					moneys = userbean.getMoney();
					yq_jl.setText(moneys);
				}
				else
				{
					Toast.makeText(Invite.this,"没有获取到数据", Toast.LENGTH_SHORT).show();
				}
			}
			if (msg.what==290)
			{
				Toast.makeText(Invite.this, "获取数据失败", Toast.LENGTH_SHORT).show();
			}
			
			if (msg.what==291)
			{
				userbean = gson.fromJson(mfResult, UserBean.class);
				if (userbean.getSuccess())
				{
					fcount = userbean.getCount();
					yq_count.setText(fcount);
				}
				else
				{
					Toast.makeText(Invite.this,"没有获取到数据", Toast.LENGTH_SHORT).show();
				}
			}
			if (msg.what==292)
			{
				Toast.makeText(Invite.this, "获取数据失败", Toast.LENGTH_SHORT).show();
			}
			if(msg.what == 307)
			{
				userbean = gson.fromJson(downloadresult, UserBean.class);
				if(userbean.getSuccess())
				{
					imgUrl = userbean.getUrl();
					// Same link form as showShare and the QR code, so copy, share and scan all
					// carry the same text.
					downoad_url.setText(imgUrl+"parentID="+userid_);
				}else
				{
					Toast.makeText(Invite.this, "没有获取到数据", Toast.LENGTH_SHORT).show();
				}
			}
			if (msg.what==308)
			{
				Toast.makeText(Invite.this, "获取数据失败", Toast.LENGTH_SHORT).show();
			}
			
			
			
		};
	};
	/**
	 * One listener shared by every clickable view in this screen, dispatched by view id.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.invite_back:
				finish();
				break;
			case R.id.share:
				showShare();
				break;
			// Both detail entries open InviteDetail; the "indexof" extra picks its starting page,
			// 0 for invites and 1 for rewards.
			case R.id.yaoqingdetail://邀请明细
				//打开页面
				Intent yaoqingIntent = new Intent();
				yaoqingIntent.setClass(Invite.this, InviteDetail.class);
				Bundle yaoqingBundle = new Bundle();
				yaoqingBundle.putInt("indexof", 0);
				yaoqingIntent.putExtras(yaoqingBundle);
				startActivity(yaoqingIntent);
				break;
			case R.id.yaoqingjiangli://奖励明细
				//打开页面
				Intent jiangliintent = new Intent();
				jiangliintent.setClass(Invite.this, InviteDetail.class);
				Bundle bundleb = new Bundle();
				bundleb.putInt("indexof", 1);
				jiangliintent.putExtras(bundleb);
				startActivity(jiangliintent);
				break;
			
			// Tab switch: highlight this tab's title, show its underline and show only its content
			// container; the two_share_btn case repeats the tab-one branch.
			case R.id.tab_one_invite:
				tv1.setTextColor(getResources().getColor(R.color.all));
				tv2.setTextColor(getResources().getColor(R.color.black));
				iv1.setVisibility(View.VISIBLE);
				iv2.setVisibility(View.GONE);
				inner1.setVisibility(View.VISIBLE);
				inner2.setVisibility(View.GONE);
				break;
			case R.id.tab_two_invite:
				tv1.setTextColor(getResources().getColor(R.color.black));
				tv2.setTextColor(getResources().getColor(R.color.all));
				iv1.setVisibility(View.GONE);
				iv2.setVisibility(View.VISIBLE);
				inner1.setVisibility(View.GONE);
				inner2.setVisibility(View.VISIBLE);
				break;
				//分享的点击事件
			case R.id.copy:
				ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE); 
				// Copies whatever the link view shows at that moment, so before the download reply
				// arrives it copies the text set in init.
				cmb.setText(downoad_url.getText().toString());
				Toast.makeText(Invite.this, "复制成功", Toast.LENGTH_LONG).show();
				break;
			case R.id.ljyq:
				showShare();
				break;
			case R.id.ewm:
				// A null base URL passes null rather than a link text; createImage runs
				// synchronously on the main thread, so erwei is already current when checked.
				createImage(imgUrl == null ? null : imgUrl + "parentID=" + userid_);
				if(erwei!=null)
				{
					TipDialog dialog = new TipDialog(Invite.this, erwei);
					dialog.show();
				}
				break;
			case R.id.two_share_btn:
				tv1.setTextColor(getResources().getColor(R.color.all));
				tv2.setTextColor(getResources().getColor(R.color.black));
				iv1.setVisibility(View.VISIBLE);
				iv2.setVisibility(View.GONE);
				inner1.setVisibility(View.VISIBLE);
				inner2.setVisibility(View.GONE);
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
		setContentView(R.layout.page_yaoqing);
		shareUtil = new ShareUtil(Invite.this);
		// userid_ must be read before init, because the reward and friend requests URL-encode it
		// into their bodies.
		userid_ = shareUtil.GetContent("userid");
		init();
	}

	private void init() {
		ActManage.AddActivity("Invite", this);
		invite_back = (Button) findViewById(R.id.invite_back);
		share = (ImageView) findViewById(R.id.share);
		invite_webview = (WebView) findViewById(R.id.invite_webview);
		tv1 = (TextView) findViewById(R.id.tab_one_text_invite);
		tv2 = (TextView) findViewById(R.id.tab_two_text_invite);
		iv1 = findViewById(R.id.tab_one_line_invite);
		iv2 = findViewById(R.id.tab_two_line_invite);
		rel1 = (RelativeLayout) findViewById(R.id.tab_one_invite);
		rel2 = (RelativeLayout) findViewById(R.id.tab_two_invite);
		
		inner1 = (LinearLayout) findViewById(R.id.tab_one_content);
		inner2 = (LinearLayout) findViewById(R.id.tab_two_content);
//分享界面的组件--start
		//邀请页面
		downoad_url = (TextView) inner1.findViewById(R.id.downoad_url);
		copy = (TextView) inner1.findViewById(R.id.copy);
		ljyq = (TextView) inner1.findViewById(R.id.ljyq);
		ewm = (TextView) inner1.findViewById(R.id.ewm);
		
		two_share_btn = (TextView) inner2.findViewById(R.id.two_share_btn);
		yaoqingdetail = (RelativeLayout) inner2.findViewById(R.id.yaoqingdetail);
		yaoqingjiangli = (RelativeLayout) inner2.findViewById(R.id.yaoqingjiangli);
		yq_count = (TextView) inner2.findViewById(R.id.yq_count);
		yq_jl = (TextView) inner2.findViewById(R.id.yq_jl);
		
		share.setOnClickListener(clickListener);
		invite_back.setOnClickListener(clickListener);
		rel1.setOnClickListener(clickListener);
		rel2.setOnClickListener(clickListener);
		ljyq.setOnClickListener(clickListener);
		ewm.setOnClickListener(clickListener);
		
		two_share_btn.setOnClickListener(clickListener);
		
		yaoqingdetail.setOnClickListener(clickListener);
		yaoqingjiangli.setOnClickListener(clickListener);
		copy.setOnClickListener(clickListener);
//分享界面的组件--end
		gson = new Gson();
		userbean = new UserBean();
		// The three requests run concurrently and their replies can arrive in any order; each
		// handler case updates only its own view.
		getDownload();
		
		get_rule();
		getReward();
		getMyfriend();
		
		// Replies land only through the handler, which cannot run on the main thread until init
		// returns, so this sets the initial "0" and "0.00" shown until data arrives.
		if (fcount==null)
		{
			yq_count.setText("0");
		}
		else
		{
			yq_count.setText(fcount);
		}
		if (moneys==null)
		{
			yq_jl.setText("0.00");
		}
		else
		{
			yq_jl.setText(moneys);
		}
		downoad_url.setText(imgUrl+"parentID="+userid_);
		
	}
	//获取下载地址
	private void getDownload()
	{
		try 
		{
			final String content = "action=" + URLEncoder.encode("info", "utf-8") 
									+"&name="+URLEncoder.encode("url", "utf-8")
									+ "&type=" + URLEncoder.encode("json", "utf-8");
			Log.d("获取下载地址的信息:",content);
			final HttpUtils httpUtils = new HttpUtils();
			// The POST runs off the main thread; the worker only stores the reply and posts a
			// code, leaving parsing and view updates to the handler.
			MainActivity.cachedThreadPool.execute(new Runnable() 
			{
				@Override
				public void run() 
				{
					downloadresult = HttpUtils.json(httpUtils
							.SendPost(
									HttpUtils.downloadUrl,
									content));
					Log.d("获取下载地址返回的信息：", downloadresult);
					// A null or empty reply yields 308; any other body yields 307, where the
					// parsed success flag decides what is shown.
					if (downloadresult == null
							|| downloadresult.equals("")) 
					{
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
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	//获取积累奖励的人数
	private void getReward()
	{
		try 
		{
			// URLEncoder.encode throws on a null userid_; the catch below logs it and no request
			// is started, so the views keep their initial values.
			final String content = "action=" + URLEncoder.encode("reward", "utf-8")
									+"&UserId="+URLEncoder.encode(userid_, "utf-8");
			Log.d("获取累积奖励的人数的信息:", content);
			final HttpUtils httpUtils = new HttpUtils();
			MainActivity.cachedThreadPool.execute(new Runnable() 
			{
				@Override
				public void run() 
				{
					rewardResult = HttpUtils.json(httpUtils
							.SendPost(
									HttpUtils.RewardUrl,
									content));
					Log.d("累积奖励返回的信息：", rewardResult);
					if (rewardResult == null
							|| rewardResult.equals("")) 
					{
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
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	//获取我的好友的人数
	private void getMyfriend()
	{
		try 
		{
			// Same shape as getReward, but with action "frien" and inviteUrl; the reply maps to
			// 291 when it has content and 292 when it is null or empty.
			final String content = "action=" + URLEncoder.encode("frien", "utf-8")
									+"&UserId="+URLEncoder.encode(userid_, "utf-8");
			Log.d("获取我的好友人数上传的信息:", content);
			final HttpUtils httpUtils = new HttpUtils();
			MainActivity.cachedThreadPool.execute(new Runnable() 
			{
				@Override
				public void run() 
				{
					mfResult = HttpUtils.json(httpUtils
							.SendPost(
									HttpUtils.inviteUrl,
									content));
					Log.d("我的好友人数返回的信息：", mfResult);
					if (mfResult == null
							|| mfResult.equals("")) 
					{
						Message msg = new Message();
						msg.what = 292;
						handler.sendMessage(msg);
					} else {
						Message msg = new Message();
						msg.what = 291;
						handler.sendMessage(msg);
					}
				}
			});
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	
	
	private void showShare() 
	{
		// ShareSDK is initialised on every share before the one-key share panel is built and
		// shown.
		ShareSDK.initSDK(Invite.this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权      
		oks.disableSSOWhenAuthorize();
		oks.setTitle(getString(R.string.share));
		// 标题的网络链接
		oks.setTitleUrl(imgUrl+"parentID="+userid_);
		// 分享文本
		oks.setText(imgUrl+"parentID="+userid_);
		oks.setImageUrl("http://203.0.113.10/UP/startpage.png");
		oks.setUrl(imgUrl+"parentID="+userid_);
		// This second setTitle call replaces the title set above from the string resource.
		oks.setTitle("优鱼最新版本上线了！");
		oks.setComment("我是测试评论文本");
		// 分享此内容的网站名称
		oks.setSite(getString(R.string.app_name));
		// 分享此内容的网站地址
		oks.setSiteUrl(imgUrl+"parentID="+userid_);
		// 启动分享GUI
		oks.show(this);
	}
	//生成二维码
	private void createImage(String str) {
		try {
			QRCodeWriter writer = new QRCodeWriter();
			writer.encode(str, BarcodeFormat.QR_CODE,
					QR_WIDTH, QR_HEIGHT);

			Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
			// The hint makes the link text encode as UTF-8 whatever the platform default charset
			// is.
			hst.put(EncodeHintType.CHARACTER_SET, "utf-8");

			BitMatrix bitMatrix = new QRCodeWriter().encode(str,
					BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT,hst);
			// Pixels start at 0, which is fully transparent; only dark modules are set to opaque
			// black, so light modules stay transparent.
			int[] pixels = new int[QR_WIDTH * QR_HEIGHT];

			
			Bitmap[] images = new Bitmap[2];
			images[1] = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
			imageW = images[1].getWidth();
			imageH = images[1].getHeight();
			
			// Example: a 144-pixel-wide icon gives posX = 600 - 72 = 528, so the icon spans x 528
			// to 671 in the 1200-wide code.
			int posX = QR_WIDTH / 2 - imageW / 2;					//取得中心位置
			int posY = QR_HEIGHT / 2 - imageH / 2;

			for (int y = 0; y < QR_HEIGHT; y++) {
				for (int x = 0; x < QR_WIDTH; x++) {
					// Modules strictly inside the icon area are left transparent; the icon drawn
					// later at (posX, posY) covers that area.
					if (x>posX && x<posX+imageW && y>posY && y<posY+imageH ) {	//这个位置是图片的位置
						continue;
					}
					if (bitMatrix.get(x, y)) {
						pixels[y * QR_WIDTH + x] = 0xff000000;
					}
				}
			}

			Bitmap bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT,
					Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
			
			images[0] = bitmap;
			
			// images[0] is the QR code used as the background, and images[1] is the icon drawn on
			// top with its top-left corner at (posX, posY).
			erwei = combineBitmaps(images, posX, posY);
		} catch (Exception e) {
			// A failed encode or decode lands here, leaving erwei at its previous value, so the
			// click handler may show no dialog.
			e.printStackTrace();
		}
	}
	
	 /** 
	  * 合并多个bitmap，第一张作为底图，其余绘制在(i, j)位置
	  * @param bitmaps 
	  * @param i 
	  * @param j 
	  */
	public static Bitmap combineBitmaps(Bitmap[] bitmaps, int i, int j) {  
	    Canvas cv = null;  
	    // Output size comes from the first bitmap, and anything drawn past its edges is clipped.
	    Bitmap newBitmap = Bitmap.createBitmap(bitmaps[0].getWidth(),bitmaps[0].getHeight(), Bitmap.Config.ARGB_8888);  
	    cv = new Canvas(newBitmap);  
	    for (int k = 0; k < bitmaps.length; k++) {  
	        if (k == 0) {  
	            cv.drawBitmap(bitmaps[0], 0, 0, null);  //坐标
	        } else {  
	            // Every bitmap after the first is drawn at the same (i, j), so later ones stack on
	            // top of earlier ones.
	            cv.drawBitmap(bitmaps[k], i ,j, null);  //也是坐标
	        }  
	        cv.save(Canvas.ALL_SAVE_FLAG);  
	        cv.restore();  
	    } 
	    return newBitmap;  
	}  
	/**
	 * Loads the rules page from HttpUtils.webruleUrl into the embedded WebView with JavaScript
	 * enabled; unlike the three data requests, this call is made synchronously inside init.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void get_rule() 
	{
		try 
		{
			// 启用JavaScript
			invite_webview.getSettings().setJavaScriptEnabled(true);
			// 设置webview加载的url地址
			invite_webview
					.loadUrl(HttpUtils.webruleUrl);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	/**
	 * Returns 0 when the field is missing or JSON null, and also when optInt cannot read it as a
	 * number.
	 */
	private static int getInt(JSONObject object, String field) {
		return object.isNull(field) ? 0 : object.optInt(field);
	}
}
