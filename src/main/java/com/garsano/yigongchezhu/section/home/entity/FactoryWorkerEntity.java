/*
 * Its content is directly a list of WokerDetailEntity.FactoryMerchantList items, starting empty
 * rather than null.
 */
package com.garsano.yigongchezhu.section.home.entity;

import com.garsano.yigongchezhu.general.base.BaseEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：维修商信息
 */

public class FactoryWorkerEntity extends BaseEntity {
    public List<WokerDetailEntity.FactoryMerchantList> content = new ArrayList<WokerDetailEntity.FactoryMerchantList>();
}
