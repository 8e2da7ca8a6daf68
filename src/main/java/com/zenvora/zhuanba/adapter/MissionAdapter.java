/*
 * Binds a list of daily missions to numbered rows joined by connector lines, each with a state
 * badge, title, description and reward. The constructor turns the is_dl string into a boolean and
 * snapshots the missions whose state is "0". getView later scans that snapshot to choose which
 * unfinished row gets the red highlight. Row styling is reset to gray first, then set by the
 * mission state, then by row position, and finally overridden again when is_dl is false, so the
 * order of those blocks decides each row's final look.
 */
package com.zenvora.zhuanba.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvora.zhuanba.R;
import com.zenvora.zhuanba.model.DailyMissionBean;

import java.util.ArrayList;
import java.util.List;

public class MissionAdapter extends BaseAdapter {
    private Context context;
    /**
     * Replaced by the constructor argument, which is kept as the same list reference rather than
     * copied.
     */
    private List<DailyMissionBean.DailyMissionInfo> infos = new ArrayList<DailyMissionBean.DailyMissionInfo>();
    private List<DailyMissionBean.DailyMissionInfo> unfinished_mission = new ArrayList<>();
    private List<String> timeout_mission = new ArrayList<>();
    /**
     * False only when the constructor got exactly "0"; when false, row 0 is always drawn as the
     * highlighted unfinished mission.
     */
    private boolean is_dl;
    public MissionAdapter(Context context, List<DailyMissionBean.DailyMissionInfo> infos, String is_dl){
        this.context = context;
        this.infos = infos;
        // Any string other than "0", such as "1" or "", makes is_dl true; a null string throws
        // NullPointerException.
        if (is_dl.equals("0")){
            this.is_dl = false;
        }else {
            this.is_dl = true;
        }
        // unfinished_mission is filled only here, so state changes made to infos later never move the
        // highlight. Every getState() must be non-null.
        for (DailyMissionBean.DailyMissionInfo info : infos){
            if (info.getState().equals("0")){
                unfinished_mission.add(info);
            }

        }
    }

    @Override
    public int getCount() {
        return infos.size();
    }

