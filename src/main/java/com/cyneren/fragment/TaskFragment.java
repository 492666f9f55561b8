/*
 * Lists the user's task records, with time and points, in a pull-to-refresh list that is fetched
 * page by page. init reads the user id and calls get_tasklist. That method posts action, UserId,
 * page and size on a shared pool thread, stores the reply in taskResult and sends the handler 273
 * or 290. On a successful, array-valued result, the handler fills time and point for each record,
 * then rebuilds or appends the rows depending on ismore, and advances page. The listeners attached
 * in setadapter reset or keep the paging state before each new request.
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
import com.zhwl.bean.TaskDetailBean;
import com.zhwl.bean.UserBean;
import com.sollevia.yoyu.MainActivity;
import com.sollevia.yoyu.R;
import com.cyneren.adapter.TaskDetailAdapter;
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
 * 用户明细-任务明细
 * 
 *
 */
public class TaskFragment extends Fragment {
	/**
	 * 全局变量
	 */
	private MyListview taskList;
	private TaskDetailAdapter mAdapter;
	private Context context;
	private Dialog dialog;
	private TextView dataerror;

	/**
	 * json数据解析
	 */
	private TaskDetailBean bean;
	private UserBean userBean;
	private Gson gson;
	/**
	 * 共享变量
	 */
	private ShareUtil shareUtil;
	
	private String userid;
	/**
	 * Arrays rebuilt for each reply and indexed by record; time and point are filled per record
	 * and copied into the rows.
	 */
	private String[] time = null;
	private String[] content = null;
	private String[] point = null;
	/**
	 * Rows behind mAdapter, keyed time and point; replaced on a first load or refresh and appended
	 * to on load-more.
	 */
	private List<Map<String, Object>> list = null;
	private boolean ismore = false;
	/**
	 * Page requested next, starting at 1; it rises by one after each array-valued reply and goes
	 * back to 1 on refresh. size is sent along with it on every request.
	 */
	private int page = 1;
	private int size = 10;
	/**
	 * Set on the pool thread before the handler is messaged, then parsed by the handler.
	 */
	private String taskResult = null;

	/**
	 * 接收数据（273：请求成功，290：请求失败）
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 273) {
				dialog.cancel();
				userBean = gson.fromJson(taskResult, UserBean.class);
				// The error text is hidden only when the server reports success; an unsuccessful
				// reply keeps the text's current visibility and shows no toast.
				if (userBean.getSuccess()) {
					dataerror.setVisibility(View.GONE);
					JsonParser parser = new JsonParser();
					JsonElement result = parser.parse(taskResult)
							.getAsJsonObject().get("result");
					// A missing or non-array result skips the list update and leaves page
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
							// 转化为TaskDetailBean对象
							bean = gson.fromJson(gson.toJson(retMap),
									TaskDetailBean.class);
							// getPoints supplies the point column; each record gets its own time
							// and point at index i.
							point[i] = bean.getPoints();
							time[i] = bean.getAddtime();
						}

						// First load or refresh: new rows and a new adapter drop earlier pages,
						// and setadapter attaches the listeners again.
						if (!ismore) {
							initListView();
							setadapter();
							taskList.stopRefresh();
							taskList.stopLoadMore();
							String str = MyTime.getTime();
							taskList.setRefreshTime(str);
						} else {
							// Load-more: append the new page's rows and notify the adapter so they
							// appear.
							addlist();
							taskList.stopRefresh();
							taskList.stopLoadMore();
							String str = MyTime.getTime();
							taskList.setRefreshTime(str);
							mAdapter.notifyDataSetChanged();
						}
						page += 1;
					}
				} else {
					taskList.stopRefresh();
					taskList.stopLoadMore();
					String str = MyTime.getTime();
					taskList.setRefreshTime(str);
				}
			}
			// Sent when the reply is null or empty.
			if (msg.what == 290) {
				dataerror.setVisibility(View.VISIBLE);
				dialog.cancel();
				Toast.makeText(context, "获取数据失败", Toast.LENGTH_SHORT)
						.show();
			}

		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.page_detail_renwu, container,
				false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init(getView());
	}

	/**
	 * Runs from onActivityCreated, once getView() returns the inflated layout; userid is read
	 * before the first request because get_tasklist encodes it.
	 */
	private void init(View view) {
		dataerror = (TextView) view.findViewById(R.id.dataerror);
		taskList = (MyListview) view.findViewById(R.id.renwu_list);
		context = getActivity();
		taskList.setPullLoadEnable(true);
		taskList.setPullRefreshEnable(true);
		dialog = MainActivity.CreatLoadingDialog(getActivity(), "");
		
		// 实例化工具类
		shareUtil = new ShareUtil(getActivity());
		// 获取用户id
		userid = shareUtil.GetContent("userid");

		/**
		 * 按返回值解析json
		 */
		userBean = new UserBean<List<TaskDetailBean>>();
		// 实例化TaskDetailBean
		bean = new TaskDetailBean();
		// 实例化Gson
		gson = new Gson();

		// The request is asynchronous, so taskResult is usually still null at the check below, and
		// the handler sets the final visibility of the error text.
		get_tasklist();
		
		//用于是否显示数据加载失败的文本
		if (taskResult == null) {
			dataerror.setVisibility(View.VISIBLE);
		} else {
			dataerror.setVisibility(View.GONE);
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
			map.put("point", point[i]);
			list.add(map);
		}
		mAdapter = new TaskDetailAdapter(context, list);
	}

	/**
	 * 加载更多时更新list
	 */
	private void addlist() {
		for (int i = 0; i < time.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("time", time[i]);
			map.put("point", point[i]);
			list.add(map);
		}
	}

	/**
	 * 添加适配器
	 */
	private void setadapter() {
		taskList.setAdapter(mAdapter);
		// 设置监听器
		taskList.setXListViewListener(new MyListview.IXListViewListener() {
					@Override
					public void onRefresh() {
						// Refresh restores page 1 and size 10 before requesting; load-more keeps
						// page, which already points to the next unseen page.
						ismore = false;
						page = 1;
						size = 10;
						get_tasklist();
					}
					@Override
					public void onLoadMore() {
						ismore = true;
						get_tasklist();
					}
				});

	}

	/**
	 * 总任务明细
	 */
	private void get_tasklist() {
		try {
			// The form body is action, UserId, page and size, each URL-encoded as UTF-8; if userid
			// is null, encode throws and the catch swallows it, so no request runs.
			final String content = "action="
					+ URLEncoder.encode("list", "utf-8")
					+ "&"
					+ "UserId="
					+ URLEncoder.encode(userid, "utf-8")
					+ "&"
					+ "page="
					+ URLEncoder.encode(page + "", "utf-8")
					+ "&"
					+ "size="
					+ URLEncoder.encode(size + "", "utf-8");
			final HttpUtils httpUtils = new HttpUtils();
			MainActivity.cachedThreadPool.execute(new Runnable() {
				public void run() {
					// HttpUtils.json processes the raw response; a null or empty result leads to
					// 290.
					taskResult = HttpUtils.json(httpUtils.SendPost(
							HttpUtils.recordUrl, content));
					Log.d("用户明细-任务记录返回的结果：", String.valueOf(taskResult));
					if (taskResult == null || taskResult.equals("")) {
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
