/*
 * Binds MainGridItemBean entries into grid cells through EasyLVAdapter. Each cell shows the item's
 * name, plus its logo text drawn with a typeface from the app assets in the item's colour.
 */
package com.zenvora.zhuanba.adapter;

import android.content.Context;
import android.graphics.Typeface;

import com.zenvora.zhuanba.R;
import com.zenvora.zhuanba.model.MainGridItemBean;
import com.yuyh.easyadapter.abslistview.EasyLVAdapter;
import com.yuyh.easyadapter.abslistview.EasyLVHolder;

import java.util.List;

public class MainGridAdapter extends EasyLVAdapter<MainGridItemBean> {

    private Context context;

    public MainGridAdapter(Context context, List<MainGridItemBean> list, int... layoutIds) {
        super(context, list, layoutIds);
        this.context = context;
    }

    @Override
    public void convert(EasyLVHolder holder, int position, MainGridItemBean s) {
        holder.setText(R.id.tv_item_gv_main, s.getName());
        // Typeface.createFromAsset reads zb_iconfont/iconfont.ttf from the assets every time a
        // cell is bound. The logo text at tv_item_logo is then drawn in that typeface.
        Typeface face = Typeface.createFromAsset(context.getAssets(), "zb_iconfont/iconfont.ttf");
        holder.setTypeface(R.id.tv_item_logo, face);
        holder.setText(R.id.tv_item_logo, s.getLogo());
        holder.setTextColor(R.id.tv_item_logo, s.getColor());
    }

}
