/*
 * Binds official task list items into rows of a BaseQuickAdapter, filling name, download count,
 * size, rating and icon, then switching the reward area by the item's game status. The stored
 * context is used to read a colour resource.
 */
package com.zenvora.zhuanba.framework.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zenvora.zhuanba.R;
import com.zenvora.zhuanba.framework.bean.OfficialTaskListBean;
import com.zenvora.zhuanba.framework.library.fresco.Peach;

import java.text.NumberFormat;
import java.util.List;

public class OfficialTaskAdapter extends BaseQuickAdapter<OfficialTaskListBean.InfoBean, BaseViewHolder> {

    private Context context;
    public OfficialTaskAdapter(Context context,@LayoutRes int layoutResId, @Nullable List<OfficialTaskListBean.InfoBean> data) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, OfficialTaskListBean.InfoBean item) {
        helper.setText(R.id.tv_name, item.getName());
        helper.setText(R.id.tv_count, item.getDl_num() + "人下载");
        helper.setText(R.id.tv_size, item.getSize());
        // The score string is parsed and halved onto the rating bar, so a score of "7" shows 3.5;
        // a null or non-numeric score throws.
        helper.setRating(R.id.rb_score, Float.parseFloat(item.getScore())/2f);
        SimpleDraweeView item_game_logo = helper.getView(R.id.item_game_logo);
        Peach.with(item_game_logo).load(item.getIcon());
        // Status 0 shows the download icon and the prize formatted with the default locale's
        // integer grouping, e.g. 12000 as "+12,000U" where commas group digits; status 1 hides the
        // icon and shows a red full label; any other status changes none of these three views.
        if(item.getGame_statue() == 0){
            helper.setVisible(R.id.iv_download, true);
            helper.setText(R.id.tv_gold, "+"+ NumberFormat.getIntegerInstance().format(item.getAll_prize())+"U");
            helper.setTextColor(R.id.tv_gold, context.getResources().getColor(R.color.bg_blue));
        }else if(item.getGame_statue() == 1){
            helper.setVisible(R.id.iv_download, false);
            helper.setText(R.id.tv_gold, "已招募满");
            helper.setTextColor(R.id.tv_gold, Color.RED);
        }


    }
}
