/*
 * Uses OnlineOrderDetailModel.OrderInfo as the type of this entity's content field.
 */
package com.garsano.yigongchezhu.section.home.entity;

import com.garsano.yigongchezhu.general.base.BaseEntity;

public class CommentModel extends BaseEntity {
    public OnlineOrderDetailModel.OrderInfo content;
}
