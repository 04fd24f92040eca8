/*
 * Holds a list of reasons, each an int id paired with its text. The list starts empty, and content
 * stays null until set.
 */
package com.garsano.yigongchezhu.section.home.entity;

import com.garsano.yigongchezhu.general.base.BaseEntity;

import java.util.ArrayList;

public class RevoationCauseList extends BaseEntity{

    private static final long serialVersionUID = 1L;
    public Content content;
    
    public class Content{
        public ArrayList<ReasonList> reasonList = new ArrayList<RevoationCauseList.ReasonList>();
    }
    
    public class ReasonList{
        public int reasonId  ;
        public String reason  ;
    }
    
}
