/*
 * Holds a version check's download URL and its forced-update flag.
 */
package com.garsano.yigongchezhu.section.account.entity;

public class InfoVersionEntity {
	public int isMustUpdate;// 0：不强制更新，1：强制更新
	public String url;

	@Override
	public String toString() {
		return "InfoVersionEntity [url=" + url + "  ]";
	}

}
