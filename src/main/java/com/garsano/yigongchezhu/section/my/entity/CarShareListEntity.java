/*
 * Holds a page of share members: Content pairs a page number with shareMemberList, whose entries
 * carry a boolean statue flag, name, avatar, phone and member id.
 */
package com.garsano.yigongchezhu.section.my.entity;

import com.garsano.yigongchezhu.general.base.BaseEntity;

import java.util.ArrayList;

/**
 * 分享列表
 * 
 */
public class CarShareListEntity extends BaseEntity {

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
		 * Starts as an empty list, so a newly built Content can be looped over directly.
		 */
		public ArrayList<PeopleList> shareMemberList =  new ArrayList<CarShareListEntity.PeopleList>();
	}
	public class PeopleList{ 
		public boolean statue;
		public String realName;
		public String avatarUrl;
		public String phoneNo;
		public int memberId;
		
		@Override
		public String toString() {
			// Prints every field under its own name, for example PeopleList [statue=true,
			// realName=..., ..., memberId=5].
			return "PeopleList [statue=" + statue + ", realName=" + realName
					+ ", avatarUrl=" + avatarUrl + ", phoneNo=" + phoneNo
					+ ", memberId=" + memberId + "]";
		}
		
	}

}
