package com.garsano.yigongchezhu.section.my.entity;

/***
 * 通知界面 跳转
 * 
 *
 */
public class PaySeriverId {
	public static int serviceId;
	/**
	 * The flags start false, and they are never reset here after a payment flow.
	 */
	public static boolean ispay = false;//正常支付单
	public static boolean isotherpay = false;		//好友支付
	public static boolean isorderpay = false;		//广告对啊
	public static boolean iscommitintent = false;	//意向款
	public static boolean issupport = false; //基金
}
