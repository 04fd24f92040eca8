/*
 * Holds one page of used-car summaries. Content has the page number and a list of VoitureList
 * entries, which starts empty.
 */
package com.garsano.yigongchezhu.section.home.entity;

import com.garsano.yigongchezhu.general.base.BaseEntity;

import java.util.ArrayList;
import java.util.List;

public class SecondCarListEntity extends BaseEntity {
    private static final long serialVersionUID = 1L;
    public Content content;

    public class Content {
        public int pageNumber;
        /**
         * Starts empty, so a page without cars is iterated zero times.
         */
        public List<VoitureList> usedCarList = new ArrayList<VoitureList>();
    }

    public class VoitureList {
        // 车辆id
        public String carId;
        // 品牌名称
        public String brandName;
        // 车辆型号
        public String motorcycleName;
        // 车辆类型
        public String typeName;
        // 车辆图片
        public String carImage;
        // 车辆排量
        public double carRant;
        // 距离
        public int distance;
        // 驱动方式
        public int carDirver;
        // 价格
        public double money;
    }
}
