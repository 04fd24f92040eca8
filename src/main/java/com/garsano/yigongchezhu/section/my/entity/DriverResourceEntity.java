package com.garsano.yigongchezhu.section.my.entity;

import com.garsano.yigongchezhu.general.base.BaseEntity;

/**
 * 车主――找司机列表
 *
 */
public class DriverResourceEntity extends BaseEntity{
}
