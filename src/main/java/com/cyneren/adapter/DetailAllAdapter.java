package com.cyneren.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sollevia.yoyu.R;

import java.util.List;
import java.util.Map;

/**
 * 全部记录adapter：时间、内容（HTML）、积分
 * 
 */
public class DetailAllAdapter extends BaseAdapter {
	private List<Map<String, Object>> list;
	private LayoutInflater mInflater = null;

	/**
	 * Keeps the caller's list itself, so rows added to it appear after notifyDataSetChanged.
	 */
	public DetailAllAdapter(Context context, List<Map<String, Object>> list) {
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
		return position;
	}

	private class ViewHolder {
		TextView text;// 标头
		TextView content_text;// 内容
		TextView time_text;// 时间
		TextView point_text;// 积分
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item, null);
			holder = new ViewHolder();
			holder.text = (TextView) convertView.findViewById(R.id.name);
			holder.time_text = (TextView) convertView.findViewById(R.id.time);
			holder.content_text = (TextView) convertView.findViewById(R.id.detail);
			holder.point_text = (TextView) convertView.findViewById(R.id.remark);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Map<String, Object> map = list.get(position);
		holder.text.setText("我");
		holder.time_text.setText((String) map.get("time"));
		// Task rows have no content; the line stays empty for them.
		String content = (String) map.get("content");
		holder.content_text.setText(content == null ? "" : Html.fromHtml(content));
		holder.point_text.setText((String) map.get("point"));
		return convertView;
	}
}
