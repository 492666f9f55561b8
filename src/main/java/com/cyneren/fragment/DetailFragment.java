/*
 * Shows a paged list of task records for the stored user id, with pull-to-refresh and
 * pull-to-load-more. init reads the user id and calls get_alllist, which posts page and size from
 * a pool thread, stores the reply in detailResult and signals the handler with 273 or 290. On 273
 * the handler parses the result array into the point, time and content arrays. Depending on
 * isMore, it then builds a fresh list and adapter or appends to the existing list, and it advances
 * page. The listener set in setadapter sets isMore and page before each new request.
 */
package com.cyneren.fragment;

import android.annotation.SuppressLint;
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
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.zhwl.bean.TaskAllBean;
import com.zhwl.bean.UserBean;
import com.sollevia.yoyu.MainActivity;
import com.sollevia.yoyu.R;
import com.cyneren.adapter.DetailAllAdapter;
import com.cyneren.listviewrefresh.MyListview;
import com.cyneren.listviewrefresh.MyListview.IXListViewListener;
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
 * @className：DetailFragment
 * @describe：全部任务记录
 */
public class DetailFragment extends Fragment {

	private TextView dataerror_1;
	private MyListview detailList;
	private Gson gson;
	private String userid;
	private ShareUtil shareUtil;
	private UserBean userBean;
	private TaskAllBean bean;
	private Dialog dialog;
	/**
	 * These hold only the latest page parsed by the handler; initListView and addlist copy them
	 * into list, and each reply overwrites them.
	 */
	private String[] point = null;
	private String[] time = null;
	private String[] content = null;
	private String[] user;
	private DetailAllAdapter mAdapter;
	private String detailResult = null;
	private List<Map<String, Object>> list = null;
	/**
	 * false makes the next reply replace the list and true makes it append; the refresh and
	 * load-more callbacks set it.
	 */
	private boolean isMore = false;
	/**
	 * page is the next page to request: it starts at 1, rises by one after each reply that carries
	 * a result array, and returns to 1 on refresh. For example, after the first load and two
	 * load-mores the next request asks for page 4.
	 */
	private int page = 1, size = 10;
	private Context context;

	@SuppressWarnings("deprecation")
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		// Runs on the main thread, where the list views may be touched; the pool thread only sends
		// it 273 or 290 after writing detailResult.
		public void handleMessage(Message msg) {
			if (msg.what == 273) {
				dialog.cancel();
				userBean = gson.fromJson(detailResult, UserBean.class);
				// The reply is first read as a UserBean only to check its success flag; the result
				// array is then read again directly from the JSON tree.
				if (userBean.getSuccess()) {
					dataerror_1.setVisibility(View.GONE);
					JsonParser jsonParser = new JsonParser();
					JsonElement jsonElement = jsonParser.parse(detailResult);
					JsonObject jsonObj = jsonElement.getAsJsonObject();
					// If result is absent or is not an array, the list, the refresh indicators and
					// page are all left unchanged.
					JsonArray jsonArray = jsonObj.get("result") instanceof JsonArray ? jsonObj.getAsJsonArray("result") : null;
					if (jsonArray != null) {
						Type type = new TypeToken<Map<String, String>>() {
						}.getType();
						point = new String[jsonArray.size()];
						time = new String[jsonArray.size()];
						content = new String[jsonArray.size()];
						for (int i = 0; i < jsonArray.size(); i++) {
							JsonElement jsonElement1 = jsonArray.get(i);
							// Each element is read as a string map and serialised again so Gson
							// can bind it to TaskAllBean; only point, addtime and intro are kept.
							Map<String, String> map = gson.fromJson(jsonElement1, type);
							bean = gson.fromJson(gson.toJson(map),
									TaskAllBean.class);
							point[i] = bean.getPoint();
							time[i] = bean.getAddtime();
							content[i] = bean.getIntro();
						}
						// A refresh replaces the list and the adapter, and setadapter attaches
						// both again. A load-more appends to the list and notifies the existing
						// adapter, so it relies on mAdapter created by an earlier replace.
						if (isMore == false) {
							initListView();
							setadapter();
							detailList.stopRefresh();
							detailList.stopLoadMore();
							String time = MyTime.getTime();
							detailList.setRefreshTime(time);
						} else {
							addlist();
							detailList.stopRefresh();
							detailList.stopLoadMore();
							String time = MyTime.getTime();
							detailList.setRefreshTime(time);
							mAdapter.notifyDataSetChanged();
						}
						page++;
					}
				} else if (userBean.getAll() == null) {
					detailList.stopRefresh();
					detailList.stopLoadMore();
					String time = MyTime.getTime();
					detailList.setRefreshTime(time);
				}
			}
			// An empty reply, or one that is not JSON, shows the error text and a toast.
			if (msg.what == 290) {
				dataerror_1.setVisibility(View.VISIBLE);
				dialog.cancel();
				Toast.makeText(context, "获取数据失败", Toast.LENGTH_SHORT)
						.show();
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.page_detail_all, container,
				false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init(getView());
	}

	private void init(View v) {
		dataerror_1 = (TextView) v.findViewById(R.id.dataerror_1);
		detailList = (MyListview) v.findViewById(R.id.detail_list);
		context = getActivity();
		detailList.setPullLoadEnable(true);
		detailList.setPullRefreshEnable(true);
		dialog = MainActivity.CreatLoadingDialog(getActivity(), "");
		shareUtil = new ShareUtil(getActivity());
		userid = shareUtil.GetContent("userid");
		userBean = new UserBean();
		bean = new TaskAllBean();
		gson = new Gson();
		get_alllist();
		if (detailResult == null) {
			dataerror_1.setVisibility(View.VISIBLE);
		} else {
			dataerror_1.setVisibility(View.GONE);
		}
	}

	private void initListView() {
		// Starts a new list, so a refresh drops the rows from earlier pages.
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

	private void addlist() {
		for (int i = 0; i < time.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("time", time[i]);
			map.put("content", content[i]);
			map.put("point", point[i]);
			list.add(map);
		}
	}

	private void setadapter() {
		detailList.setAdapter(mAdapter);
		detailList.setXListViewListener(new IXListViewListener() {
			@Override
			public void onRefresh() {
				// Refresh goes back to replace mode and to the first page of 10 before it
				// requests.
				isMore = false;
				page = 1;
				size = 10;
				get_alllist();
			}

			@Override
			public void onLoadMore() {
				isMore = true;
				get_alllist();
			}
		});
	}

	private void get_alllist() {
		try {
			StringBuilder sb = new StringBuilder();
			sb.append("action=").append(URLEncoder.encode("list", "utf-8"))
					.append("&UserId=")
					.append(URLEncoder.encode(userid, "utf-8"))
					.append("&page=")
					.append(URLEncoder.encode(page + "", "utf-8"))
					.append("&size=")
					.append(URLEncoder.encode(size + "", "utf-8"));
			final String content = sb.toString();
			Log.d("全部任务请求的数据：", content);
			final HttpUtils httpUtils = new HttpUtils();
			MainActivity.cachedThreadPool.execute(new Runnable() {
				@Override
				public void run() {
					// detailResult is written on the pool thread and read later by the handler;
					// the message is sent only after the write.
					detailResult = HttpUtils.json(httpUtils
							.SendPost(HttpUtils.AllUrl, content));
					Log.d("用户明细--全部任务记录结果：", detailResult);
					if (detailResult != null && !detailResult.equals("")) {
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
}
