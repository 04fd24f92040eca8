/*
 * Holds one task's details. Content carries the task's ids, type and status codes, grab and
 * dispatch flags, times, fault names, address, contact, coordinates, and a describeList of
 * descriptionDetail items. The content field is private and is reached only through getContent and
 * setContent.
 */
package com.garsano.yigongchezhu.section.my.entity;

import com.garsano.yigongchezhu.general.base.BaseEntity;

import java.util.List;

public class MissionDetailEntity extends BaseEntity {
	
	private static final long serialVersionUID = 7445119002080799188L;
    private Content content;

	public void setContent(Content content) {
		this.content = content;
	}
	public Content getContent(){
		return content;
	}

	public class Content {
		public long time;
		public String memberId;
		public String taskId;
		public int repairsType; //1-正常检修，2-意见简单,3-首保, 4-酬宾活动, 5-系统消息, 6-好友代付款
		public int status; //任务状态  1创建 、2接单 、3放鸽 、4完成
		public int isMy;//抢单标识    1显示拨打客服，2显示保养 ，3-可抢单，4-需要升级
		public int isSend;//	派单标识    1代表显示派单，2代表不显示派单
		public String description;//全一个字符串
		public long saleTime;
		public String faultType; //故障类型名  往后升级成id
		public String customFaultType;//自定义故障类型名
		public String faultName;
		public String address;
		public String mobile;
		public String avatarUrl;
		public double longitude;
		public double latitude;
		
		public String number;
		public String name;
		
		/**
		 * Not initialised, so it is null until assigned; check it before iterating.
		 */
		public List<descriptionDetail> describeList;
	}
	/**
	 * Each item pairs a type code with its content and optional size, length and local path.
	 */
	public class descriptionDetail{
		public int type; //0-文字,1-图片,2-语音,3跟这轨迹
		public String content;
		public double width;
		public double height;
		public String length;
		public String localpath;
		
		@Override
		public String toString() {
			// Prints the length field under the label recordLength, so a log line reads
			// recordLength=... rather than length=....
			return "descriptionDetail [type=" + type + ", content=" + content
					+ ", width=" + width + ", height=" + height
					+ ", recordLength=" + length + ", localpath=" + localpath
					+ "]";
		}
	}
}
