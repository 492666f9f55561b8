/*
 * Lists channel entries fetched from the server. init shows a loading dialog and calls
 * get_channel, whose pool thread stores the reply in result and signals the handler. On 273 with a
 * successful reply, the handler copies rank, typename, name and image from each element of the
 * result array. setlist then turns those values, together with the matching entry of the local
 * text array, into rows for TaskWallAdapter. The back button closes the screen.
 */
package com.sollevia.yoyu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.zhwl.bean.ChannelBean;
import com.zhwl.bean.UserBean;
import com.cyneren.adapter.TaskWallAdapter;
import com.cyneren.manager.ActManage;
import com.cyneren.utils.HttpUtils;
import com.cyneren.utils.ListViewUtils;
import com.cyneren.utils.ShareUtil;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 做任务赚钱页面
 * 
 */
public class UnionMission extends Activity {

	private Button task_back;
	private ListView task_wall_list;
	private Dialog dialog;
	private ShareUtil shareUtil;
	private String userID, result;
	private UserBean userbean;
	private Gson gson;
	private ChannelBean bean;
	/**
	 * rank, name, imgs and typename get one entry per element of the result array, in the order
	 * the server sent them.
	 */
	private String[] state, rank, name, imgs, typename;
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	/**
	 * Taglines chosen by row position in setlist: row i gets text[i], so the server's order
	 * decides which tagline each channel shows.
	 */
	private String[] text = { "任务多，结算快", "更稳定，口碑好", "任务多，奖励好", "更新快，任务多", "任务多，结算快", "更新快，任务好",
			"老联盟，口碑好", "更新快，老联盟", "任务多，奖励好", "更稳定，任务多" };
	private int[] img = { R.drawable.dianle, R.drawable.duomeng, R.drawable.guomeng,
			R.drawable.zhimeng, R.drawable.beiduo, R.drawable.yeguo,
			R.drawable.youmi, R.drawable.wanpu, R.drawable.midi,
			R.drawable.yijifen };
	private String[] canal = { "点乐", "赢告", "多盟", "果盟", "指盟", "贝多", "有盟", "椰果",
			"有米", "万普", "米迪", "百灵", "易积分", };
	private LinearLayout error, loading;// 网络错误，加载中
	private RelativeLayout wall_bugle;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 273:
				// The dialog is closed before parsing, so it goes away even when the reply reports
				// failure.
				dialog.cancel();
				userbean = gson.fromJson(result, UserBean.class);
				// A reply whose success flag is not true does nothing more: no rows and no toast.
				if (userbean.getSuccess() == true) {
					JsonParser jsonParser = new JsonParser();
					JsonElement jsonElement = jsonParser.parse(result);
					JsonObject jsonObj = jsonElement.getAsJsonObject();
					// A missing or non-array result shows the no-data toast instead of rows.
					JsonArray jsonArray = jsonObj.get("result") instanceof JsonArray ? jsonObj.getAsJsonArray("result") : null;
					if (jsonArray != null) {
						Type type = new TypeToken<Map<String, String>>() {
						}.getType();
						state = new String[jsonArray.size()];
						rank = new String[jsonArray.size()];
						name = new String[jsonArray.size()];
						imgs = new String[jsonArray.size()];
						typename = new String[jsonArray.size()];
						for (int i = 0; i < jsonArray.size(); i++) {
							JsonElement jsonElement1 = jsonArray.get(i);
							Map<String, String> map = gson.fromJson(
									jsonElement1, type);
							// Each element goes through a string map and back to JSON so Gson can
							// bind it to ChannelBean.
							bean = gson.fromJson(gson.toJson(map),
									ChannelBean.class);
							rank[i] = bean.getRank();
							typename[i] = bean.getTypename();
							name[i] = bean.getName();
							imgs[i] = bean.getImages();
						}
						setlist();
					} else {
						Toast.makeText(UnionMission.this, "没有获取到数据",
								Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case 290:
				dialog.cancel();
				Toast.makeText(UnionMission.this, "获取数据失败", Toast.LENGTH_SHORT)
						.show();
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
		setContentView(R.layout.page_wall);
		init();
	}

	private void init() {
		ActManage.AddActivity("UnionMission", UnionMission.this);
		task_back = (Button) findViewById(R.id.task_back);
		task_wall_list = (ListView) findViewById(R.id.task_wall_list);
		loading = (LinearLayout) findViewById(R.id.loading);
		error = (LinearLayout) findViewById(R.id.error);
		wall_bugle = (RelativeLayout) findViewById(R.id.wall_bugle);
		task_back.setOnClickListener(clickListener);
		// Shown before the request starts; the handler closes it on either message.
		dialog = MainActivity.CreatLoadingDialog(UnionMission.this, null);
		dialog.show();
		shareUtil = new ShareUtil(this);
		userID = shareUtil.GetContent("userid");
		userbean = new UserBean();
		gson = new Gson();
		get_channel();
	}

	private void setlist() {
		// Appends to list rather than clearing it; the list starts empty when the activity is
		// created.
		for (int i = 0; i < imgs.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("img", imgs[i]);
			map.put("text", text[i]);
			map.put("typename", typename[i]);
			map.put("canal", name[i]);
			list.add(map);
		}
		task_wall_list.setAdapter(new TaskWallAdapter(UnionMission.this, list));
		ListViewUtils utils = new ListViewUtils();
		utils.setListViewHeightBasedOnChildren(task_wall_list);
	}

	/**
	 * Posts action=list from a pool thread. A JSON reply sends 273; an empty reply, or one that is
	 * not JSON, sends 290.
	 */
	private void get_channel() {
		try {
			StringBuilder sb = new StringBuilder();
			sb.append("action=").append(URLEncoder.encode("list", "utf-8"));
			final String content = sb.toString();
			final HttpUtils httpUtils = new HttpUtils();
			MainActivity.cachedThreadPool.execute(new Runnable() {
				@Override
				public void run() {
					result = HttpUtils.json(httpUtils.SendPost(HttpUtils.channelUrl, content));
					Log.d("做任务赚钱里的积分墙渠道result", result);
					if (result != null && !result.equals("")) {
						Message message = new Message();
						message.what = 273;
						handler.sendMessage(message);
					} else {
						Message message = new Message();
						message.what = 290;
						handler.sendMessage(message);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Only task_back is handled; clicks from any other view are ignored.
			switch (v.getId()) {
			case R.id.task_back:
				finish();
				break;

			default:
				break;
			}
		}
	};
}
