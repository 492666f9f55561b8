/*
 * Shows the current user's exchange records in a pull-to-refresh list that is fetched from the
 * server one page at a time. init reads the stored user id and sends the first request.
 * get_exchangelist posts UserId, page and size on the shared thread pool, then signals the handler
 * with a success or failure message. The handler parses the JSON "result" array into the parallel
 * arrays time, content, number and success. It then either rebuilds the list and adapter (refresh)
 * or appends to the existing list (load more), and advances page.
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
import com.cyneren.adapter.ExchangeRecordAdapter;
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

public class ExchangeFragment extends Fragment {

	private Context context;
	private Gson gson;

	private TextView dataerror_3;

	private Dialog dialog;

	private ShareUtil shareUtil;
	private String userid;

	private MyListview exchangeList;

	private ArrayList<String> items = new ArrayList<String>();

	private TaskAllBean bean;
	private UserBean userBean;

	/**
	 * Parallel arrays: index i in each one describes the same record, and every parsed response
	 * replaces all of them.
	 */
	private String time[] = null;
	private String content[] = null;
	private String number[] = null;
	private String success[] = null;

	/**
	 * Row maps behind mAdapter; initListView creates the list, and addlist appends to that same
	 * instance.
	 */
	private List<Map<String, Object>> list = null;

	/**
	 * ismore chooses between rebuilding and appending; page is the next page to request, starting
	 * at 1 and reset to 1 on refresh; size is sent as the page size.
	 */
	private boolean ismore = false;
	private int page = 1;
	private int size = 10;

	/**
	 * Raw response text, written on the pool thread and read by the handler once the message
	 * arrives.
	 */
	private String duihuanResult = null;

	private ExchangeRecordAdapter mAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.page_detail_tixian,
				container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// init looks up child views, so it runs here, after onCreateView has returned the inflated
		// layout.
		init(getView());
	}

	private void init(View view) {
		dataerror_3 = (TextView) view.findViewById(R.id.dataerror_3);
		exchangeList = (MyListview) view.findViewById(R.id.tixian_list);
		context = getActivity();

		exchangeList.setPullLoadEnable(true);
		exchangeList.setPullRefreshEnable(true);

		// Loading dialog; the handler cancels it for both the success and the failure message.
		dialog = MainActivity.CreatLoadingDialog(getActivity(), "");
		shareUtil = new ShareUtil(getActivity());
		userid = shareUtil.GetContent("userid");
		userBean = new UserBean();

		bean = new TaskAllBean();
		gson = new Gson();

		// Requests page 1; the reply reaches the UI later, through handler.
		get_exchangelist();

		// duihuanResult is only assigned on the pool thread, so this sees whatever value it holds
		// right now; the handler sets this view's visibility again when a reply comes in.
		if (duihuanResult == null) {
			dataerror_3.setVisibility(View.VISIBLE);
		} else {
			dataerror_3.setVisibility(View.GONE);
		}
	}

	@SuppressWarnings("unchecked")
	private void initListView() {
		// Each map uses the keys time, content, number and state; the new adapter is attached by
		// setadapter, which the handler calls next.
		list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < time.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("time", time[i]);
			map.put("content", content[i]);
			map.put("number", number[i]);
			map.put("state", success[i]);
			list.add(map);
		}
		mAdapter = new ExchangeRecordAdapter(context, list);
	}

	private void addlist() {
		String time[], content[], state[];
		time = this.time;
		content = this.content;
		state = this.success;

		// Adds the latest page's rows to the existing list, so the current adapter shows them
		// after notifyDataSetChanged; these rows carry time, content and state.
		for (int i = 0; i < time.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("time", time[i]);
			map.put("content", content[i]);
			map.put("state", state[i]);
			list.add(map);
		}
	}

	private void setadapter() {
		exchangeList.setAdapter(mAdapter);
		// Refresh resets paging so the next reply rebuilds from page 1; load more keeps page,
		// which the handler already advanced past the last page it showed.
		exchangeList.setXListViewListener(new MyListview.IXListViewListener() {

			@Override
			public void onRefresh() {
				ismore = false;
				page = 1;
				size = 10;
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
			// Form-encoded body such as UserId=...&page=2&size=10; page and size are read now, so
			// later changes do not affect this request.
			final String content = "UserId="
					+ URLEncoder.encode(userid, "utf-8") + "&page="
					+ URLEncoder.encode(page + "", "utf-8") + "&size="
					+ URLEncoder.encode(size + "", "utf-8");
			final HttpUtils httpUtils = new HttpUtils();
			MainActivity.cachedThreadPool.execute(new Runnable() {

				@Override
				public void run() {
					// Runs off the main thread; a null or empty reply sends DEFEAT, anything else
					// sends SUEECSE, and the handler reads duihuanResult itself.
					duihuanResult = HttpUtils.json(httpUtils.SendPost(
							HttpUtils.duihuanUrl, content));
					Log.d("用户明细-兑换记录返回的结果：", String.valueOf(duihuanResult));
					if (duihuanResult == null || duihuanResult.equals("")) {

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
	 * Handler bound to the looper of the thread that constructs the fragment, so views are updated
	 * there rather than on the pool thread.
	 */
	@SuppressWarnings("unchecked")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == StatusManage.SUEECSE) {
				dialog.cancel();
				// The server's success flag decides whether the body is read as records; when it
				// is false, only the list's refresh indicators are stopped.
				userBean = gson.fromJson(duihuanResult, UserBean.class);
				if (userBean.getSuccess()) {
					dataerror_3.setVisibility(View.GONE);
					JsonParser jsonParser = new JsonParser();
					JsonElement result = jsonParser.parse(duihuanResult)
							.getAsJsonObject().get("result");
					// Only an array "result" is handled; any other shape leaves the arrays, the
					// list and page unchanged.
					JsonArray jsonArray = result instanceof JsonArray ? result.getAsJsonArray() : null;
					if (jsonArray != null) {
						Type t = new TypeToken<Map<String, String>>() {
						}.getType();
						number = new String[jsonArray.size()];
						time = new String[jsonArray.size()];
						content = new String[jsonArray.size()];
						success = new String[jsonArray.size()];
						for (int i = 0; i < jsonArray.size(); i++) {
							JsonElement jsonElement = jsonArray.get(i);
							// Each element becomes a string map, which is re-serialized so Gson
							// can map it onto TaskAllBean.
							Map<String, String> list = gson.fromJson(
									jsonElement, t);
							bean = gson.fromJson(gson.toJson(list),
									TaskAllBean.class);
							number[i] = bean.getNumber();
							time[i] = bean.getAddtime();
							content[i] = bean.getIntro();
							success[i] = bean.getSuccess();
						}

						// Example: after a refresh page is 1, so these rows replace the list and
						// page becomes 2; the next load more then asks for page 2 and appends it.
						if (ismore == false) {
							initListView();
							setadapter();

							exchangeList.stopRefresh();
							exchangeList.stopLoadMore();

							String timenow = MyTime.getTime();
							exchangeList.setRefreshTime(timenow);
						} else {
							addlist();

							exchangeList.stopRefresh();
							exchangeList.stopLoadMore();

							String timenow = MyTime.getTime();
							exchangeList.setRefreshTime(timenow);

							mAdapter.notifyDataSetChanged();
						}

						// Advanced only after an array was parsed, so a reply that fails or has no
						// array requests the same page again.
						page++;
					}
				} else {
					exchangeList.stopRefresh();
					exchangeList.stopLoadMore();
					String timenow = MyTime.getTime();
					exchangeList.setRefreshTime(timenow);
				}
			}
			// Missing or empty reply: shows the error view and a failure toast.
			if (msg.what == StatusManage.DEFEAT) {
				dataerror_3.setVisibility(View.VISIBLE);
				dialog.cancel();
				Toast.makeText(context, "获取数据失败", Toast.LENGTH_SHORT)
						.show();
			}
		}
	};
}
