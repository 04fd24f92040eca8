/*
 * Holds one page of invited people: Content gives allPage and a list of PersonnelRelationList
 * entries, each with the invitee's id, mobile, name, avatar and 1-based member and consumption
 * flags.
 */
package com.garsano.yigongchezhu.section.my.entity;

import com.garsano.yigongchezhu.general.base.BaseEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 邀请列表
 *
 */
public class InvitedListEntity extends BaseEntity{

	private static final long serialVersionUID = 1L;
	public Content content;
	public class Content{
		public int allPage;
		/**
		 * Starts as an empty list, so a new Content can be iterated without a null check.
		 */
		public List<PersonnelRelationList> personnelRelationList = new ArrayList<InvitedListEntity.PersonnelRelationList>();	
	}
	public class PersonnelRelationList{
		public String childId;//被邀请人id
		public String childMobile;//被邀请人手机号
		public String realName;//名字
		public String avatarUrl;//头像
		public int isMember;//1:是会员
		public int isConsume;//1：有消费
	}
	
}
