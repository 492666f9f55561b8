/*
 * Keeps one static list of open activities, each stored as a map with a "name" label and its
 * "context". Callers register with AddActivity, then close one entry, every entry, or every entry
 * but "Main_Activity". Each close calls finish() and drops the entry.
 */
package com.cyneren.manager;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActManage {
	/**
	 * Entries stay in the order they were added, and duplicates are kept. Every context must be an
	 * Activity, because the close methods cast it.
	 */
	public static List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	/**
	 * map对象, name-该对象的名字，context-该对象所在的acitivity
	 */
	public static void AddActivity(String ActivityName, Context context) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("name", ActivityName);
		map.put("context", context);
		list.add(map);
	}

	/**
	 * 删除所有Acitivity
	 */
	public static void DeleteActivity() {
		for (int i = 0; i < list.size(); i++) {
			Context context = (Context) list.get(i).get("context");
			((Activity) context).finish();
		}
		list.clear();
		list = null;
		list = new ArrayList<Map<String, Object>>();
	}

	/**
	 * 删除除了MainActivity其它的Activity
	 */
	public static void DeleteOtherActivity() {
		for (int i = 0; i < list.size(); i++) {
			Map<String, Object> map = list.get(i);
			if (!((String) map.get("name")).equals("Main_Activity")) {
				Context context = (Context) map.get("context");
				((Activity) context).finish();
				list.remove(i);
				// Stepping i back makes the next pass check the entry that slid into slot i. With
				// [A, Main_Activity, B], A is removed, Main_Activity is then checked at index 0
				// and kept, and B is removed.
				i--;
			}
		}
	}

	// 关闭Activity
	public static void RemoveActivity(String ActivityName) {
		for (int i = 0; i < list.size(); i++) {
			Map<String, Object> map = list.get(i);
			String name = (String) map.get("name");
			if (name.equals(ActivityName)) {
				Context context = (Context) map.get("context");
				((Activity) context).finish();
				list.remove(i);
				// Only the first entry with that name is closed; any later entries with the same
				// name stay in the list.
				break;
			}
		}
	}

	/**
	 * 测试当前存在的Activity
	 */
	public static void TestActivity() {
		for (int i = 0; i < list.size(); i++) {
			String name = (String) list.get(i).get("name");
			System.out.println(name);
		}
	}

	/**
	 * 刷新所有Activity
	 */
	public static void RefreshActivity() {
		for (int i = 0; i < list.size(); i++) {
			Context context = (Context) list.get(i).get("context");
		}
	}
}
