/*
 * Feeds a grid with the prize entries of one extra reward. Each cell shows the entry's name and
 * its amount with a plus sign in front. The list and context are kept as given and read on every
 * call, so changes to the list show once the grid redraws.
 */
package com.dorlalor.yuu1sdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorlalor.yuu1sdk.bean.ExtraRewardBean;
import com.dorlalor.yuu1sdk.utils.ResReflectUtil;
import com.zenvora.zhuanba.util.CommonViewHolder;

import java.util.List;

/**
 * Grid of one extra reward's prizes: name above amount.
 */
public class ExtraGridAdapter extends BaseAdapter {
    private List<ExtraRewardBean.DataBean.TaskListBean.RewardListBean> data;
    private Context context;

    public ExtraGridAdapter(List<ExtraRewardBean.DataBean.TaskListBean.RewardListBean> data, Context context) {
        this.data = data;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid shows no cells instead of failing, and getItem
        // and getView are not asked for a position.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommonViewHolder viewHolder = CommonViewHolder.getCVH(convertView, context, ResReflectUtil.getLayoutId("yuu1sdk_item_extra_grid"));
        viewHolder.getView(ResReflectUtil.getId("tv_name"), TextView.class).setText(data.get(position).getName());
        // The amount is shown as sent with a plus in front, so a reward of "50" reads "+50".
        viewHolder.getView(ResReflectUtil.getId("tv_reward"), TextView.class).setText("+" + data.get(position).getReward());
        return viewHolder.convertView;
    }
}
