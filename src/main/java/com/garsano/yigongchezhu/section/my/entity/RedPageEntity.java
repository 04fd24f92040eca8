/*
 * Holds red-packet income details: Content gives the current balance, allNum and a list of
 * records, each with amount, repair code, creation time, type code, order number and display text.
 */
package com.garsano.yigongchezhu.section.my.entity;

import com.garsano.yigongchezhu.general.base.BaseEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 红包收益明细
 *
 */
public class RedPageEntity extends BaseEntity{

	private static final long serialVersionUID = 1L;
	public Content content ;
	
	public class Content{
		public double redPackets;
		/**
		 * Starts as an empty list, so a new Content can be iterated without a null check.
		 */
		public List<RedPacketsRecordList> redPacketsRecordList = new ArrayList<RedPageEntity.RedPacketsRecordList>();
		public int allNum;
	}
	public class RedPacketsRecordList{
		public double money;
		public String repairsCode;
		public long createdTime;
		public int type;// 0:配件收入 1:车主返还 2:广告返用  4:抽奖 5:安平险
		public String orderNo;
		public String content;//显示内容
	}
}
