package com.zenvora.zhuanba.view.wheelview.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * WheelView 适配器接口
 */

public interface WheelViewAdapter {

    /**
     * 获得items个数
     *
     * @return items count
     */
    public int getItemsCount();

    /**
     * 获得所需反馈的条目的view
     *
     * @param index 条目索引
     * @param convertView 复用的view对象，如果是null要新建
     * @param parent 这个view连接的viewGroup父类
     * @return 索引的item
     */
    public View getItem(int index, View convertView, ViewGroup parent);

    /**
     * 获得空条目
     *
     * @param convertView 复用的view，如果是null则新建
     * @param parent viewGroup父类
     * @return 空闲条目
     */
    public View getEmptyItem(View convertView, ViewGroup parent);

    /**
     * 注册数据集观察者
     * 观察者在数据集改变时被调用
     *
     * @param observer 新观察对象
     */
    public void registerDataSetObserver(DataSetObserver observer);

    /**
     * 注销数据集观察者
     *
     * @param observer 已存在对象
     */
    public void unregisterDataSetObserver(DataSetObserver observer);
}
