/*
 * Shows withdrawal amounts as a single-choice set of buttons through the ListAdapter base hooks. A
 * Vector of flags, one per item and all false at first, records which amount is picked.
 * changeState keeps at most one flag true before asking for a redraw. fillView paints each amount
 * as picked, as disabled when the coin balance in thousands is below it, or as a normal choice.
 */
package com.zenvora.zhuanba.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.zenvora.zhuanba.R;
import com.zenvora.zhuanba.model.MoneyWithdrawModel;

import java.util.List;
import java.util.Vector;

public class MoneyAdapter extends ListAdapter {

    private Context activity;
    private List<MoneyWithdrawModel> demodels;
    private int pos;
    private int lastPosition=-1;
    private Vector<Boolean> vector=new Vector<Boolean>();
    private String userCoin="";

    public MoneyAdapter(Context activity, List<MoneyWithdrawModel> arrayList,String userCoin) {
        super(activity);
        this.activity = activity;
        this.demodels = arrayList;
        this.userCoin= userCoin;
        for (int i = 0; i < arrayList.size(); i++) {
            vector.add(false);
        }
    }

    @Override
    public int getCount() {
        return demodels.size();
    }

    @Override
    protected ListAdapter.ViewHolder createViewHolder(View root) {
        demodelHolder hold = new demodelHolder();
        hold.tv_demodel = (TextView) root.findViewById(R.id.rb_item_choose);
        return hold;
    }

    @Override
    protected void fillView(View root, Object item, ViewHolder holder, int position) {
        // The cast needs holders made by createViewHolder.
        demodelHolder hold = (demodelHolder) holder;

        hold.demodel = demodels.get(position);
        if (!"".equals(demodels.get(position).getContent())) {
            hold.tv_demodel.setText(demodels.get(position).getContent());

        }
            // A picked item is painted orange only while its button is still enabled; a disabled
            // one falls through to the balance check.
            if(vector.elementAt(position)&&hold.tv_demodel.isEnabled()) {
                hold.tv_demodel.setBackgroundResource(R.drawable.shape_rb_orange_selector);
                hold.tv_demodel.setTextColor(Color.WHITE);
            }
            else if (Long.parseLong(userCoin)/1000<Long.parseLong(hold.tv_demodel.getText().toString()))
            {
                // userCoin and the button text must both parse as longs. The balance is divided by
                // 1000 with truncation: userCoin "25999" gives 25, so an amount of "30" is
                // disabled and "20" stays enabled.
                hold.tv_demodel.setBackgroundResource(R.drawable.shape_rb_gray_disable);
                hold.tv_demodel.setTextColor(activity.getResources().getColor(R.color.tran_gray));
                hold.tv_demodel.setEnabled(false);
            }
            else if(!vector.elementAt(position)||!hold.tv_demodel.isEnabled())
            {
                // Re-enables a button that a recycled view may have left disabled and restores the
                // orange default look.
                hold.tv_demodel.setBackgroundResource(R.drawable.shape_rb_orange_default);
               hold.tv_demodel.setTextColor(activity.getResources().getColor(R.color.orange));
				hold.tv_demodel.setEnabled(true);
            }

    }

    @Override
    protected int getItemViewId() {
        return R.layout.item_show_withdraw_money;
    }

    /**
     * Clears the previous pick, then toggles the new one. Picking the same position again clears
     * it and toggles it back to true, so a tap never deselects. Example: lastPosition 2, then
     * changeState(4), leaves only flag 4 true.
     */
    public void changeState(int position)
    {
        if(lastPosition!=-1)
        vector.setElementAt(false, lastPosition);
        vector.setElementAt(!vector.elementAt(position),position);
        lastPosition=position;
        notifyDataSetChanged();
    }

    public void setTextState(int position)
    {
    }

    private class demodelHolder extends ViewHolder {
        TextView tv_demodel;
        MoneyWithdrawModel demodel;
    }
}
