/*
 * One car-brand list entry: id, search letter, name, logo URL and a selection flag that can be
 * read directly or through isCheck and setCheck.
 */
package com.garsano.yigongchezhu.section.account.entity;

public class LogoEntiy {
	public String logoId;// 品牌id 自传 1
	public String letter;// 搜索字母
	public String logoName;// 车型名称
	public String logoUrl;// 车型logo
	public boolean isCheck;

	public boolean isCheck() {
		return isCheck;
	}

	public void setCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}

}
