/*
 * Holds integer result codes in success/failure pairs for several tasks, plus a timer code. The
 * seventeen hex values are all different, so any two of them can be told apart when compared.
 */
package com.cyneren.manager;

public class StatusManage {
	public static final int SUEECSE=0x111;
	public static final int DEFEAT=0x122;
	
	public static final int SUEECSE2=0x123;
	public static final int DEFEAT2=0x124;
	
	public static final int SUEECSE3=0x133;
	public static final int DEFEAT3=0x134;
	
	//	版本号
	public static final int SUEECSE4=0x222;
	public static final int DEFEAT4=0x223;
	
//	邮箱
	public static final int SUEECSE5=0x322;
	public static final int DEFEAT5=0x323;
	
//	兑换
	public static final int SUEECSE6=0x422;
	public static final int DEFEAT6=0x423;
	
//	活动详情
	public static final int SUEECSE7=0x522;
	public static final int DEFEAT7=0x523;
	
//	群信息
	public static final int SUEECSE8=0x622;
	public static final int DEFEAT8=0x623;
	
//	计时器
	public static final int TIMER = 0x666;
}
