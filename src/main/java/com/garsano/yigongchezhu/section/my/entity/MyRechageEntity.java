package com.garsano.yigongchezhu.section.my.entity;

import com.garsano.yigongchezhu.general.base.BaseEntity;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 收支明细
 *
 */
public class MyRechageEntity extends BaseEntity{

	private static final long serialVersionUID = 1L;
	public Content content;
	
	public class Content{

		public int pageNumber;
		public List<BillList> billList = new ArrayList<MyRechageEntity.BillList>();
		
	}
	
	/**
	 * flatId gives the direction of money flow, and onlyId names the specific operation.
	 */
	public class BillList{
		public double money;// 金额
		public String orderNo;//单号
		public long time;//当前时间戳
		public int flatId;//  1是收入   2是支出 
		public int onlyId;//包括  100	成功充值；101	成功退款;201	用消费余额额支付 ;208	抽奖返除消费金额；306	提现   等等
		public String repairsCode;// 维修单号
		/**
		 * The value 2 means repairsCode holds an operation number.
		 */
		public int type;//1没有有操作单号   2有操作单号
		
	}
}
