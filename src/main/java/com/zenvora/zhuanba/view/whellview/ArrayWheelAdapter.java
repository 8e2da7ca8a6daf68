/*
 * Serves an array's elements to the old WheelView as strings made with String.valueOf, so a null
 * element shows as the text null.
 */
package com.zenvora.zhuanba.view.whellview;

/**
 * 数组做数据的 WheelAdapter，条目文字为元素的 toString()
 *
 * @param <T> 元素类型
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {

    private final T[] items;

    public ArrayWheelAdapter(T[] items) {
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    public int getMaximumLength() {
        int max = 0;
        for (T item : items) {
            // Returns the longest text length, which WheelView uses to size its width; an empty
            // array gives 0.
            max = Math.max(max, String.valueOf(item).length());
        }
        return max;
    }

    @Override
    public String getItem(int index) {
        if (index >= 0 && index < items.length) {
            return String.valueOf(items[index]);
        }
        return null;
    }
}
