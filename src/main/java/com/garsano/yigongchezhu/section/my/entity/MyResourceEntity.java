package com.garsano.yigongchezhu.section.my.entity;

import com.garsano.yigongchezhu.general.base.BaseEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的资源
 *
 */
public class MyResourceEntity extends BaseEntity {

	private static final long serialVersionUID = -6365857429863707403L;

	public Content content;
	
	/**
	 * Each list holds one resource kind, and all of them reuse ResourceDetail.
	 */
	public class Content{
		public int pageNumber;
		public List<ResourceDetail> cartList = new ArrayList<ResourceDetail>();
		public List<ResourceDetail> usedCarList = new ArrayList<ResourceDetail>();
		public List<ResourceDetail> dirveList = new ArrayList<ResourceDetail>();
		public List<ResourceDetail> projectList = new ArrayList<ResourceDetail>();
	}
	
/*	类型（1：车  2：车辆   3：司机  4：项目）
	状态（1：待审核  2：审核不通过  3：正常接单  4：放假中）*/
	
	public class ResourceDetail implements Serializable{
		/**
		 * 每个module自定义一个序列化ID
		 */
		private static final long serialVersionUID = 7565643149771122348L;
		
		
		public int carStatus;//租车状态
		public String carImage;
		public int driverStatus;//找司机状态
		public int projectStatus;//租赁项目状态
		public String logo;
		
		public double money;
		public double longitude;
		public double latitude;
		public String mobile;
		//车
			public String detailId;//车辆详情
			public double carRent;//租车费用
			public long carReleaseTime;//发布时间   
			public String address;//地区--第一个版本的时候  这个字段搁置
			/**
			 * The value 1 means no car and 2 means a car, so 0 is not a valid answer.
			 */
			public int haveCar;//是否有车   1代表没有  2代表有
			public String brandName;//车辆品牌
			public String typeName;//车辆型号
			public String motorcycleName;
			public int systemBrandId;//
			public int motorcycleTypeId;//
			public int voitureTypeId;//
			public int voitureNum;
			public String remark;//配件说明
			public int carRest;//租车服务限制
			public String devices;//车辆随机配件 多个用逗号隔开
			public String contacts;
			public String contactsPattern;
			
			//二手车
			public String carId;//车辆Id
			public String carImg;
			public String carBrands;
			public String carModel;
			public String carType;
			public int years;
			public int carDirver;//是否可以两个地方跑   1：代表可以   2：代表不可以
			public int carLife;//工作年限
			public int sex;//1：男   2：女
			public String cardescribe;//车描述
			
			/**
			 * carRant applies to used cars and carRent applies to rental cars, so keep the two
			 * apart.
			 */
			public double carRant;//车费用
		
		//司机
			public String driverId;
			public String headimg;//头像
			/**
			 * This is stored as a long.
			 */
			public long driverTime;//工作年限
			public String sdescribe;//车描述
			public int driverRest;//
			public int userAge;//
			public int driverExp	;//驾龄
			public String dname;//姓名
			public int isHaveDriver;
			
		//项目
			public String projectId;//
			public String name;//项目名称
			public String projectPhone;//联系人电话
			public String principal;//负责人&项目经理
			public String projectLocation;//项目地点
			public long projectReleaseTime;//项目发布时间 
			/**
			 * Start and end times are strings, not timestamps.
			 */
			public String projectStartTime;//开始时间
			public String projectEndTime;//结束时间
			public String projectWorkerNum;//员工人数大致
			public String projectCarNum;//所需车辆
			public int projectRest;//限制接单
			public String projectMap;//项目位置
			
	}
}
