/*
 * Feeds a ListView whose first row is a fixed header of column captions, followed by one row for
 * each list element. Every row, header included, uses the same layout. Because of the header, row
 * position p reads element p-1, and the rank shown is p itself.
 */
package com.dorlalor.yuu1sdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorlalor.yuu1sdk.bean.RankListBean;
import com.zenvora.zhuanba.util.CommonViewHolder;
import com.dorlalor.yuu1sdk.utils.ResReflectUtil;
import com.zenvora.zhuanba.framework.library.util.Tools;

import java.util.List;

public class RankListDetailAdapter extends BaseAdapter {
    private List<RankListBean.DataBean.TaskListBean.RankListDetailBean> data;
    private Context context;

    public RankListDetailAdapter(List<RankListBean.DataBean.TaskListBean.RankListDetailBean> data, Context context) {
        this.data = data;
        this.context = context;
    }

    @Override
    public int getCount() {
        // Null data yields no rows; otherwise the header row plus one row per element.
        return data == null ? 0 : data.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Rows are built straight from the list in getView, so callers get no item object and no
        // stable id.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The old convertView is passed in, so the holder can reuse an existing row instead of
        // inflating a new one.
        CommonViewHolder viewHolder = CommonViewHolder.getCVH(convertView, context, ResReflectUtil.getLayoutId("yuu1sdk_item_rank_lv"));
        // 第一行为表头
        if (position == 0) {
            viewHolder.getView(ResReflectUtil.getId("tv_rank_number"), TextView.class).setText("名次");
            viewHolder.getView(ResReflectUtil.getId("tv_rank_account"), TextView.class).setText("游戏账号");
            viewHolder.getView(ResReflectUtil.getId("tv_rank_condition"), TextView.class).setText("上榜时间");
        } else {
            // With the header at position 0, position 1 shows rank "1" and reads data index 0.
            viewHolder.getView(ResReflectUtil.getId("tv_rank_number"), TextView.class).setText("" + position);
            viewHolder.getView(ResReflectUtil.getId("tv_rank_account"), TextView.class).setText(data.get(position - 1).getAccount());
            // A null timestamp leaves the time view untouched. Otherwise seconds get "000"
            // appended to make milliseconds, so "1600000000" becomes 1600000000000 before
            // formatting.
            if (data.get(position - 1).getTimestamp() != null) {
                viewHolder.getView(ResReflectUtil.getId("tv_rank_condition"), TextView.class).setText(Tools.millisecondToTime(Long.parseLong(data.get(position - 1).getTimestamp()+"000"),"yyyy-MM-dd HH:mm:ss"));
            }
        }
        return viewHolder.convertView;
    }
}
