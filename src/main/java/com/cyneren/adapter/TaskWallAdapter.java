package com.cyneren.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollevia.yoyu.R;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Map;

/**
 * 积分墙渠道adapter：图片、渠道名、类型、介绍
 * 
 */
public class TaskWallAdapter extends BaseAdapter {
	private List<Map<String, Object>> list;
	private LayoutInflater mInflater = null;
	private Context context;

	public TaskWallAdapter(Context context, List<Map<String, Object>> list) {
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
		return position;
	}

	private class ViewHolder {
		ImageView img;// 渠道图片
		TextView canal;// 渠道名
		TextView typename;// 类型
		TextView text;// 介绍
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.page_wall_item, null);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.wall_img);
			holder.canal = (TextView) convertView.findViewById(R.id.wall_name);
			holder.typename = (TextView) convertView.findViewById(R.id.wall_title_text);
			holder.text = (TextView) convertView.findViewById(R.id.wall_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Map<String, Object> map = list.get(position);
		Picasso.with(context).load((String) map.get("img")).into(holder.img);
		holder.canal.setText((String) map.get("canal"));
		holder.typename.setText((String) map.get("typename"));
		holder.text.setText((String) map.get("text"));
		return convertView;
	}
}
