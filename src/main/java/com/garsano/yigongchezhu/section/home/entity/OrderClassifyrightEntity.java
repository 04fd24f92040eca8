/*
 * Wraps a flat list of OrderClassifyEntity.ItemDeatil as content, reusing that class's fields.
 */
package com.garsano.yigongchezhu.section.home.entity;

import com.garsano.yigongchezhu.general.base.BaseEntity;

import java.util.List;

public class OrderClassifyrightEntity extends BaseEntity {
	private static final long serialVersionUID = 1L;

	public List<OrderClassifyEntity.ItemDeatil> content;

}
