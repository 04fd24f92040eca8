/*
 * Holds a list of fault display entries directly in content, each DisplayDetail giving a fault
 * name and a type id and name.
 */
package com.garsano.yigongchezhu.section.my.entity;

import com.garsano.yigongchezhu.general.base.BaseEntity;

import java.io.Serializable;
import java.util.List;

public class ListDisplayEntity extends BaseEntity implements Serializable {
	
    /**
	 * 每个module自定义一个序列化ID
	 */
	private static final long serialVersionUID = 1414937091087540619L;
    /**
     * A list rather than a wrapper object, so callers index content directly instead of going
     * through a nested Content.
     */
    public List<DisplayDetail> content;
    
	public class DisplayDetail {
		public String faultName;
		public String typeId;
		public String typeName;
	}

}
