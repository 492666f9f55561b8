package com.zhwl.bean;

/**
 * 服务器返回的json数据，T是all的记录类型
 * 
 */
public class UserBean<T> {
	private boolean success;
	private T all;
	private String clientname;
	private String thumb;
	private int isred;
	private String money;
	private String point;
	private String allmoney;
	private String count;
	private String version;
	private String url;
	private String Notice;
	private String CustomerDQQ;

	public boolean getSuccess() {
		return success;
	}

	public T getAll() {
		return all;
	}

	public String getClientname() {
		return clientname;
	}

	public String getThumb() {
		return thumb;
	}

	public int getIsred() {
		return isred;
	}

	public String getMoney() {
		return money;
	}

	public String getPoint() {
		return point;
	}

	public String getAllmoney() {
		return allmoney;
	}

	public String getCount() {
		return count;
	}

	public String getVersion() {
		return version;
	}

	public String getUrl() {
		return url;
	}

	public String getNotice() {
		return Notice;
	}

	public String getCustomerDQQ() {
		return CustomerDQQ;
	}
}
