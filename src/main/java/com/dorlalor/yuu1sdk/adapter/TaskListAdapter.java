/*
 * Binds task entries into a RecyclerView using a single layout that the caller supplies. Each row
 * loads the icon through Peach and shows the name. It shows the special label only when it is
 * non-empty, and renders the description as HTML. The reward is shown with a leading "+". Only the
 * constructor's context is kept.
 */
package com.dorlalor.yuu1sdk.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dorlalor.yuu1sdk.bean.AllTaskListBean;
import com.zenvora.zhuanba.framework.library.fresco.Peach;
import com.dorlalor.yuu1sdk.utils.ResReflectUtil;
import com.zenvora.zhuanba.framework.library.util.Tools;

import java.util.List;

public class TaskListAdapter extends BaseQuickAdapter<AllTaskListBean.DataBean.DataListBean, BaseViewHolder> {
    private Typeface typeface;
    private Context context;


    public TaskListAdapter(Context context,@LayoutRes int layoutResId, @Nullable List<AllTaskListBean.DataBean.DataListBean> data) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, AllTaskListBean.DataBean.DataListBean item) {
        SimpleDraweeView simpleDraweeView = helper.getView(ResReflectUtil.getId("sdv_icon"));
        // The icon is requested again on every bind, so a recycled row's view is pointed at the
        // current item's icon.
        Peach.with(simpleDraweeView).load(item.getIcon());
        helper.setText(ResReflectUtil.getId("tv_name"), item.getName());

        if (TextUtils.isEmpty(item.getSpecial_label())) {
            helper.setVisible(ResReflectUtil.getId("tv_label"), false);
            // The text is cleared as well as hidden, so a recycled row never briefly keeps another
            // task's label.
            helper.setText(ResReflectUtil.getId("tv_label"), "");
        } else {
            helper.setVisible(ResReflectUtil.getId("tv_label"), true);
            helper.setText(ResReflectUtil.getId("tv_label"), item.getSpecial_label());
        }


        // From API 24 the mode-flag overload is used; older versions fall back to the
        // single-argument fromHtml.
        if (Build.VERSION.SDK_INT >= 24) {
            helper.setText(ResReflectUtil.getId("tv_desc"), Html.fromHtml(item.getDesc(), Html.FROM_HTML_MODE_COMPACT));
        } else {
            helper.setText(ResReflectUtil.getId("tv_desc"), Html.fromHtml(item.getDesc()));
        }

        // The reward is first turned into a string, whatever its numeric type. Tools.simplifyMoney
        // then formats it, and "+" goes in front.
        helper.setText(ResReflectUtil.getId("tv_reward"),"+"+ Tools.simplifyMoney(item.getReward()+""));
    }
}
