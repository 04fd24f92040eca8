/*
 * Holds one car's record: Content gives the car's ids, name, frame and engine numbers, source and
 * times, plus a list of update records and a list of repair entries.
 */
package com.garsano.yigongchezhu.section.my.entity;

import com.garsano.yigongchezhu.general.base.BaseEntity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 我的车辆修理记录列表
 */
public class MyCArRepairHistroyListEntity extends BaseEntity{


	private static final long serialVersionUID = 1L;

	public Content content;
	
	public class Content{
		public long myCarId;
		public long memberId;
		public String name;
		public String carframeNo;
		public String engineNo;
		public String carSoure;
		public long time;
		public long addTime;
	
		/**
		 * Declared as a Collection, which has no get(int), so records are read by iterating; it
		 * starts as an empty ArrayList.
		 */
		public Collection<CarUpdateRecordList> carUpdateRecordList = new ArrayList<CarUpdateRecordList>();
		/**
		 * Declared as a List and starts empty, so entries can be read by index once it is filled.
		 */
		public List<RepairsList> repairsList = new ArrayList<MyCArRepairHistroyListEntity.RepairsList>();
	}
	
	public class CarUpdateRecordList{
		public String carCode;//清楚车牌号
		public long repairsTime;//修改时间戳
		public String updateCause;//修改原因
		public String addPeople;//添加者
		public int carUpdateRecordId;//车辆更新记录id
		public String engineCode;
	}
	public class RepairsList{
		public long repairsId;
		public String repairsNumber;//维修单号
		public String servceManName;//服务人员名字
		public String faultType;//故障类型
		public long repairsTime;//维修时间戳
	}
	
	
}
