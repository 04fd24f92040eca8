/*
 * Keeps repair request values in static fields shared by the whole process, so a value set in one
 * place is seen everywhere until it is overwritten.
 */
package com.garsano.yigongchezhu.section.home.entity;

/**
 * 功能：维修信息
 */

public class AddResource {
	public static String masterMap;
	public static String address;//维修地址
	public static String reference;//位置参考
	public static String contacts;//联系人
	public static String describe;//故障描述
	public static String contactsPattern;//联系方式
	public static int systemBrandId;
	public static int voitureTypeId;
	public static int motorcycleTypeId;
	
	int voitureId;
	int type;
	int mycarId;
	int detailType;
	String carcodeAndEngineCode;

}
