/*
 * Shows the user's invite records (time, description and points) in a pull-to-refresh list that
 * loads one page at a time. init reads the stored user id and starts the first request.
 * get_exchangelist posts action=count, UserId and page to the invite endpoint on the shared thread
 * pool and reports success or failure to the handler. The handler turns the "result" array into
 * the parallel arrays time, content and point. It then rebuilds the list for a refresh or appends
 * to it for a load more, and advances page. When the server reports failure, it stops the list
 * indicators and shows a no-more-records toast.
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
import com.cyneren.manager.StatusManage;
import com.cyneren.utils.HttpUtils;
import com.cyneren.utils.MyTime;
import com.cyneren.utils.ShareUtil;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InviteDetailFragment extends Fragment {

	private Context context;
	private Gson gson;

	private TextView dataerror_4;

	private Dialog dialog;

	private ShareUtil shareUtil;
	private String userid;

	private MyListview detailList;

	private TaskAllBean bean;

	/**
	 * Parallel arrays that share an index per record; every parsed reply replaces all of them.
	 */
	private String time[] = null;
	private String content[] = null;
	private String point[] = null;

	/**
	 * Rows shown by mAdapter; created in initListView and extended by addlist.
	 */
	private List<Map<String, Object>> list = null;

	/**
	 * ismore picks rebuild or append; page is the next page to fetch and is reset to 1 on refresh;
	 * size is not part of the request here.
	 */
	private boolean ismore = false;
	private int page = 1;
	private int size = 10;

	/**
	 * Reply text, set on the pool thread and read by the handler.
	 */
	private String yResult;

	private DetailAllAdapter mAdapter;
	private UserBean userBean;

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.page_invite_detail,
				container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView, so getView returns the inflated layout that init searches.
		init(getView());
	}

	private void init(View view) {
		dataerror_4 = (TextView) view.findViewById(R.id.dataerror_4);
		detailList = (MyListview) view.findViewById(R.id.invitedetail_list);
		context = getActivity();
		
		detailList.setPullLoadEnable(true);
		detailList.setPullRefreshEnable(true);
		
		// Loading dialog; the handler cancels it when either message arrives.
		dialog = MainActivity.CreatLoadingDialog(getActivity(), "");
		shareUtil = new ShareUtil(getActivity());
		userid = shareUtil.GetContent("userid");
		userBean = new UserBean();
		gson = new Gson();
		bean = new TaskAllBean();
		// Starts loading page 1; the records are shown later, by the handler.
		get_exchangelist();

		// yResult is assigned only by the background task, so this reflects its value at this
		// moment; the handler updates the same view once the reply arrives.
		if (yResult == null) {
			dataerror_4.setVisibility(View.VISIBLE);
		} else {
			dataerror_4.setVisibility(View.GONE);
		}
	}

	@SuppressWarnings("unchecked")
	private void initListView() {
		// Each row map holds time, content and point from the same index of the three arrays.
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
		String t[], c[], p[];
		t = time;
		c = content;
		p = point;

		// Appends the new page's rows to the existing list; the handler then calls
		// notifyDataSetChanged so the current adapter redraws.
		for (int i = 0; i < t.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("time", t[i]);
			map.put("content", c[i]);
			map.put("point", p[i]);
			list.add(map);
		}
	}

	private void setadapter() {
		detailList.setAdapter(mAdapter);
		// Refresh returns to page 1 and rebuilds; load more requests the page the handler has
		// already advanced to.
		detailList.setXListViewListener(new MyListview.IXListViewListener() {

			@Override
			public void onRefresh() {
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
	
	private void get_exchangelist() {
		try {
			// Body such as action=count&UserId=...&page=3, with each value URL-encoded as UTF-8.
			final String content = "action=" + URLEncoder.encode("count", "utf-8") + "&UserId="
					+ URLEncoder.encode(userid, "utf-8") + "&page="
					+ URLEncoder.encode(page + "", "utf-8");
			final HttpUtils httpUtils = new HttpUtils();
			MainActivity.cachedThreadPool.execute(new Runnable() {

				@Override
				public void run() {
					// Blocking POST on the pool thread; a null or empty reply becomes DEFAULT,
					// anything else SUEECSE.
					yResult = HttpUtils.json(httpUtils.SendPost(HttpUtils.inviteUrl,
							content));
					Log.d("邀请好朋友-邀请明细返回的结果：", String.valueOf(yResult));
					if (yResult == null || yResult.equals("")) {

						Message message = new Message();
						message.what = StatusManage.DEFEAT;
						handler.sendMessage(message);
					} else {
						Message message = new Message();
						message.what = StatusManage.SUEECSE;
						handler.sendMessage(message);
					}

				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Created with the looper of the constructing thread, so all view changes below run on that
	 * thread.
	 */
	@SuppressWarnings("unchecked")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == StatusManage.SUEECSE) {
				dialog.cancel();
				// The success flag gates parsing; when it is false, the else branch stops the
				// indicators and shows a toast.
				userBean = gson.fromJson(yResult, UserBean.class);
				if(userBean.getSuccess()){
					dataerror_4.setVisibility(View.GONE);
					JsonParser jsonParser = new JsonParser();
					JsonElement result = jsonParser.parse(yResult)
							.getAsJsonObject().get("result");
					// A "result" that is not an array is ignored, so the list and page stay as
					// they were.
					JsonArray jsonArray = result instanceof JsonArray ? result.getAsJsonArray() : null;
					if (jsonArray != null) {
						Type t = new TypeToken<Map<String, String>>() {
						}.getType();

						point = new String[jsonArray.size()];
						time = new String[jsonArray.size()];
						content = new String[jsonArray.size()];

						for (int i = 0; i < jsonArray.size(); i++) {
							JsonElement jsonElement = jsonArray.get(i);
							Map<String, String> list = gson.fromJson(
									jsonElement, t);
							// Element goes through a string map and back to JSON so that Gson
							// fills TaskAllBean from it.
							bean = gson.fromJson(gson.toJson(list),
									TaskAllBean.class);

							point[i] = bean.getPoint();
							time[i] = bean.getAddtime();
							content[i] = bean.getIntro();
						}

						// Example: the first reply holds page 1, so the list is rebuilt and page
						// becomes 2; a later load more fetches page 2 and appends it.
						if (ismore == false) {
							initListView();
							setadapter();

							detailList.stopRefresh();
							detailList.stopLoadMore();

							String timenow = MyTime.getTime();
							detailList.setRefreshTime(timenow);
						} else {
							addlist();

							detailList.stopRefresh();
							detailList.stopLoadMore();

							String timenow = MyTime.getTime();
							detailList.setRefreshTime(timenow);

							mAdapter.notifyDataSetChanged();
						}

						// Increments only after an array was parsed, so a reply that yields no
						// rows leaves the next request on the same page.
						page++;
					}
				}else {
					detailList.stopRefresh();
					detailList.stopLoadMore();

					String timenow = MyTime.getTime();
					detailList.setRefreshTime(timenow);
					Toast.makeText(context, "暂时没有更多记录", Toast.LENGTH_SHORT).show();
				}
			}
			// No reply body: shows the error view, closes the dialog and shows a failure toast.
			if (msg.what == StatusManage.DEFEAT) {
				dataerror_4.setVisibility(View.VISIBLE);
				dialog.cancel();
				Toast.makeText(context, "获取数据失败", Toast.LENGTH_SHORT).show();
			}
		}
	};
}
