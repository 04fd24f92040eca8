/*
 * Holds one identity-verification record in Content: the status code, real name, mobile, rejection
 * reason, ID number and three ID-image values.
 */
package com.garsano.yigongchezhu.section.my.entity;

import com.garsano.yigongchezhu.general.base.BaseEntity;

import java.io.Serializable;

/**
 * 认证
 */
public class AuthentEntity extends BaseEntity implements Serializable{
	private static final long serialVersionUID = 118427560092410663L;
	/**
	 * Public and never initialised here, so content is null until it is assigned.
	 */
	public Content content;
	public class Content{
		public int status; //0:未认证，1：待审核，2：认证成功  3：认证失败(再次认证:语音认证)
		public String realName; 
		public String mobile;
		public String noPassReason;
		public String identityCode;
		public String positiveIdentity;
		public String reverseIdentity;
		public String handIdentity;
	}
}
