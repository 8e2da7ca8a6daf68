/*
 * Supplies mission rows to an Android list view from a list of MissionBean.MissionInfo items held
 * by reference. The constructor stores that list and a boolean parsed from a string. getView
 * inflates a row only when no recycled view is given, caches its child views in a ViewHolder tag,
 * then styles the row from the item's state and online status, its position in the list and that
 * boolean.
 */
package com.zenvora.zhuanba.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvora.zhuanba.R;
import com.zenvora.zhuanba.model.MissionBean;

import java.util.ArrayList;
import java.util.List;

public class SpecialMissionAdapter extends BaseAdapter {
    private Context context;
    private List<MissionBean.MissionInfo> infos = new ArrayList<MissionBean.MissionInfo>();
    private List<MissionBean.MissionInfo> unfinished_mission = new ArrayList<MissionBean.MissionInfo>();
    private boolean is_dl;

    /**
     * Any is_dl value other than the exact string "0" sets the flag true; a null string throws
     * NullPointerException here.
     */
    public SpecialMissionAdapter(Context context, List<MissionBean.MissionInfo> data, String is_dl) {
        this.context = context;
        this.infos = data;
        if (is_dl.equals("0")) {
            this.is_dl = false;
        } else {
            this.is_dl = true;
        }
        // unfinished_mission keeps the items whose state is "0". It is built only once, here, so later
        // changes to data are not reflected in it.
        for (MissionBean.MissionInfo info : data) {
            if (info.getState().equals("0")) {
                unfinished_mission.add(info);
            }
        }
    }

    @Override
    public int getCount() {
        return infos.size();
    }

    @Override
    public Object getItem(int i) {
        return infos.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Both strings are compared by calling equals on them, so a null state, or a null online
        // status when the state is "0", throws NullPointerException.
        String state = infos.get(i).getState();
        String online_state = infos.get(i).getOnline_status();
        ViewHolder viewHolder;
        // A null view means there is no row to recycle, so one is inflated, its children are
        // looked up once and kept in a ViewHolder stored as the view's tag; a recycled view reuses
        // that holder and skips findViewById.
        if (view == null) {
            view = View.inflate(context, R.layout.lv_special_mission_item, null);
            viewHolder = new ViewHolder();
            viewHolder.icon = (ImageView) view.findViewById(R.id.iv_mission_number);
            viewHolder.ll_bottom_line = view.findViewById(R.id.view_line);
            viewHolder.mission_title = (TextView) view.findViewById(R.id.tv_mission_title);
            viewHolder.mission_info = (TextView) view.findViewById(R.id.tv_mission_info);
            viewHolder.mission_state = (TextView) view.findViewById(R.id.tv_mission_state);
            viewHolder.tv_mission_number = (TextView) view.findViewById(R.id.tv_mission_number);
            viewHolder.tv_mission_point = (TextView) view.findViewById(R.id.tv_mission_point);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // Each known state picks a badge background and label: "-1" red pending review, "0" grey
        // offline when online status is "1" or blue awaiting submission otherwise, "1" grey
        // completed, "2" grey not passed; the grey cases also set the grey icon, and other state
        // values leave the badge as the recycled row had it.
        if (state.equals("-1")) {
            viewHolder.mission_state.setBackgroundResource(R.drawable.shape_btn_red);
            viewHolder.mission_state.setText("待审核");
        } else if (state.equals("0")) {
            // 已下线
            if (online_state.equals("1")) {
                viewHolder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_index_gray));
                viewHolder.mission_state.setBackgroundResource(R.drawable.shape_btn_mission_grey);
                viewHolder.mission_state.setText("已下线");
                // 待提交
            } else {
                viewHolder.mission_state.setBackgroundResource(R.drawable.shape_btn_blue);
                viewHolder.mission_state.setText("待提交");
            }
            // 已完成
        } else if (state.equals("1")) {
            viewHolder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_index_gray));
            viewHolder.mission_state.setBackgroundResource(R.drawable.shape_btn_mission_grey);
            viewHolder.mission_state.setText("已完成");
            // 失败
        } else if (state.equals("2")) {
            viewHolder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_index_gray));
            viewHolder.mission_state.setBackgroundResource(R.drawable.shape_btn_mission_grey);
            viewHolder.mission_state.setText("未通过");
        }
        // The bottom divider is hidden only on the last row: with three items rows 0 and 1 show it
        // and row 2 hides it, and with one item row 0 is also the last, so it is hidden.
        if (i == 0) {
            if (infos.size() == 1) {
                viewHolder.ll_bottom_line.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.ll_bottom_line.setVisibility(View.VISIBLE);
            }
        } else if (i == infos.size() - 1) {
            viewHolder.ll_bottom_line.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.ll_bottom_line.setVisibility(View.VISIBLE);
        }
        // When the flag is false the number and description text take the account_text colour and
        // the icon is set grey, overriding any icon chosen by the state branch above.
        if (!is_dl) {
            viewHolder.tv_mission_number.setTextColor(context.getResources().getColor(R.color.account_text));
            viewHolder.mission_info.setTextColor(context.getResources().getColor(R.color.account_text));
            viewHolder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_index_gray));
        }

        viewHolder.mission_title.setText(infos.get(i).getTask_name());
        viewHolder.mission_info.setText(infos.get(i).getTask_description());
        viewHolder.tv_mission_point.setText("+" + infos.get(i).getTask_reward());
        return view;
    }

    class ViewHolder {
        private TextView mission_title;
        private TextView mission_info;
        private TextView mission_state;
        private ImageView icon;
        private View ll_bottom_line;
        private TextView tv_mission_number, tv_mission_point;
    }

}
