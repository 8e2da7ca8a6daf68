/*
 * Turns a flat list of task entries into a RecyclerView with up to four row kinds, chosen by each
 * entry's type field. The constructor has to register the type-to-layout map before any row is
 * bound. convert then switches on the row's view type. Type 1 shows the title as HTML and hides
 * that view when the title is empty. Type 2 fills a heading plus an HTML body. Type 3 fills a grid
 * from the entry's reward list. Type 4 shows the title after a fixed label.
 */
package com.dorlalor.yuu1sdk.adapter;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.dorlalor.yuu1sdk.bean.ExtraRewardBean;
import com.dorlalor.yuu1sdk.ui.view.MyGridView;
import com.dorlalor.yuu1sdk.utils.ResReflectUtil;

import java.util.List;

public class ExtraRewardAdapter extends BaseQuickAdapter<ExtraRewardBean.DataBean.TaskListBean, BaseViewHolder> {
    private List<ExtraRewardBean.DataBean.TaskListBean> data;
    /**
     * Kept only so each type-3 row can give it to the ExtraGridAdapter it builds.
     */
    private Context context;

    public ExtraRewardAdapter(Context context,@Nullable List<ExtraRewardBean.DataBean.TaskListBean> data) {
        super(data);
        this.context = context;
        this.data = data;
        setMultiTypeDelegate(new MultiTypeDelegate<ExtraRewardBean.DataBean.TaskListBean>() {
            @Override
            protected int getItemType(ExtraRewardBean.DataBean.TaskListBean entity) {
                return entity.type;
            }
        });
        // Types 1 and 4 share one layout, so the two differ only in how convert fills tv_desc.
        getMultiTypeDelegate().registerItemType(1, ResReflectUtil.getLayoutId("yuu1sdk_item_desc"))
                .registerItemType(2,ResReflectUtil.getLayoutId("yuu1sdk_item_extra_title"))
                .registerItemType(3,ResReflectUtil.getLayoutId("yuu1sdk_item_extra_rank_list"))
                .registerItemType(4,ResReflectUtil.getLayoutId("yuu1sdk_item_desc"));
    }

    @Override
    protected void convert(BaseViewHolder helper, ExtraRewardBean.DataBean.TaskListBean item) {
        switch (helper.getItemViewType()) {
            case 1:
                // Visibility is set both ways because a recycled holder may still be hidden from
                // an earlier empty-titled row.
                if (TextUtils.isEmpty(item.getTitle())) {
                    helper.getView(ResReflectUtil.getId("tv_desc")).setVisibility(View.GONE);
                } else {
                    helper.getView(ResReflectUtil.getId("tv_desc")).setVisibility(View.VISIBLE);
                }
                // The two-argument fromHtml with a mode flag exists from API 24 on; older versions
                // use the single-argument form.
                if (Build.VERSION.SDK_INT >= 24) {
                    helper.setText(ResReflectUtil.getId("tv_desc"), Html.fromHtml(item.getTitle(), Html.FROM_HTML_MODE_COMPACT));
                } else {
                    helper.setText(ResReflectUtil.getId("tv_desc"), Html.fromHtml(item.getTitle()));
                }
                break;
            case 2:
                helper.setText(ResReflectUtil.getId("tv_title"), item.getTitle());
                if (Build.VERSION.SDK_INT >= 24) {
                    helper.setText(ResReflectUtil.getId("tv_title_desc"), Html.fromHtml(item.getContent(), Html.FROM_HTML_MODE_COMPACT));
                } else {
                    helper.setText(ResReflectUtil.getId("tv_title_desc"), Html.fromHtml(item.getContent()));
                }
                break;
            case 3:
                MyGridView myGridView = helper.getView(ResReflectUtil.getId("gv_extra"));
                // A new grid adapter is built on every bind, so a recycled row never shows the
                // previous entry's rewards.
                myGridView.setAdapter(new ExtraGridAdapter(item.getReward_list(), context));
                break;
            case 4:
                // Unlike type 1, the title goes in as plain text after the label, with no HTML
                // parsing and no visibility change.
                helper.setText(ResReflectUtil.getId("tv_desc"), "奖励发放时间：" + item.getTitle());
                break;
        }
    }
}
