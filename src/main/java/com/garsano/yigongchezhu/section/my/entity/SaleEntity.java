/*
 * Models a page of one-key repair after-sale entries: Content holds the page number and a list of
 * AfterSaleList items, which starts out empty rather than null.
 */
package com.garsano.yigongchezhu.section.my.entity;

import com.garsano.yigongchezhu.general.base.BaseEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：   一键报修
 */
public class SaleEntity extends BaseEntity {

	/**
	 * 一键报修实体
	 */
	private static final long serialVersionUID = 1L;

	public Content content;
	
	public class Content {
	    public int pageNumber;
	    public List<AfterSaleList> oneKeyAfterSaleList = new ArrayList<AfterSaleList>();

		
	}
	public class AfterSaleList {

       public long afterSaleId;
       public long evaluateTime;
       public String merchantName;
       public String receiveAddr;

	    public String repairsCode;
        public String faultName;

        public int isAgreeAfterSale;	//1同意进入商城 2已经进入商城在已经提供的地址中
        public long serviceId;
        public int status;	//1未处理 2已处理(运营同意退款)  3已处理(运营拒绝退款)
	    public String diagnosis;
	    /**
	     * A boolean that defaults to false, kept beside the numeric agreement and status codes of
	     * each entry.
	     */
	    public boolean ischoose;


    }
}
