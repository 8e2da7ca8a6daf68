/*
 * Renders task rows from maps of string fields, choosing icon, progress text and reward line by
 * the row's "state" and "is_complete" values. Rows in states "1" and "2" take their icon as a
 * drawable resource id parsed from "icon". Other states hand the "icon" string to
 * ViewHelper.display. A completed task always shows the complete icon and a blue 已完成 marker in
 * place of its progress.
 */
package com.zenvora.zhuanba.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.makeramen.RoundedImageView;
import com.zenvora.zhuanba.App;
import com.zenvora.zhuanba.R;
import com.zenvora.zhuanba.util.ViewHelper;

import java.util.List;
import java.util.Map;

public class MyTaskAdapter extends BaseAdapter {

    /**
     * Each map carries name, desc, state, is_complete and icon, plus sum, reward, model, times,
     * day or number depending on state.
     */
    private List<Map<String, String>> mData;

    private Context context;

    public MyTaskAdapter(Context context, List<Map<String, String>> mData) {
        this.context = context;
        this.mData = mData;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated through App.getView; the holder is kept as the tag for reuse.
            convertView = App.getView(R.layout.item_task);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_sum = (TextView) convertView.findViewById(R.id.tv_sum);
            holder.tv_desc = (TextView) convertView.findViewById(R.id.tv_desc);
            holder.tv_qb = (TextView) convertView.findViewById(R.id.tv_qb);
            holder.iv_img = (RoundedImageView) convertView.findViewById(R.id.iv_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Unchecked cast of the raw map that getItem takes from mData.
        final Map<String, String> data = (Map<String, String>) getItem(position);

        holder.tv_name.setText(data.get("name"));
        holder.tv_desc.setText(data.get("desc"));

        // state and is_complete must be present, since equals is called on them; a missing key
        // throws NullPointerException.
        String state = data.get("state");
        if (state.equals("1")) {
            holder.tv_qb.setText(data.get(""));
            if (data.get("is_complete").equals("1")) {
                holder.iv_img.setImageResource(R.drawable.ic_task_complete);
                holder.tv_sum.setTextColor(context.getResources().getColor(R.color.bg_blue));
                holder.tv_sum.setText("（已完成）");
            } else {
                // Here "icon" must hold an int resource id as a decimal string, or parseInt
                // throws.
                holder.iv_img.setImageResource(Integer.parseInt(data.get("icon")));
                holder.tv_sum.setTextColor(context.getResources().getColor(R.color.text_color));
                holder.tv_sum.setText(data.get("sum"));
            }
        } else if (state.equals("2")) {

            // State "2" rows show no progress count, only the reward, colored blue while open and
            // plain once done.
            if (data.get("is_complete").equals("1")) {
                holder.iv_img.setImageResource(R.drawable.ic_task_complete);
                holder.tv_qb.setTextColor(context.getResources().getColor(R.color.text_color));
                holder.tv_sum.setTextColor(context.getResources().getColor(R.color.bg_blue));
                holder.tv_sum.setText("（已完成）");
            } else {
                holder.iv_img.setImageResource(Integer.parseInt(data.get("icon")));
                holder.tv_qb.setTextColor(context.getResources().getColor(R.color.bg_blue));
                holder.tv_sum.setText("");
            }
            holder.tv_qb.setText("+" + data.get("reward") + "U币");

        } else {

            // Any state other than "1" or "2" lands here.
            if (data.get("is_complete").equals("1")) {
                holder.iv_img.setImageResource(R.drawable.ic_task_complete);
                holder.tv_sum.setTextColor(context.getResources().getColor(R.color.bg_blue));
                holder.tv_sum.setText("（已完成）");
                holder.tv_qb.setTextColor(context.getResources().getColor(R.color.text_color));
            } else {
                ViewHelper.display(holder.iv_img, data.get("icon"));
                holder.tv_sum.setTextColor(context.getResources().getColor(R.color.text_color));
                holder.tv_qb.setTextColor(context.getResources().getColor(R.color.bg_blue));

                //区分每日还是总任务
                if (data.get("model").equals("1")) {
                    // A model of "1" counts against "day", anything else against "number".
                    // Example: times 2 and day 5 give "(2/5)".
                    holder.tv_sum.setText(
                            "(" + data.get("times") + "/" + data.get("day") + ")");
                } else {
                    holder.tv_sum.setText(
                            "(" + data.get("times") + "/" + data.get("number") + ")");
                }
            }
            // The reward line reads like "+10U币".
            holder.tv_qb.setText("+" + data.get("reward") + "U币");
        }

        return convertView;
    }

    /**
     * Caches the row's image and four text views.
     */
    class ViewHolder {
        RoundedImageView iv_img;

        TextView tv_name, tv_sum, tv_desc, tv_qb;
    }

}
