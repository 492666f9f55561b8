/*
 * Shows the signed-in user's reward records in a pull-to-refresh list, loaded page by page from a
 * remote endpoint. init reads the user id and calls get_exchangelist. That method posts the form
 * on a shared pool thread, stores the reply in rewardResult and sends the handler 273 for a
 * non-empty reply or 290 for a null or empty one. The handler parses the reply's result array into
 * three parallel arrays, then either rebuilds the rows and adapter or appends to them, depending
 * on ismore. The refresh and load-more listeners, attached in setadapter, set ismore and page
 * before each new request.
 */
package com.cyneren.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.zhwl.bean.TaskAllBean;
import com.zhwl.bean.UserBean;
import com.sollevia.yoyu.MainActivity;
import com.sollevia.yoyu.R;
import com.cyneren.adapter.DetailAllAdapter;
import com.cyneren.listviewrefresh.MyListview;
import com.cyneren.utils.HttpUtils;
import com.cyneren.utils.MyTime;
import com.cyneren.utils.ShareUtil;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 奖励明细
 * 
 *
 */
public class RewardDetailFragment extends Fragment {

	private MyListview invitedetail_list;
	private DetailAllAdapter mAdapter;

	private Context context;
	private ShareUtil shareUtil;
	private Dialog dialog;

	private TaskAllBean bean;
	private UserBean userBean;
	private Gson gson;
	private TextView dataerror_5;

	/**
	 * Parallel arrays rebuilt for each reply, where index i of time, content and point describes
	 * the same record; their values are then copied into list.
	 */
	private String[] time = null;
	private String[] content = null;
	private String[] point = null;
	/**
	 * Rows behind mAdapter, keyed time, content and point; created anew on a first load or refresh
	 * and appended to on load-more.
	 */
	private List<Map<String, Object>> list = null;
	private boolean ismore = false;
	private boolean isOK = false;
	/**
	 * Next page to request, starting at 1, and it advances only after a reply whose result is an
	 * array; e.g. the first load asks for page 1 and leaves page=2, so the next load-more asks for
	 * page 2.
	 */
	private int page = 1;
	private int size = 10;
	private String userid;
	/**
	 * Written on the pool thread before the message is sent and read by the handler afterwards, so
	 * the handler parses the reply that triggered it.
	 */
	private String rewardResult;

