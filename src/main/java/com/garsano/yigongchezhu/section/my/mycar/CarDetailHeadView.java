package com.garsano.yigongchezhu.section.my.mycar;

/**
 * 我的车辆-车辆详情/头部
 */
public class CarDetailHeadView {
}
