/*
 * Formats times as strings: Unix seconds become a yyyy-MM-dd day in UTC+8, the current moment
 * becomes a local timestamp, and a slash-separated date becomes a month/day label.
 */
package com.cyneren.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class MyTime {
	public static String Totimes(String dataline) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));// the 28800 s below already make it UTC+8
		long time_long = Long.valueOf(dataline);
		// Seconds become milliseconds only after the eight-hour shift. So 57600 becomes 86400 s,
		// exactly one day after the epoch.
		String time = sdf.format(new Date((time_long + 28800) * 1000));
		return time;
	}

	public static String getTime() {
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String time = sdf.format(date);
		return time;
	}

	public static String getNowDateShort(String oDate) {
		return "";
	}

	public static String getMyTime(String str) {
		if (str != null) {
			String[] s = str.split("/");
			// For input parts year, "3" and "5 10:20", the month is padded to "03月" and the space
			// turns into "日", which gives "03月5日10:20".
			int s1 = Integer.parseInt(s[1]);
			if (s1 < 10) {
				s[1] = "0" + s1 + "月";
			} else {
				s[1] = s1 + "月";
			}
			s[2] = s[2].replace(" ", "日");
			str = s[1] + s[2];
		}
		return str;
	}
}
