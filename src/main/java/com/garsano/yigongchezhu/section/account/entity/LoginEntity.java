/*
 * Carries a login response: a BaseEntity plus one Content object with the account's id, role,
 * status flags, avatar, phone numbers and payment-password data. Some Content fields are private
 * behind getters and setters, others are public and read directly, so each field must be used in
 * the form it has.
 */
package com.garsano.yigongchezhu.section.account.entity;

import com.garsano.yigongchezhu.general.base.BaseEntity;

public class LoginEntity extends BaseEntity{

	private static final long serialVersionUID = 1L;
	/**
	 * Stays null until setContent is called, so getContent can return null.
	 */
	private Content content;
	public void setContent(Content content) {
		this.content=content;
	}
	public Content getContent() {
		return this.content;
	}
	
	/**
	 * Content is an inner, non-static class, so creating one directly in code needs an enclosing
	 * LoginEntity instance.
	 */
	public class Content {
		/**
		 * 账号id
		 */
		private long accountId;

		/**
		 * 是否是用户；1-是用户（但未认证）；2-是专修店（但未入住成功）；3-入住成功的专修店
		 */
		private int isUser;
		/**
		 * 用户生成随机数
		 */
		private String random;
		/**
		 * 头像url
		 */
		private String avatarUrl;

		private String mobile;

		private String servicePhone;
		
		private String nickName;
		
		private int isPayPsw;//是否设置支付密码；0-未设置；1-已设置
		
		private String payPsw;//支付密码
		
		public String realName;//保存实名认证时填写的姓名
		/**
		 * These status codes are held as a String, unlike the int flags around them, so compare
		 * them with string values such as "1" rather than with numbers.
		 */
		public String approvalStatus;//申请状态：审核状态,1-审核成功,2-审核中,3-审核失败 4.未申请过
		public String usableLineOfCredit;//额度
		public String  twoDCode;//二维码
		public String city;//城市
		private int isAuthentication;//是实名认证；1-已通过实名认证；0-未实名认证
		public int getIsAuthentication() {
			return isAuthentication;
		}
		public void setIsAuthentication(int isAuthentication) {
			this.isAuthentication = isAuthentication;
		}
		
		
		public String getPayPsw() {
			return payPsw;
		}
		public void setPayPsw(String payPsw) {
			this.payPsw = payPsw;
		}
		public int getIsPayPsw() {
			return isPayPsw;
		}
		public void setIsPayPsw(int isPayPsw) {
			this.isPayPsw = isPayPsw;
		}
		
		public long getAccountId() {
			return accountId;
		}

		public void setAccountId(long accountId) {
			this.accountId = accountId;
		}

		public int getIsUser() {
			return isUser;
		}

		public void setIsUser(int isUser) {
			this.isUser = isUser;
		}

		public String getRandom() {
			return random;
		}

		public void setRandom(String random) {
			this.random = random;
		}

		public String getAvatarUrl() {
			return avatarUrl;
		}

		public void setAvatarUrl(String avatarUrl) {
			this.avatarUrl = avatarUrl;
		}

		public String getMobile() {
			return mobile;
		}

		public void setMobile(String mobile) {
			this.mobile = mobile;
		}

		public String getServicePhone() {
			return servicePhone;
		}

		public void setServicePhone(String servicePhone) {
			this.servicePhone = servicePhone;
		}

	}
}
