/*
 * Describes one shared car and the people it is shared with. Content holds the car's brand, model,
 * type, plate, engine code, picture and id, plus a PeopleList per member. The content field is
 * public and also reachable through getContent and setContent, which read and write the same
 * field.
 */
package com.garsano.yigongchezhu.section.my.entity;

import com.garsano.yigongchezhu.general.base.BaseEntity;

import java.util.ArrayList;

/**
 * carshar list for people
 */
public class CarShareDetailEntity extends BaseEntity {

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
		public String brandName;
		public String motorcycleName;
		public String typeName;
		public String carCode;
		public String engineCode;
		public String carPicture;
		public int myCarId;
		/**
		 * Starts empty, so a new Content has a usable list with no null check.
		 */
		public ArrayList<PeopleList> peopleList =  new ArrayList<CarShareDetailEntity.PeopleList>();
	}
	public class PeopleList{ 
		public String realName;
		public int memberId;
		public String avatarUrl;
		public String phoneNo;
	}
}
