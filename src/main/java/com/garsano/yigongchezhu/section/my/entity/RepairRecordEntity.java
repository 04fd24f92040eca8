/*
 * Holds one page of repair orders. The outer content field is a Content whose own field is also
 * named content, a list of RecodeList orders, so callers reach an order as
 * entity.content.content.get(i). Each RecodeList carries the order's code, type, staff, amount
 * fields, times, status codes, and two lists of nested types from RepairsRecodeDetailEntity.
 */
package com.garsano.yigongchezhu.section.my.entity;

import com.garsano.yigongchezhu.general.base.BaseEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 维修记录 ；  我的 ->我的订单
 */
public class RepairRecordEntity extends BaseEntity{
    
	private static final long serialVersionUID = 1L;
	public Content content;
	public class Content{
		public int pageNumber;
		/**
		 * Shares the name content with the outer field but holds the order list; it starts empty,
		 * so a new page can be iterated at once.
		 */
		public List<RecodeList> content = new ArrayList<RecodeList>();
	}
	
	public class RecodeList{
		public String repairsCode;
		public int repairsType; //1-正常检修，2-意见简单,3-首保, 4-酬宾活动, 5-系统消息, 6-好友代付款
		public int serviceManId; //服务人员id  ，获取该服务人员信息
		public String serviceManName;
		public double totalPrice; //费用
		public double otherMoney;//其他费用
		public double money;//基本服务费 总费用只包括配件总费用,不包含服务费
		public double partsMoney; //服务费用
		public int isTipDeliver; //1已交付++可以评价     0没有交付,派送中
		public String delayTime; //预约时间
		public String maintainTime; //预约时间
		public long time;//时间戳,这个时间戳是创建订单时候的时间
		public int status;// 1创建完成  2接单成功   3已放鸽  4关注中  5订单完成++可以评价5星 -1链接失败     6不能评论
		public int serviceId;
		public long evaluateTime;
		public double serviceMoney;
		public int isPayStatus;//0-没有代付金  1-代付金已支付 2-已申请代付金
		public String abandonCauseContent;//放鸽原因
		public int payForAnother;//是否有好友代付  1是代付   2不是
		/**
		 * Starts as an empty list of RepairsRecodeDetailEntity.PartInfo items and appears in
		 * toString output.
		 */
		public List<RepairsRecodeDetailEntity.PartInfo> partsList = new ArrayList<RepairsRecodeDetailEntity.PartInfo>();
		public String avatarUrl;
		public double allPrice;
		/**
		 * Starts empty; it is not printed by toString.
		 */
		public List<RepairsRecodeDetailEntity.orderStatu> orderStatusList = new ArrayList<RepairsRecodeDetailEntity.orderStatu>();
		
		
		@Override
		public String toString() {
			// Prints a subset of the fields: totalPrice, evaluateTime, isPayStatus,
			// abandonCauseContent, payForAnother, allPrice and orderStatusList do not appear,
			// while partsList is printed through its elements' own toString.
			return "RecodeList [maintainTime=" + maintainTime + ", avatarUrl="
					+ avatarUrl + ", otherMoney=" + otherMoney + ", money="
					+ money + ", partsMoney=" + partsMoney + ", repairsCode="
					+ repairsCode + ", repairsType=" + repairsType
					+ ", serviceManId=" + serviceManId + ", serviceManName="
					+ serviceManName + ", isTipDeliver=" + isTipDeliver
					+ ", delayTime=" + delayTime + ", time=" + time
					+ ", serviceId=" + serviceId + ", serviceMoney="
					+ serviceMoney + ", status=" + status + ", partsList="
					+ partsList + "]";
		}
		
		
	}
}
