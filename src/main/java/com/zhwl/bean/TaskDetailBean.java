package com.zhwl.bean;

/**
 * 一条任务记录：积分、时间
 * 
 */
public class TaskDetailBean {
	private String points;
	private String addtime;

	public String getPoints() {
		return points;
	}

	public String getAddtime() {
		return addtime;
	}
}
