/*
 * Holds a credit-limit application in Content: the state code, available and total limit, amount
 * repaid, the applicant's name, mobile and ID number, and three ID-card image values.
 */
package com.garsano.yigongchezhu.section.my.entity;

import com.garsano.yigongchezhu.general.base.BaseEntity;

/**
 * 申请信用额度界面数据
 *
 */
public class CreaditMoneyEntity extends BaseEntity {

	private static final long serialVersionUID = 1L;
	public Content content;
	public class Content{
		public int state;//0:未审核，1:已审核，2:使用中，3:已还款完毕 4:审核不过
		public double limitMoney;//可用额度
		public double allLimitMoney;//总额度
		public double repaymentMoney;//已还金额
		public String username;//用户名字
		public String mobile;//手机号
		public String identityCard;//身份证号
		public String idCardInReverseSide;//身份证反面
		public String idCardInHand;//手持身份证
		public String idCardInFront;//身份证正面

		@Override
		public String toString() {
			// Prints all ten Content fields in declaration order, for example Content [state=2,
			// limitMoney=500.0, ...], which includes the ID number and image values.
			return "Content [state=" + state + ", limitMoney=" + limitMoney
					+ ", allLimitMoney=" + allLimitMoney + ", repaymentMoney="
					+ repaymentMoney + ", username=" + username + ", mobile="
					+ mobile + ", identityCard=" + identityCard
					+ ", idCardInReverseSide=" + idCardInReverseSide
					+ ", idCardInHand=" + idCardInHand + ", idCardInFront="
					+ idCardInFront + "]";
		}
		
	}
}
