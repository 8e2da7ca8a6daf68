/*
 * Binds rank entries into a RecyclerView with three row kinds, chosen by each entry's type field.
 * Types 1 and 3 both show the title as HTML in the description layout. A type-2 row is a rank
 * line, and its time field picks what it shows. If the time holds the literal column caption, the
 * row becomes a header with a status caption. Any other non-empty time is read as seconds and
 * shown as a date-time, and the status code is turned into a label. Only the constructor's context
 * is kept for binding.
 */
package com.dorlalor.yuu1sdk.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.dorlalor.yuu1sdk.bean.RankListBean;
import com.dorlalor.yuu1sdk.utils.ResReflectUtil;
import com.zenvora.zhuanba.framework.library.util.Tools;

import java.util.ArrayList;
import java.util.List;

public class RankListAdapter extends BaseQuickAdapter<RankListBean.DataBean.TaskListBean, BaseViewHolder> {
    private Typeface typeface;
    private List<RankListBean.DataBean.TaskListBean.RankListDetailBean> rankListDetailList = new ArrayList<>();
    private Context context;

    public RankListAdapter(Context context,@Nullable List<RankListBean.DataBean.TaskListBean> data) {
        super(data);
        this.context = context;
        setMultiTypeDelegate(new MultiTypeDelegate<RankListBean.DataBean.TaskListBean>() {
            @Override
            protected int getItemType(RankListBean.DataBean.TaskListBean entity) {
                return entity.type;
            }
        });
        getMultiTypeDelegate().registerItemType(1, ResReflectUtil.getLayoutId("yuu1sdk_item_desc"))
                .registerItemType(2,ResReflectUtil.getLayoutId("yuu1sdk_item_rank_list"))
                .registerItemType(3,ResReflectUtil.getLayoutId("yuu1sdk_item_desc"));
    }

    @Override
    protected void convert(BaseViewHolder helper, RankListBean.DataBean.TaskListBean item) {
        switch (helper.getItemViewType()) {
            case 1:
                if (Build.VERSION.SDK_INT >= 24) {
                    helper.setText(ResReflectUtil.getId("tv_desc"), Html.fromHtml(item.getTitle(), Html.FROM_HTML_MODE_COMPACT));
                } else {
                    helper.setText(ResReflectUtil.getId("tv_desc"), Html.fromHtml(item.getTitle()));
                }
                break;
            case 2:
                helper.setText(ResReflectUtil.getId("tv_rank_number"),""+item.getRank_num());
                helper.setText(ResReflectUtil.getId("tv_rank_account"),item.getAcc());
                // Status text is cleared first, so a recycled holder does not keep a previous
                // row's status label.
                helper.setText(ResReflectUtil.getId("tv_rank_status"),"");
                // A header row is marked by its time field holding the caption text itself rather
                // than a timestamp.
                if("上榜时间".equals(item.getTime())){
                    helper.setText(ResReflectUtil.getId("tv_rank_condition"),item.getTime());
                    helper.setText(ResReflectUtil.getId("tv_rank_status"),"发奖状态");
                }else if(!TextUtils.isEmpty(item.getTime()) && !"上榜时间".equals(item.getTime())){
                    // Appending "000" to the seconds string turns it into milliseconds, so
                    // "1600000000" becomes 1600000000000. A time that is not numeric makes
                    // parseLong throw NumberFormatException.
                    helper.setText(ResReflectUtil.getId("tv_rank_condition"), Tools.millisecondToTime(Long.parseLong(item.getTime() + "000"),"yyyy-MM-dd HH:mm:ss"));
                    // The status is matched as a string, and a null status throws
                    // NullPointerException here. Any value other than "0", "1" or "2" leaves the
                    // status blank from the reset above.
                    switch (item.getStatus()){
                        case "0":
                            helper.setText(ResReflectUtil.getId("tv_rank_status"),"审核中");
                            break;
                        case "1":
                            helper.setText(ResReflectUtil.getId("tv_rank_status"),"已发奖");
                            helper.setTextColor(ResReflectUtil.getId("tv_rank_status"), Color.GREEN);
                            break;
                        case "2":
                            helper.setText(ResReflectUtil.getId("tv_rank_status"),"已拒绝");
                            helper.setTextColor(ResReflectUtil.getId("tv_rank_status"),Color.RED);
                            break;
                    }
                }else{
                    // A null or empty time leaves the condition column blank and the status
                    // cleared.
                    helper.setText(ResReflectUtil.getId("tv_rank_condition"), "");
                }
                break;
            case 3:
                if (Build.VERSION.SDK_INT >= 24) {
                    helper.setText(ResReflectUtil.getId("tv_desc"), Html.fromHtml(item.getTitle(), Html.FROM_HTML_MODE_COMPACT));
                } else {
                    helper.setText(ResReflectUtil.getId("tv_desc"), Html.fromHtml(item.getTitle()));
                }
                break;
        }
    }

}
