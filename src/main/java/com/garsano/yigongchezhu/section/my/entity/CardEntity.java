/*
 * Flat bank-card record holding the card holder, ID number, card number, reserved mobile, and bank
 * name, id and image URL, with no nested Content.
 */
package com.garsano.yigongchezhu.section.my.entity;

import com.garsano.yigongchezhu.general.base.BaseEntity;

public class CardEntity extends BaseEntity{
    private static final long serialVersionUID = -4107283820105736092L;
 
	public String owner; //持卡人
	public String idCardNum;//身份证号码
	public String cardNum; //	银行卡号
	public String mobile; //	银行预留商户手机号
	public String bankName;
	public String bankId;
	public String bankImgUrl;
	
}
