/*
 * Holds one page of a worker list: Content pairs a page number with WorkerList entries, each
 * giving a worker's name, merchant, avatar, specialty, order count, star rating, verification flag
 * and id.
 */
package com.garsano.yigongchezhu.section.my.entity;

import com.garsano.yigongchezhu.general.base.BaseEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 车主认证成功 师傅列表
 *
 */
public class CarOwnerEntity extends BaseEntity{

	private static final long serialVersionUID = 5669943112106757807L;
	public Content content;
	public class Content{
		public int pageNumber;
		/**
		 * Starts as an empty list, so a new Content can be iterated at once; assigning the field
		 * replaces it.
		 */
		public List<WorkerList> workerList = new ArrayList<CarOwnerEntity.WorkerList>();	
	}
	public class WorkerList{
		public String workerName;
		public String merchantId;
		public String workerHeadimg;
		public String goodAt;
		public int jiedanCounts;
		public int star;
		public int authenticate;
		public int workerId;
	}
	
}
