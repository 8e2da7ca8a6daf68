/*
 * Builds home screen rows from three parallel arrays, each index giving an image resource, a title
 * and a hint bound into item_home_fmt through CommonViewHolder.
 */
package com.zenvora.zhuanba.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvora.zhuanba.R;
import com.zenvora.zhuanba.util.CommonViewHolder;

public class HomeAdapter extends BaseAdapter {

    private int[] imgs;
    private String[] texts;
    private String[] textsHint;
    private Context context;

    /**
     * The arguments come as texts, hints, then images, which differs from the field order.
     * Swapping the two String arrays would silently swap titles and hints.
     */
    public HomeAdapter(String[] texts, String[] textsHint, int[] imgs, Context context) {
        this.imgs = imgs;
        this.texts = texts;
        this.textsHint = textsHint;
        this.context = context;
    }

    @Override
    public int getCount() {
        // imgs alone sets the row count, and null gives zero rows. texts and textsHint need at
        // least as many entries.
        return imgs == null ? 0 : imgs.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        CommonViewHolder viewHolder = CommonViewHolder.getCVH(view, context, R.layout.item_home_fmt);
        viewHolder.getView(R.id.iv_home_item, ImageView.class).setImageResource(imgs[i]);

        viewHolder.getView(R.id.tv_home_item_title, TextView.class).setText(texts[i]);
        viewHolder.getView(R.id.tv_home_item_title_hint, TextView.class).setText(textsHint[i]);

        return viewHolder.convertView;
    }

}
