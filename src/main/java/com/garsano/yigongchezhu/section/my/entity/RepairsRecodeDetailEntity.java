package com.garsano.yigongchezhu.section.my.entity;

import com.garsano.yigongchezhu.general.base.BaseEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：维修记录详情
 */
public class RepairsRecodeDetailEntity extends BaseEntity {

    /**
     * 维修记录详情
     */
    private static final long serialVersionUID = 1L;

    /**
     * Detail of one repair record, with status codes, money totals and part lists.
     */
    public Content content;


    public class Content {
        public long createdTime;


        public int isTipDeliver;	//确认送达 1确认送达
        /**
         * status and orderStatus use the same code table, but orderStatus arrives as a string, so
         * compare it as text, not as an int.
         */
        public int isPayStatus;	//是否支付 0未支付 1预支付 2已支付
        public int repairsType;	//类型 0普通维修1一键报修
        public int status;	//状态 0 output订单待输入、1livein现场客服, 2wait待维修 ,3complete已维修wait,4wait已维修待评价, 5Maintain维修中, 6dispose3日后处理, 7abandon无,8refound退款中，9close完成(改为时间逾期自动), 10 Evaluate 完成,11岗位待接收、 12岗位待维修,13岗位已维修待评价、14岗位维修中、15岗位待申请工时、16岗位工时已申请、17岗位工时审核通过、    18岗位工时审核拒绝、19岗位待出门、20岗位已出门、21岗位3日后处理
        //	22 delay逾期订单,	23delayEvaluate逾期订单评价, 24Maintain申请工时,25dispose温馨提示自动处理中, 26.自动处理核销 
        public String address;
        public String orderStatus;//当前状态 0 output订单待输入、1livein现场客服, 2wait待维修 ,3complete已维修wait,4wait已维修待评价, 5Maintain维修中, 6dispose3日后处理, 7abandon无,8refound退款中，9close完成(改为时间逾期自动), 10 Evaluate 完成,11岗位待接收、 12岗位待维修,13岗位已维修待评价、14岗位维修中、15岗位待申请工时、16岗位工时已申请、17岗位工时审核通过、    18岗位工时审核拒绝、19岗位待出门、20岗位已出门、21岗位3日后处理
        public String carOwnersName;
        public int isDeclare;	//是否申报补损  0不处理、 1申报中、2申报已完成 、3申报预估中	
        public long startTime;	//开始时间
        public long endTime;	//结束时间
        public String reason;	//疑难杂症
        public double allMoney;	//总金额
        public double partsMoney;	//配件总金额
        public double serviceMoney;	//服务总金额
        public double reducePrice;	//减免金额
        public double couponMoney;	//优惠券金额
        public double totalPrice;	//实付总金额
        /**
         * Only set for non-repair actions such as refunds and closing the order.
         */
        public long operationTime;	//操作时间(非维修情况下，目前用于退款和关单处理)
        public String mobile;
        public long repairsTime;
        public List<orderStatu> orderStatusList;
        public String partsImage;
        public String partsDelImages;
        public double reducePartsAllMoney;
        public String number;//报修单号
        public long nowTime;//当前时间
        /**
         * Kept as a string, not a number, so it cannot be used in arithmetic without parsing.
         */
        public String maintainTime;//距离开始维修剩余多少天
        public String avatarUrl;
        public String serviceManName;
        public String phoneNumber;
        public int serviceId;
        public int merchantId;
        public String delayTime;
        public int payForAnother;	//是否允许他人支付 1允许
        /**
         * Both lists start empty, so iterating them never needs a null check unless a response
         * sets them to null.
         */
        public ArrayList<PartInfo> partsList = new ArrayList<PartInfo>();
        public ArrayList<PartInfo> reducePartsList = new ArrayList<PartInfo>();
    }

    public class PartInfo {
        /**
         * Here partsId is a string, unlike the int partsId in the quote entity, so ids cannot be
         * compared across the two without converting.
         */
        public String partsId;	//配件id
        public int isNew;	//是否新件 0翻新
        public int level;	//配件等级 -1原厂件 0普通 1单独工时 2其它 3增值服务
        public int number;	//数量
        public String partsUrl;	//图片地址
        public double partsMoney;	//价钱
        public double reducePartsMoney;
        public int isPay;
        /**
         * Package-private, unlike the other fields.
         */
        double store;
        public String partsImage;
        public String partsDelImages;
        public int isDelete;	//删除图片标志
    }

    /**
     * Serializable with a fixed version id, so it can be put in an Intent or Bundle; changing its
     * fields can break stored or passed copies.
     */
    public class orderStatu implements Serializable {
        private static final long serialVersionUID = -4144657740193917326L;
        public String orderId;
        public String repairsId;
        public String orderStatus;
    }
}
