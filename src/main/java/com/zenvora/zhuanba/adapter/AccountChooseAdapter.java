/*
 * Backs a list view with one row per BankAccountModel, inflated or recycled through
 * CommonViewHolder from item_choose_withdraw_acc. Each row shows the bank name, the account number
 * and an icon found by looking the bank name up in the icons map. As in AccountAliChooseAdapter,
 * position 0 is a separate view type and is the only row that shows the iv_default_acc marker.
 */
package com.zenvora.zhuanba.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvora.zhuanba.R;
import com.zenvora.zhuanba.model.BankAccountModel;
import com.zenvora.zhuanba.util.CommonViewHolder;

import java.util.List;
import java.util.Map;

public class AccountChooseAdapter extends BaseAdapter {

    /**
     * Keys are bank name strings and values are drawable resource ids. Each bank name in bankAccs
     * needs an entry here.
     */
    private Map<String, Integer> icons;
    private List<BankAccountModel> bankAccs;
    private Context context;

    public AccountChooseAdapter(Context context,
                                Map<String, Integer> icons, List<BankAccountModel> bankAccs) {
        this.context = context;
        this.icons = icons;
        this.bankAccs = bankAccs;
    }

    @Override
    public int getCount() {
        return bankAccs.size();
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
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // The first account gets type 0 and every later one type 1, matching the count of 2 above.
        return position == 0 ? 0 : 1;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        CommonViewHolder viewHolder = CommonViewHolder.getCVH(view, context, R.layout.item_choose_withdraw_acc);

        // The bank name is the lookup key. A missing key yields null, which cannot be unboxed into
        // the int resource id that setImageResource takes.
        viewHolder.getView(R.id.iv_bank_type, ImageView.class).setImageResource(
                icons.get(bankAccs.get(i).getBank_name()));
        if (getItemViewType(i) == 0) {
            viewHolder.getView(R.id.iv_default_acc, ImageView.class).setVisibility(
                    View.VISIBLE);

        } else {
            viewHolder.getView(R.id.iv_default_acc, ImageView.class).setVisibility(
                    View.GONE);
        }

        viewHolder.getView(R.id.tv_bank_name, TextView.class).setText(bankAccs.get(i).getBank_name());
        viewHolder.getView(R.id.tv_bank_num, TextView.class).setText(bankAccs.get(i).getBank_number());

        return viewHolder.convertView;
    }
}
