/*
 * Wraps a single private SharedPreferences file named "birtto". Every write commits synchronously,
 * and reads of missing keys return null or false. String arrays are stored as one "#"-joined
 * value.
 */
package com.cyneren.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

// 保存永久性常量
public class ShareUtil {

	private Context context;
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;

	@SuppressLint("CommitPrefEdits")
	public ShareUtil(Context context) {
		super();
		this.context = context;
		sp = this.context.getSharedPreferences("birtto", Context.MODE_PRIVATE);
		// One editor is created per instance and reused by every setter. Each setter commits
		// before returning, so nothing is left pending.
		editor = sp.edit();
	}

	public void SetContent(String name, String content) {
		editor.putString(name, content);
		editor.commit();
	}

	public void SetStatus(String name, boolean ishave) {
		editor.putBoolean(name, ishave);
		editor.commit();
	}

	public boolean GetStatus(String name) {
		boolean content = sp.getBoolean(name, false);
		return content;
	}

	public String GetContent(String name) {
		String content = sp.getString(name, null);
		return content;
	}

	public void RemoveContent(String name) {
		editor.remove(name);
		editor.commit();
	}

	/**
	 * 清除所有数据
	 */
	public void ClearContent() {
		editor.clear();
		editor.commit();
	}

	/**
	 * 获取保存的数据
	 */
	public String[] getContentArray(String key) {
		String regularEx = "#";
		String[] values = null;
		String str = "";
		str = sp.getString(key, "");
		// split drops trailing empty strings, so the stored "a#b#" reads back as ["a", "b"]. A
		// value that itself contains "#" comes back split into pieces.
		values = str.split(regularEx);
		return values;
	}

	/**
	 * 添加需要保存的内容(一组)
	 */
	public void setContentArray(String key, String[] values) {
		String regularEx = "#";
		String str = "";
		// A null or empty array leaves the previously stored value untouched. Otherwise each value
		// is followed by "#", so ["a", "b"] is stored as "a#b#".
		if (values != null && values.length > 0) {
			for (String value : values) {
				str += value;
				str += regularEx;
			}
			editor.putString(key, str);
			editor.commit();
		}
	}
}