    @Override
    public Object getItem(int position) {
        return infos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Read once per call; it must be non-null because every branch below calls equals on it.
        String state = infos.get(position).getState();
        if (convertView == null){
            // Inflated with a null parent, and the holder is stored as the tag so recycled rows
            // skip the findViewById lookups.
            convertView = View.inflate(context, R.layout.lv_mission_item, null);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_mission_number);
            holder.icon_top_line = convertView.findViewById(R.id.icon_top_line);
            holder.icon_bottom_line = convertView.findViewById(R.id.icon_bottom_line);
            holder.ll_bottom_line = convertView.findViewById(R.id.view_line);
            holder.mission_title = (TextView) convertView.findViewById(R.id.tv_mission_title);
            holder.mission_info = (TextView) convertView.findViewById(R.id.tv_mission_info);
            holder.mission_state = (TextView) convertView.findViewById(R.id.tv_mission_state);
            holder.tv_mission_number = (TextView) convertView.findViewById(R.id.tv_mission_number);
            holder.tv_mission_point = (TextView) convertView.findViewById(R.id.tv_mission_point);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A recycled row may still carry the red highlight; only the branch below for the
        // highlighted row sets it again.
        holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_index_gray));
        holder.tv_mission_number.setTextColor(context.getResources().getColor(R.color.account_text));
        holder.mission_info.setTextColor(context.getResources().getColor(R.color.account_text));
        //任务状态 -1 待审核 0 未完成 1 已完成 2 未通过
        if (state.equals("-1")){
            holder.mission_state.setBackgroundResource(R.drawable.shape_btn_red);
            holder.mission_state.setText("待审核");
        }else if (state.equals("0")) {
            //最后一个今日状态为1的未完成任务会被高亮
            int highlight_id = -1;
            // This is recomputed on every getView call, so each row costs a pass over
            // unfinished_mission. Each picked id must parse as an int or NumberFormatException is
            // thrown.
            for (DailyMissionBean.DailyMissionInfo info : unfinished_mission) {
                if (info.getToday_task_state().equals("1")){
                    highlight_id = Integer.parseInt(info.getId());
                }
            }
            holder.mission_state.setBackgroundResource(R.drawable.shape_btn_blue);
            holder.mission_state.setText("未完成");
            // A today_task_state of "2" turns the blue 未完成 badge into a grey 已过期 one; any other
            // value keeps 未完成.
            if (infos.get(position).getToday_task_state().equals("2")) {
                holder.mission_state.setText("已过期");
                holder.mission_state.setBackgroundResource(R.drawable.shape_btn_mission_grey);
            } else {
                holder.mission_state.setBackgroundResource(R.drawable.shape_btn_blue);
                holder.mission_state.setText("未完成");
            }
            // Example: snapshot ids 5 (today state 1), 7 (today 2) and 9 (today 1) give
            // highlight_id 9, so only the row whose id parses to 9 turns red. The row's own id is
            // parsed only when some highlight was found.
            if (highlight_id != -1 && Integer.parseInt(infos.get(position).getId()) == highlight_id) {
                holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_index_red));
                holder.tv_mission_number.setTextColor(context.getResources().getColor(R.color.red));
                holder.mission_info.setTextColor(context.getResources().getColor(R.color.red));
            } else {
                holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_index_gray));
                holder.tv_mission_number.setTextColor(context.getResources().getColor(R.color.account_text));
                holder.mission_info.setTextColor(context.getResources().getColor(R.color.account_text));
            }

     //已完成
        } else if (state.equals("1")) {
            // Completed and rejected rows set only the icon and badge; number and info colors stay
            // as the reset above left them.
            holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_index_gray));
            holder.mission_state.setBackgroundResource(R.drawable.shape_btn_mission_grey);
            holder.mission_state.setText("已完成");
            //未通过
        }else if (state.equals("2")){
            holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_index_gray));
            holder.mission_state.setBackgroundResource(R.drawable.shape_btn_mission_grey);
            holder.mission_state.setText("未通过");
        }
        // The first row hides the line above its icon, the last row hides the line below and the
        // divider, and a single row hides all three.
        if ( position == 0) {
            if (infos.size() == 1){
                holder.icon_top_line.setVisibility(View.INVISIBLE);
                holder.icon_bottom_line.setVisibility(View.INVISIBLE);
                holder.ll_bottom_line.setVisibility(View.INVISIBLE);
            }else {
                holder.icon_top_line.setVisibility(View.INVISIBLE);
                holder.icon_bottom_line.setVisibility(View.VISIBLE);
                holder.ll_bottom_line.setVisibility(View.VISIBLE);
            }
            // Without is_dl, row 0 is forced to look like the highlighted unfinished mission,
            // whatever its real state.
            if (!is_dl) {
                holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_index_red));
                holder.tv_mission_number.setTextColor(context.getResources().getColor(R.color.red));
                holder.mission_info.setTextColor(context.getResources().getColor(R.color.red));
                holder.mission_state.setBackgroundResource(R.drawable.shape_btn_blue);
                holder.mission_state.setText("未完成");
            }
        } else if (position == infos.size() - 1) {
            holder.icon_top_line.setVisibility(View.VISIBLE);
            holder.icon_bottom_line.setVisibility(View.INVISIBLE);
            holder.ll_bottom_line.setVisibility(View.INVISIBLE);
        } else {
            holder.icon_top_line.setVisibility(View.VISIBLE);
            holder.icon_bottom_line.setVisibility(View.VISIBLE);
            holder.ll_bottom_line.setVisibility(View.VISIBLE);
        }
        // Runs after the state branch, so without is_dl any id-based red highlight on other rows
        // is cleared. Example: three rows, is_dl false, highlight on row 2: row 0 is red, rows 1
        // and 2 are gray.
        if (!is_dl && position != 0){
            holder.tv_mission_number.setTextColor(context.getResources().getColor(R.color.account_text));
            holder.mission_info.setTextColor(context.getResources().getColor(R.color.account_text));
            holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_index_gray));
        }
        holder.mission_title.setText(infos.get(position).getTask_name());
        // With an empty or null description, the task name fills both the title and the info line.
        if (TextUtils.isEmpty(infos.get(position).getTask_description())){
            holder.mission_info.setText(infos.get(position).getTask_name());
        }else {
            holder.mission_info.setText(infos.get(position).getTask_description());
        }
        // Numbers are 1-based: position 0 shows "1".
        holder.tv_mission_number.setText((position + 1) + "");
        holder.tv_mission_point.setText("+" + infos.get(position).getTask_reward());
        return convertView;
    }
    /**
     * Caches the row's child views so getView calls findViewById only when a row is first
     * inflated.
     */
    class ViewHolder{
        private ImageView icon;
        private View ll_bottom_line, icon_top_line, icon_bottom_line;
        private TextView mission_title, mission_info, mission_state, tv_mission_number, tv_mission_point;
    }
}
