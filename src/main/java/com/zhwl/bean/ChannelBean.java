package com.zhwl.bean;

/**
 * 积分墙渠道
 * 
 */
public class ChannelBean {
	private String rank;
	private String typename;
	private String name;
	private String images;

	public String getRank() {
		return rank;
	}

	public String getTypename() {
		return typename;
	}

	public String getName() {
		return name;
	}

	public String getImages() {
		return images;
	}
}
