/*
 * Wraps a Content that declares no fields, so this response carries only what BaseEntity holds.
 */
package com.garsano.yigongchezhu.section.my.entity;

import com.garsano.yigongchezhu.general.base.BaseEntity;

/**
 * 
 * 车辆随机码 请求
 *
 */
public class MyCarCodelistEntity extends BaseEntity{

	private static final long serialVersionUID = 1L;
	public Content content;
	
	public class Content{
		
	}
}
