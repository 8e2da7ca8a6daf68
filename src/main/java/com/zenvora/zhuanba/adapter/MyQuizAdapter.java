/*
 * Lists the user's quiz bets, one read-only row per entry of MyQuizInfo.getList(), showing
 * session, draw result, amount bet and amount won. A result of "?" hides the result number and
 * shows a placeholder instead. The won amount turns green only when it is more than the bet.
 */
package com.zenvora.zhuanba.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvora.zhuanba.R;
import com.zenvora.zhuanba.model.MyQuizBean;

public class MyQuizAdapter extends BaseAdapter{
    /**
     * Replaced by the constructor argument; getList() must be non-null for getCount and getView.
     */
    private MyQuizBean.MyQuizInfo infos = new MyQuizBean.MyQuizInfo();
    private Context context;
    public MyQuizAdapter(Context context, MyQuizBean.MyQuizInfo infos){
        this.context = context;
        this.infos = infos;
    }
    @Override
    public int getCount() {
        return infos.getList().size();
    }

    @Override
    public Object getItem(int position) {
        return infos.getList().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null){
            convertView = View.inflate(context, R.layout.item_list_my_quizs, null);
            holder = new ViewHolder();
            holder.session_number = (TextView) convertView.findViewById(R.id.session_number);
            holder.tv_state_number = (TextView) convertView.findViewById(R.id.tv_state_number);
            holder.tv_empty = (TextView) convertView.findViewById(R.id.tv_empty);
            holder.my_earn_money = (TextView) convertView.findViewById(R.id.my_earn_money);
            holder.my_put_money = (TextView) convertView.findViewById(R.id.my_put_money);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        // getLottery_result() must be non-null; every result other than "?" is shown as text.
        if (infos.getList().get(position).getLottery_result().equals("?")) {
            holder.tv_state_number.setVisibility(View.GONE);
            holder.tv_empty.setVisibility(View.VISIBLE);
        }else if (!infos.getList().get(position).getLottery_result().equals("?")){
            holder.tv_state_number.setVisibility(View.VISIBLE);
            holder.tv_empty.setVisibility(View.GONE);
            holder.tv_state_number.setText(infos.getList().get(position).getLottery_result());
        }
        // Green needs a non-empty obtain_ub whose value exceeds bet_ub, and both must parse as
        // ints. Example: won 150 and bet 100 give 50 > 0, so green; won 100 and bet 100 give 0, so
        // black. An empty obtain_ub short-circuits, so bet_ub isn't parsed, and that row shows "0"
        // as its winnings.
        if (TextUtils.isEmpty(infos.getList().get(position).getObtain_ub()) || Integer.parseInt(infos.getList().get(position).getObtain_ub()) - Integer.parseInt(infos.getList().get(position).getBet_ub()) <= 0){
            holder.my_earn_money.setTextColor(context.getResources().getColor(R.color.black));
        }else {
            holder.my_earn_money.setTextColor(context.getResources().getColor(R.color.bg_quiz_green));
        }
        holder.session_number.setText(infos.getList().get(position).getQi());
        //测试是否为null
        if(!TextUtils.isEmpty(infos.getList().get(position).getObtain_ub()))
            holder.my_earn_money.setText(infos.getList().get(position).getObtain_ub());
        else
            holder.my_earn_money.setText("0");
        holder.my_put_money.setText(infos.getList().get(position).getBet_ub());
        return convertView;
    }
    @Override
    public boolean isEnabled(int position) {
        // Every row is disabled, so the list doesn't react to taps or draw a selection on them.
        return false;
    }
    /**
     * Holds the row's five text views so recycled rows skip findViewById.
     */
    class ViewHolder{
        private TextView session_number, tv_state_number, tv_empty, my_earn_money, my_put_money;
    }
}