	/**
	 * 接收数据（273：请求成功，290：请求失败）
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 273) {
				dialog.cancel();
				dataerror_5.setVisibility(View.GONE);
				// The UserBean is used only for its success flag; the records are read separately
				// from the raw JSON below.
				userBean = gson.fromJson(rewardResult, UserBean.class);
				if (userBean.getSuccess()) {
					JsonParser parser = new JsonParser();
					JsonElement result = parser.parse(rewardResult)
							.getAsJsonObject().get("result");
					// A missing or non-array result skips all list updates and leaves page
					// unchanged.
					JsonArray array = result instanceof JsonArray ? result.getAsJsonArray() : null;
					if (array != null) {
						Type type = new TypeToken<Map<String, String>>() {
						}.getType();
						point = new String[array.size()];
						time = new String[array.size()];
						content = new String[array.size()];
						for (int i = 0; i < array.size(); i++) {
							// 在json中依次读取每一条记录
							JsonElement element = array.get(i);
							// 转化为Map<String, String>
							Map<String, String> retMap = gson.fromJson(
									element, type);
							// 转化为TaskAllBean对象
							bean = gson.fromJson(gson.toJson(retMap),
									TaskAllBean.class);
							point[i] = bean.getPoint();
							time[i] = bean.getAddtime();
							content[i] = bean.getIntro();
						}
						
						// First load or refresh: build fresh rows and a new adapter, so earlier
						// pages are dropped; setadapter also attaches the listeners again.
						if (!ismore) {
							initListView();
							setadapter();
							invitedetail_list.stopRefresh();
							invitedetail_list.stopLoadMore();
							String str = MyTime.getTime();
							invitedetail_list.setRefreshTime(str);
						} else {
							// Load-more: append this page's rows to the existing list and notify
							// the adapter so the list redraws.
							addlist();
							invitedetail_list.stopRefresh();
							invitedetail_list.stopLoadMore();
							String str = MyTime.getTime();
							invitedetail_list.setRefreshTime(str);
							mAdapter.notifyDataSetChanged();
						}
						page += 1;
					}
				} else {
					// When the server reports no success, only the pull indicators stop and a
					// toast appears; the rows already shown stay as they are.
					invitedetail_list.stopRefresh();
					invitedetail_list.stopLoadMore();
					String str = MyTime.getTime();
					invitedetail_list.setRefreshTime(str);
					Toast.makeText(context, "暂时没有更多记录", Toast.LENGTH_SHORT)
							.show();
				}
			}
			if (msg.what == 290) {
				dialog.cancel();
				dataerror_5.setVisibility(View.VISIBLE);
				Toast.makeText(context, "获取数据失败", Toast.LENGTH_SHORT)
						.show();
			}

		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.page_yaoqing_jiangli,
				container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init(getView());
	}

	/**
	 * Called from onActivityCreated, when getView() is set; userid must be read here before the
	 * first request because get_exchangelist encodes it.
	 */
	private void init(View view) {
		dataerror_5 = (TextView) view.findViewById(R.id.dataerror_5);
		invitedetail_list = (MyListview) view.findViewById(R.id.invitereward_list);
		context = getActivity();
		
		invitedetail_list.setPullLoadEnable(true);
		invitedetail_list.setPullRefreshEnable(true);
		dialog = MainActivity.CreatLoadingDialog(getActivity(), "");
		
		// 实例化工具类
		shareUtil = new ShareUtil(getActivity());
		// 获取用户id
		userid = shareUtil.GetContent("userid");
		
		/**
		 * 按返回值解析json
		 */
		userBean = new UserBean<List<TaskAllBean>>();
		// 实例化TaskAllBean
		bean = new TaskAllBean();
		// 实例化Gson
		gson = new Gson();

		// The request runs asynchronously, so rewardResult is usually still null at the check
		// below; the handler then sets the error text's visibility once the reply arrives.
		get_exchangelist();
		
		//用于是否显示数据加载失败的文本
		if (rewardResult == null) {
			dataerror_5.setVisibility(View.VISIBLE);
		} else {
			dataerror_5.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化listview的数据
	 */
	private void initListView() {
		list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < time.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("time", time[i]);
			map.put("content", content[i]);
			map.put("point", point[i]);
			list.add(map);
		}
		mAdapter = new DetailAllAdapter(context, list);
	}

	/**
	 * 加载更多时更新list
	 */
	private void addlist() {
		for (int i = 0; i < time.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("time", time[i]);
			map.put("content", content[i]);
			map.put("point", point[i]);
			list.add(map);
		}
	}

	/**
	 * 添加适配器
	 */
	private void setadapter() {
		invitedetail_list.setAdapter(mAdapter);

		// 设置监听器
		invitedetail_list.setXListViewListener(new MyListview.IXListViewListener() {
					@Override
					public void onRefresh() {
						// Refresh restarts at page 1 and rebuilds the rows; load-more keeps page,
						// which already points past the last loaded page.
						ismore = false;
						page = 1;
						get_exchangelist();
					}
					@Override
					public void onLoadMore() {
						ismore = true;
						get_exchangelist();
					}
				});

	}

	/**
	 * 获取邀请奖励详情
	 */
	private void get_exchangelist() {
		try {
			// The form body has action, UserId and page, each URL-encoded as UTF-8; a null userid
			// makes URLEncoder.encode throw, and the catch below swallows it, so no request is
			// sent.
			final String content = "action="
					+ URLEncoder.encode("divided",
							"utf-8")
					+ "&"
					+ "UserId="
					+ URLEncoder.encode(userid,
							"utf-8")
					+ "&"
					+ "page="
					+ URLEncoder.encode(page + "",
							"utf-8");
			final HttpUtils httpUtils = new HttpUtils();
			MainActivity.cachedThreadPool.execute(new Runnable() {
				public void run() {
					rewardResult = HttpUtils.json(httpUtils.SendPost(
							HttpUtils.RewardUrl, content));
					Log.d("奖励明细返回的结果：", String.valueOf(rewardResult));
					if (rewardResult == null || rewardResult.equals("")) {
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
}
