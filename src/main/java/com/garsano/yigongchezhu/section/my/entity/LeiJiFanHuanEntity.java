/*
 * Holds one page of refund records: Content gives the page number, the total backMoney and a
 * BackList per record with its order number, ids, amount and time.
 */
package com.garsano.yigongchezhu.section.my.entity;

import com.garsano.yigongchezhu.general.base.BaseEntity;

import java.util.ArrayList;
import java.util.List;

public class LeiJiFanHuanEntity extends BaseEntity{

	private static final long serialVersionUID = 1L;

	public Content content;
	public class Content{
		public int pageNumber;
		public double backMoney;
		/**
		 * Starts as an empty list, so a new Content can be iterated at once.
		 */
		public List<BackList> backList = new ArrayList<LeiJiFanHuanEntity.BackList>();
	}
	public class BackList{
		public String number;//单号
		public int backId;
		public double money;
		public long time;
		public int repairsId;
		@Override
		public String toString() {
			// Prints all five BackList fields, for example BackList [number=..., backId=3,
			// money=12.5, time=..., repairsId=7].
			return "BackList [number=" + number + ", backId=" + backId
					+ ", money=" + money + ", time=" + time + ", repairsId="
					+ repairsId + "]";
		}
		
	}
}
