/*
 * Holds home screen data: a message count, a baodanNum string, scrolling notice texts, and image
 * entries that each have a type name and a picture.
 */
package com.garsano.yigongchezhu.section.home.entity;

import com.garsano.yigongchezhu.general.base.BaseEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：获取首页数据
 */

public class HomeEntity extends BaseEntity {
	private static final long serialVersionUID = 1L;

	public Content content;
	
	public class Content {
		public int msgNum;
		public String baodanNum;
		public List<NoticeList> noticeList = new ArrayList<HomeEntity.NoticeList>();
		/**
		 * The field is named ImageList with a capital I, while its element type is ImgList.
		 */
		public List<ImgList> ImageList = new ArrayList<HomeEntity.ImgList>();
	}
	
	public class NoticeList {
		public String scrollMessage;
	}
	
	public class ImgList {
		public String type_name;
		public String adPic;
	}

}
