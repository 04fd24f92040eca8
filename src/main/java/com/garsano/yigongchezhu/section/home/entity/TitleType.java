/*
 * Pairs a title String with a type String.
 */
package com.garsano.yigongchezhu.section.home.entity;

public class TitleType {
	public String title;
	public String type;
}
