package com.cyneren.adapter;

import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * 任务记录adapter：时间、积分
 * 
 */
public class TaskDetailAdapter extends DetailAllAdapter {

	public TaskDetailAdapter(Context context, List<Map<String, Object>> list) {
		super(context, list);
	}
}
