/*
 * Shows a table of rank, award and money strings, one row per index across three parallel arrays.
 * Each row is bound into item_money_bang_rule and recycled through CommonViewHolder.
 */
package com.zenvora.zhuanba.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvora.zhuanba.R;
import com.zenvora.zhuanba.util.CommonViewHolder;

public class BangRuleAdapter extends BaseAdapter{

    private String[] arr_rank;
    private String[] arr_award;
    private String[] arr_money;
    private Context context;

    public BangRuleAdapter(String[] arr_rank, String[] arr_award,
                           String[] arr_money, Context context) {
        this.arr_rank = arr_rank;
        this.arr_award = arr_award;
        this.arr_money = arr_money;
        this.context = context;
    }

    @Override
    public int getCount() {
        // The row count follows arr_money alone, and null gives zero rows. arr_rank and arr_award
        // must be at least as long, or getView indexes past their ends.
        return arr_money == null ? 0 : arr_money.length;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        CommonViewHolder viewHolder = CommonViewHolder.getCVH(view, context, R.layout.item_money_bang_rule);

        // One index i reads all three arrays, so entry i of each must describe the same rule row.
        viewHolder.getView(R.id.tv_rule_rank, TextView.class).setText(arr_rank[i]);
        viewHolder.getView(R.id.tv_rule_award, TextView.class).setText(arr_award[i]);
        viewHolder.getView(R.id.tv_rule_money, TextView.class).setText(arr_money[i]);

        return viewHolder.convertView;
    }
}
