/*
 * Holds one service-staff summary in Content: contact phone, avatar, repair type, name, order
 * counts, service id, status, repair time and code, intro text and credit point.
 */
package com.garsano.yigongchezhu.section.my.entity;

import com.garsano.yigongchezhu.general.base.BaseEntity;

/** 
 * manager msg
 */ 
public class MancherDetailEntity extends BaseEntity{
	
	private static final long serialVersionUID = 1L;
	public Content content;
	
	public class Content{
		public String telPhone;// 电话
		public String avatarUrl;
		public int repairsType; //1-正常检修，2-意见简单,3-首保, 4-酬宾活动, 5-系统消息, 6-好友代付款
		public String serviceManName;
		public int jiedanCounts;
		/**
		 * A long, unlike the int serviceManId beside it, so both widths must match when ids are
		 * compared.
		 */
		public long serviceId;//orderId
		public int status; //-1代表连接异常   0正常 
		public int doingCount; //接单成功的数量才是正在进行中的  
		public long repairsTime;
		public int serviceManId;
		public String repairsCode;
		public String introValue;
		public  int creditPoint;//信用价值  3-5  大于等于3显示全红
	}
}
