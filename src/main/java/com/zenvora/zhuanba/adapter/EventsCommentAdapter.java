/*
 * Lists ActivityCommentInfo comments, with a nested grid of thumbnails for comments that carry
 * images. getView inflates item_activity_comment through App.getView, caches its child views in a
 * tag-stored ViewHolder, and fills in name, time, floor, content and avatar. When a comment has
 * both img and litpic strings, each is split on commas and handed to a fresh
 * EventsCommentImageAdapter on the row's MyGridView. Tapping a thumbnail opens ImageViewActivity
 * with the full img array and the tapped position. The list comes either from the constructor or
 * later through initData.
 */
package com.zenvora.zhuanba.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.makeramen.RoundedImageView;
import com.zenvora.zhuanba.App;
import com.zenvora.zhuanba.R;
import com.zenvora.zhuanba.model.ActivityCommentBean;
import com.zenvora.zhuanba.ui.ImageViewActivity;
import com.zenvora.zhuanba.util.T;
import com.zenvora.zhuanba.util.ViewHelper;
import com.zenvora.zhuanba.view.MyGridView;

import java.util.List;

public class EventsCommentAdapter extends BaseAdapter {

    private List<ActivityCommentBean.ActivityCommentInfo> list;
    private Context context;

    public EventsCommentAdapter(Context context, List<ActivityCommentBean.ActivityCommentInfo> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Leaves list null. initData must supply a list before the adapter is attached, because
     * getCount calls list.size().
     */
    public EventsCommentAdapter(Context context) {
        this.context = context;
    }
    public void initData(List<ActivityCommentBean.ActivityCommentInfo> list){
        this.list = list;
        // Swaps in the new list reference, then notifies observers so the attached view rebinds
        // its rows.
        this.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no recycled row. A new row is inflated, its child
        // views are looked up once, and they are stored in the tag for getTag to read back on
        // reuse.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = App.getView(R.layout.item_activity_comment);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_floor = (TextView) convertView.findViewById(R.id.tv_floor);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.ic_avatar = (RoundedImageView) convertView.findViewById(R.id.ic_avatar);
            holder.lv_img = (MyGridView) convertView.findViewById(R.id.lv_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ActivityCommentBean.ActivityCommentInfo info = (ActivityCommentBean.ActivityCommentInfo) getItem(position);
        holder.tv_name.setText(info.getNickname());
        holder.tv_content.setText(info.getContent());
        holder.tv_time.setText(info.getPubdate());
        // The floor number gets the suffix 楼; for example, floor 3 shows as "3楼".
        holder.tv_floor.setText(info.getFloor() + "楼");
        // Only hpic values starting with "http" are loaded. An empty or other value sets the
        // default avatar, which also replaces any avatar left on a recycled row.
        if (!TextUtils.isEmpty(info.getHpic()) && info.getHpic().startsWith("http")) {
            ViewHelper.display(holder.ic_avatar, info.getHpic());
        } else {
            holder.ic_avatar.setImageResource(R.drawable.ic_default_avatar);
        }
        // The grid is shown only when both strings are non-empty. Otherwise it is hidden, so a
        // recycled row does not keep an earlier comment's images.
        if (TextUtils.isEmpty(info.getImg()) || TextUtils.isEmpty(info.getLitpic())) {
            holder.lv_img.setVisibility(View.GONE);
        } else {
            // A new image adapter is built on every bind. Thumbnails come from litpic, and a tap
            // sends the img array with the same index. So entry i of each comma list must refer to
            // the same picture; for example, img "a,b" with litpic "a_s,b_s" gives two cells.
            EventsCommentImageAdapter mAdapter = new EventsCommentImageAdapter(context, info.getImg().split(","), info.getLitpic().split(","));
            holder.lv_img.setAdapter(mAdapter);
            holder.lv_img.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id.
        return position;
    }

    /**
     * Holds one comment row's child views so findViewById runs only when a row is first inflated.
     */
    class ViewHolder {
        TextView tv_name;
        TextView tv_time;
        TextView tv_floor;
        TextView tv_content;
        RoundedImageView ic_avatar;
        MyGridView lv_img;
    }

    /**
     * Grid adapter for one comment's images: getCount and getItem work on the litpics thumbnails,
     * while imgs is passed whole to the viewer on a tap.
     */
    public class EventsCommentImageAdapter extends BaseAdapter {

        private String[] imgs;
        private String[] litpics;
        private Context context;

        public EventsCommentImageAdapter(Context context, String[] imgs, String[] litpics) {
            this.context = context;
            this.imgs = imgs;
            this.litpics = litpics;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = App.getView(R.layout.item_activity_comment_img);
                holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String imgUrl = (String) getItem(position);
            // An entry that fails T.matchesUrl has its image hidden instead of loaded, yet still
            // counts toward getCount.
            if (T.matchesUrl(imgUrl)) {
                ViewHelper.display(holder.iv_img, imgUrl);
                // A fresh listener is set on each bind, so the captured position matches the cell
                // currently shown even when the view is recycled.
                holder.iv_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ImageViewActivity.class);
                        // The viewer receives every img entry under "images" and the tapped cell's
                        // index under "position".
                        intent.putExtra("images", imgs);
                        intent.putExtra("position", position);
                        context.startActivity(intent);
                    }
                });
                holder.iv_img.setVisibility(View.VISIBLE);
            } else {
                holder.iv_img.setVisibility(View.GONE);
            }
            return convertView;
        }

        @Override
        public int getCount() {
            return litpics.length;
        }

        @Override
        public Object getItem(int position) {
            return litpics[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        class ViewHolder {
            ImageView iv_img;
        }
    }
}
