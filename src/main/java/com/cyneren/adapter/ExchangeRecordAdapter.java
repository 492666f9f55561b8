/*
 * Binds record maps with time, content and state keys to list rows. The constructor keeps the
 * caller's list, getCount and getItem read it by position, and getView fills a row from the map at
 * that position. That row is either recycled or newly inflated, and getView turns the state code
 * into a label and a colour.
 */
package com.cyneren.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollevia.yoyu.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 提现记录adapter
 * 
 */
public class ExchangeRecordAdapter extends BaseAdapter {
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private LayoutInflater mInflater = null;
	@SuppressWarnings("unused")
	private Context context;

	/**
	 * Stores the caller's list itself rather than a copy, so rows added to it later appear once
	 * the adapter is notified that its data changed.
	 */
	public ExchangeRecordAdapter(Context context, List<Map<String, Object>> list) {
		this.context = context;
		this.list = list;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so an id names a row only until the list changes.
		return position;
	}

	/**
	 * Caches one row's child views in that row's tag, so a reused row skips the findViewById
	 * lookups.
	 */
	private class ViewHolder {
		RelativeLayout layout;
		ImageView img;
		TextView text;// 标头
		TextView content_text;// 内容
		TextView time_text;// 时间
		TextView state_text;// 状态
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A null convertView means no row is available for reuse, so one is inflated and its views
		// are looked up once; otherwise the holder stored by setTag is read back.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item, null);
			holder = new ViewHolder();
			holder.layout = (RelativeLayout) convertView.findViewById(R.id.wall_dianle);
			holder.img = (ImageView) convertView.findViewById(R.id.headimg);
			holder.text = (TextView) convertView.findViewById(R.id.name);
			holder.time_text = (TextView) convertView.findViewById(R.id.time);
			holder.content_text = (TextView) convertView
					.findViewById(R.id.detail);
			holder.state_text = (TextView) convertView
					.findViewById(R.id.remark);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Map<String, Object> map = list.get(position);
		String number = (String) map.get("number");
		String time = (String) map.get("time");
		String content = (String) map.get("content");
		String state = (String) map.get("state");
		
		holder.text.setText("我");
		holder.time_text.setText(time);
		// content is treated as HTML markup and shown as styled text.
		Spanned spanned = Html.fromHtml(content);
		holder.content_text.setText(spanned);
		// State codes 0 to 3 each set a label and a colour; any other value sets neither, so a
		// reused row keeps the label and colour of the record it last showed.
		if (state.equals("0")) {
			holder.state_text.setText("申请中");
			holder.state_text.setTextColor(holder.state_text.getResources()
					.getColor(R.color.blue));
		} else if (state.equals("1")) {
			holder.state_text.setText("同意申请");
			holder.state_text.setTextColor(holder.state_text.getResources()
					.getColor(R.color.green));
		} else if (state.equals("2")) {
			holder.state_text.setText("已汇款");
			holder.state_text.setTextColor(holder.state_text.getResources()
					.getColor(R.color.green));
		} else if (state.equals("3")) {
			holder.state_text.setTextColor(holder.state_text.getResources()
					.getColor(R.color.yellow));
			holder.state_text.setText("已拒绝");
		}
		return convertView;
	}
}
