/*
 * Holds one page of the member's cars: Content pairs a page number with mycarList, whose CarList
 * entries give plate, image, id, model and type names, engine number and add time. The content
 * field is public and also exposed through getContent and setContent.
 */
package com.garsano.yigongchezhu.section.my.entity;

import com.garsano.yigongchezhu.general.base.BaseEntity;

import java.util.ArrayList;

public class MyCarListEntity extends BaseEntity{

	private static final long serialVersionUID = 1L;
	public Content content;
	
	public Content getContent() {
		return content;
	}
	public void setContent(Content content) {
		this.content = content;
	}

	public class Content{ 
		public int pageNumber;
		/**
		 * Starts as an empty ArrayList, so a new Content can be iterated without a null check.
		 */
		public ArrayList<CarList> mycarList =  new ArrayList<MyCarListEntity.CarList>();
	}
	
	public class CarList{
		public String carNumber;//车牌号码
		public String carImg;//车牌图片
		public int myCarId;//车序号
		public String carModle;//车模型
		public String systemBrand;//系列
		public String motorcycleType;//摩托车型
		public String voitureType;//轿车型
		public String carEngineNum;//发动机号
		public long carAddTime;//添加时间戳
	}
}
