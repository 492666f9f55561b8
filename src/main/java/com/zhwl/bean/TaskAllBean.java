package com.zhwl.bean;

/**
 * 一条记录：积分、时间、说明，兑换记录还有编号和状态
 * 
 */
public class TaskAllBean {
	private String point;
	private String addtime;
	private String intro;
	private String number;
	private String success;

	public String getPoint() {
		return point;
	}

	public String getAddtime() {
		return addtime;
	}

	public String getIntro() {
		return intro;
	}

	public String getNumber() {
		return number;
	}

	public String getSuccess() {
		return success;
	}
}
