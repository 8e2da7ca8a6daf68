package com.zenvora.zhuanba.view.whellview;

/**
 * WheelView 适配器接口
 * 从给定值范围返回wheel item的值
 */
public interface WheelAdapter {
    /**
     * 获取条目数
     *
     * @return count of items
     */
    public int getItemsCount();

    /**
     * 返回wheel的最大length
     *
     * @return 长度
     */
    public int getMaximumLength();

    /**
     * 获取条目值
     * 索引起始位来自[0,{条目数量}）为止
     * @param index 条目索引
     * @return 索引item的字符串值，如果索引在wheel范围外则返回为空
     */
    public String getItem(int index);
}
