/*
 * Carries one string result in content and declares no other fields of its own.
 */
package com.garsano.yigongchezhu.section.my.entity;

import com.garsano.yigongchezhu.general.base.BaseEntity;

/**
 * alipay
 */
public class AlipayEntity extends BaseEntity{
 
	private static final long serialVersionUID = 1L;
	
	public String content;//签名值
}
