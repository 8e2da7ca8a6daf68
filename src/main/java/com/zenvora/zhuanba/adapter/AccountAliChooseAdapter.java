/*
 * Backs a list view with one row per AliAccountModel, each inflated or recycled through
 * CommonViewHolder from item_choose_acc_ali. Position 0 is its own view type and is the only row
 * that shows the iv_default_acc marker. The list is kept by reference, so a caller that changes it
 * must call notifyDataSetChanged.
 */
package com.zenvora.zhuanba.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvora.zhuanba.R;
import com.zenvora.zhuanba.model.AliAccountModel;
import com.zenvora.zhuanba.util.CommonViewHolder;

import java.util.List;

public class AccountAliChooseAdapter extends BaseAdapter{

    private List<AliAccountModel> ali_accs;
    private Context context;

    public AccountAliChooseAdapter(Context context,List<AliAccountModel> ali_accs){
        this.context = context;
        this.ali_accs = ali_accs;
    }
    @Override
    public int getCount() {
        return ali_accs.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns null here and 0 from getItemId for every row, so rows are read straight from
        // ali_accs by position instead.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 maps to type 0 and any other position to type 1, so the marked first row is
        // recycled only with other type-0 views.
        return position == 0 ? 0:1;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        CommonViewHolder viewHolder = CommonViewHolder.getCVH(view,context, R.layout.item_choose_acc_ali);
        // The marker is set in both branches, so a row's visibility never depends on what a reused
        // view held before.
        if(getItemViewType(i)==0){
            viewHolder.getView(R.id.iv_default_acc, ImageView.class).setVisibility(View.VISIBLE);
        }else {
            viewHolder.getView(R.id.iv_default_acc,ImageView.class).setVisibility(View.GONE);
        }
        viewHolder.getView(R.id.tv_ali_acc, TextView.class).setText(ali_accs.get(i).getAli_acc());
        return viewHolder.convertView;
    }
}
