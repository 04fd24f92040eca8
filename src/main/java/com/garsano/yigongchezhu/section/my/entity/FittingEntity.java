/*
 * Plain part record that does not extend BaseEntity; isSelectDel starts false for each new
 * instance.
 */
package com.garsano.yigongchezhu.section.my.entity;

/**
 * Part fitting attr
 */
public class FittingEntity {
	public String name;
	public String type;
	public String fittingId;
	public String imageUrl;
	public String usefor;
	public boolean isSelectDel = false;
	
}
