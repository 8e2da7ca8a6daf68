package com.zenvora.zhuanba.view.wheelview;

/**
 * WheelView 适配器接口
 */

public interface WheelAdapter {
    /**
     * 获取items个数
     *
     * @return items个数
     */
    public int getItemsCount();

    /**
     * wheel中item的最大长度
     *
     * @return 长度（单个字符）
     */
    public int getMaximumLength();

    /**
     * 获取条目值
     *
     * @param index 条目（0-...）
     * @return 条目值，如果索引不在最小和最大值之间返回null
     */
    public String getItem(int index);
}
