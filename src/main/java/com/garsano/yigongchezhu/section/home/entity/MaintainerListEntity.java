/*
 * Holds a recommended repair shop list: a Content with a total page count, a list of WorkerEntity
 * shops and a list of expert titles. Shop entries carry profile, rating, location and contact
 * fields.
 */
package com.garsano.yigongchezhu.section.home.entity;

import com.garsano.yigongchezhu.general.base.BaseEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：维修商推荐
 */

public class MaintainerListEntity extends BaseEntity {
	private static final long serialVersionUID = 1L;
	
	public Content content;
	
	

	public Content getContent() {
		return content;
	}



	public void setContent(Content content) {
		this.content = content;
	}



	public class Content {
		
		public int allPage;
		/**
		 * Both lists start empty, so a Content built without data yields empty lists, not null.
		 */
		public List<WorkerEntity> workerList=new ArrayList<>();
		public List<ExpertList> expertList = new ArrayList<>();
		
		@Override
		public String toString() {
			// Prints only the two lists and leaves out allPage. The list elements print as default
			// Object strings, since neither element class overrides toString.
			return "Content [workerList=" + workerList + ", expertList=" + expertList + "]";
		}
		
		
	}
	
	public class WorkerEntity{
		public String headimg;
		public int orderNum;
		public String workTime;
		public int isOwner;
		public String name;
		public String centerName;
		public int merchantNum;
		public String goodAt;
		  public String factoryName;
	      public String address;
	      public int star;
	      public int workerId;
	      /**
	       * The coordinates are Strings here, so parse them before any numeric use.
	       */
	      public String factoryLatitude;
	      public String factoryLongitude;
	      public int recommend;
	      public int isAuthorize;	
	      public String telPhone;
	      public int distance;
	      
	}
	
	public class ExpertList{
		public int expertId;
	    public String expertTitle;
	}

}
