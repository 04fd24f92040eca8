/*
 * Holds one repair's part history in Content: fault type, repair id, revocation reason, service
 * number, remark and time, plus the parts used.
 */
package com.garsano.yigongchezhu.section.my.entity;

import com.garsano.yigongchezhu.general.base.BaseEntity;

import java.util.ArrayList;
import java.util.List;

public class PartHistortEntity extends BaseEntity{

	private static final long serialVersionUID = 1L;
	
	public Content content;
	
	public class Content{
		public String faultType;//故障类型名
		public long repairsId;
		public String revocationExplain;//撤销理由
		public String serviceNumber;//维修单号
		public String remark;//其他问题
		public long time;//修理时间
		/**
		 * Starts empty; each RepairSaccessoriesList entry pairs an int count with a long part id,
		 * a title and a URL.
		 */
		public List<RepairSaccessoriesList> repairSaccessoriesList = new ArrayList<RepairSaccessoriesList>();
	}
	public class RepairSaccessoriesList{
		
		public int number;//配件数量
		public long repairSaccessoriesId;//配件id
		public String partsTitle;//配件名字
		public String partsUrl;//配件url
	}
}
