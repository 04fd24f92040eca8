package com.garsano.yigongchezhu.general.widget.wheelview;

/**
 * 滚轮适配器
 */
public interface WheelAdapter {

    /**
     * 滚轮数据单元数目
     * 
     */
    public int getItemsCount();

    /**
     * 滚轮单位真实数据文本框 Returns view for specified item
     * 
     * @param index
     *            the item index
     * @return the item view;从0到getItemCount()-1
     */
    public String getItem(int index);

    /**
     * 滚轮数据最大长度
     * 
     * @return the maximum length of item or -1 to ignore it
     */
    public int getMaximumLength();
}
