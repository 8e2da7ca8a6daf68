/*
 * Binds union task list items into BaseQuickAdapter rows: platform name, description, reward text,
 * a rating and an image loaded through Peach.
 */
package com.zenvora.zhuanba.framework.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zenvora.zhuanba.R;
import com.zenvora.zhuanba.framework.bean.UnionTaskListBean;
import com.zenvora.zhuanba.framework.library.fresco.Peach;

import java.util.List;

public class UnionTaskAdapter extends BaseQuickAdapter<UnionTaskListBean.InfoBean, BaseViewHolder> {

    private Context context;
    private Typeface typeface;
    public UnionTaskAdapter(Context context,@LayoutRes int layoutResId, @Nullable List<UnionTaskListBean.InfoBean> data) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, UnionTaskListBean.InfoBean item) {
        helper.setText(R.id.item_ads_content, item.getPlatform_name());
        helper.setText(R.id.tv_content, item.getDesc());
        // The rank string is parsed as a float and halved for the rating bar, e.g. "9" becomes
        // 4.5; a null or non-numeric rank throws.
        helper.setRating(R.id.rb_score_lm1, Float.parseFloat(item.getRank())/2f);
        helper.setText(R.id.item_ads_reward, item.getReward());
        SimpleDraweeView item_ads_logo = helper.getView(R.id.item_ads_logo);
        Peach.with(item_ads_logo).load(item.getAd_img());
    }
}
