/*
 * Holds invitation totals in Content: all-time and current-month invite and consumer counts, plus
 * a reward amount held as a double.
 */
package com.garsano.yigongchezhu.section.my.entity;

import com.garsano.yigongchezhu.general.base.BaseEntity;

/**
 * 
 * 邀请详情
 * 
 *
 */
public class InvitedEntity extends BaseEntity{
	private static final long serialVersionUID = 1L;
	public Content content;
	public class Content{
		public int allInviteNumber;//总邀请人数
		public int allConsumer;//总消费人数
		public int inviteNumber;//本月邀请
		public int consumer;//本月消费
		public double reward;
	}
}
