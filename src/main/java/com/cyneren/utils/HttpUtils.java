/*
 * Sends GET and POST requests and reads the body of a 200 reply into a string. Before connecting,
 * every request passes its address through route, so one system property can point all traffic at
 * another server. Any failure returns "", and json turns non-object replies into "" as well.
 * CookieSendPost also saves the session cookie from the reply's headers into ShareUtil under
 * "cookie".
 */
package com.cyneren.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import com.google.gson.JsonParser;

public class HttpUtils {
	/**
	 * These are endpoint prefixes; the ones ending in "?" expect a query string appended directly
	 * after them. A few share an address: the notice, QQ-group and download prefixes are
	 * identical, and so are the User and Invite pairs.
	 */
	public final static String NoticeUrl="http://203.0.113.10/android/config.aspx?";
	public  final static String AllUrl="http://203.0.113.10/android/userlog.aspx?";
	public static final String Url="http://203.0.113.10/android/User.aspx?";
	public static final String RewardUrl="http://203.0.113.10/android/Invite.aspx?";
	public static final String recordUrl="http://203.0.113.10/android/Point.aspx?";
	public static final String inviteUrl="http://203.0.113.10/android/Invite.aspx?";
	//兑换记录
	public static final String WexchangeUrl="http://203.0.113.10/wap/Exrecords.aspx?";
	//Web兑换
	public static final String webexchangeUrl="http://203.0.113.10/wap/Goods.aspx?";
	public static final String qianUrl="http://203.0.113.10/android/Sign.aspx?";
	//邀请好友
	public static final String InviteDetailUrl="http://203.0.113.10/wap/FAQ.aspx?";
	public static final String WebquestionUrl="http://203.0.113.10/wap/FAQ.aspx";
	public static final String webruleUrl="http://203.0.113.10/wap/Rules.aspx";
	public static final String exchangeUrl="http://203.0.113.10/wap/exchanges.aspx?";
	//版本更新
	public static final String versionUpdate="http://203.0.113.10/android/Version.aspx?";
	//QQ群
	public static final String qqUrl="http://203.0.113.10/android/config.aspx?";
	public static final String downloadUrl="http://203.0.113.10/android/config.aspx?";
	//渠道上传
	public static final String channelUrl="http://203.0.113.10/android/SDK.aspx?";
	//渠道图片上传
	public static final String channelImgUrl="http://203.0.113.10/";
	public static final String redPaperUrl="http://203.0.113.10/android/User.aspx?";
	public static final String duihuanUrl="http://203.0.113.10/android/userapplication.aspx?";
	//错误报告
	public static final String versionUrl="http://203.0.113.20:8090/Item/check.asp?";
	
	
	
	
	
	/**
	 * @function 获取json内容
	 * 
	 */
	public String getJsonContent(String url_path) {
		try {
			// The address is routed before the connection opens, so an override applies to every
			// request this method makes.
			URL url = new URL(route(url_path));
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(3000);
			connection.setRequestMethod("GET");
			connection.setDoInput(true);
			// A non-200 status, a timeout or a malformed address all end at the "" return. Callers
			// therefore see failure the same way as an empty body.
			if (connection.getResponseCode() == 200) {
				InputStream is = connection.getInputStream();
				String string = changeInputStream(is);
				return string;
			}
		} catch (Exception e) {

		}
		return "";
	}

	/**
	 * With the system property yoyu.server set (e.g. http://127.0.0.1:8090), it replaces the
	 * scheme, host and port of the address; otherwise the address is used as it is.
	 */
	private static String route(String url_path) {
		String server = System.getProperty("yoyu.server");
		if (server == null || server.equals("")) {
			return url_path;
		}
		return server + url_path.replaceFirst("^[a-zA-Z]+://[^/]*", "");
	}

	/**
	 * The reply when it is a JSON object, otherwise "", so that a page that is not JSON (an error
	 * page, say) takes the caller's failure path like an empty reply.
	 */
	public static String json(String reply) {
		try {
			// A parse error lands in the catch. Arrays and bare values parse without error but
			// fail isJsonObject, so all three cases return "".
			if (new JsonParser().parse(reply).isJsonObject()) {
				return reply;
			}
		} catch (Exception e) {
		}
		return "";
	}

	private static String changeInputStream(InputStream inputStream) {
		String jsonString = "";
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		byte[] data = new byte[1024];
		int len = 0;
		try {
			while ((len = inputStream.read(data)) != -1) {
				// Only len bytes are copied, because the final read usually fills only part of the
				// buffer.
				outputStream.write(data, 0, len);
			}
			inputStream.close();
			// Bytes are decoded with the platform's default charset. If a read throws, whatever
			// was already read is discarded and "" is returned.
			jsonString = new String(outputStream.toByteArray());
		} catch (IOException e) {
			e.printStackTrace();
		}
		return jsonString;
	}

	/**
	 * 
	 * @function 发送数据到服务器
	 * 
	 */
	public String SendPost(String url_path, String content) {
		try {
			URL url = new URL(route(url_path));
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(3000);
			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setUseCaches(false);// Post 不能使用缓存
			DataOutputStream dos = new DataOutputStream(connection.getOutputStream());
			// writeBytes keeps only the low byte of each char, so the content must already be
			// plain ASCII, such as URL-encoded form text.
			dos.writeBytes(content);
			dos.flush();
			dos.close();
			// The status is read only after the body has been written and closed. Writing to the
			// output stream is no longer possible once the response has been requested.
			if (connection.getResponseCode() == 200) {
				InputStream is2 = connection.getInputStream();
				return changeInputStream(is2);
			}
		} catch (Exception e) {
		}
		return "";
	}

	/**
	 * 
	 * @function 带cookie发送
	 * 
	 */
	public String CookieSendPost(Context context, String url_path, String content) {
		try {
			URL url = new URL(route(url_path));
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(3000);
			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setUseCaches(false);// Post 不能使用缓存
			DataOutputStream dos = new DataOutputStream(connection.getOutputStream());
			dos.writeBytes(content);
			dos.flush();
			dos.close();
			int responseCode = connection.getResponseCode();
			// Scanning starts at index 1 because index 0 is the status line, whose key is null and
			// would end the loop at once.
			int i = 1;
			String cookie = null;
			while (true) {
				String key = connection.getHeaderFieldKey(i);
				if (key == null) {
					break;
				}
				if (key.equalsIgnoreCase("Set-Cookie")) {
					cookie = connection.getHeaderField(i);
					// Only the name=value part before the first ";" is kept, so "sid=abc; path=/"
					// becomes "sid=abc". If there are several Set-Cookie headers, the last one
					// wins.
					cookie = cookie.split(";")[0];
				}
				i++;
			}
			ShareUtil util = new ShareUtil(context);
			// The cookie is saved before the status check, so it is stored even for non-200
			// replies. When no Set-Cookie header came back, null is stored, and SharedPreferences
			// treats that as removing the key.
			util.SetContent("cookie", cookie);
			if (responseCode == 200) {
				InputStream is2 = connection.getInputStream();
				return changeInputStream(is2);
			}
		} catch (Exception e) {
		}
		return "";
	}

}
