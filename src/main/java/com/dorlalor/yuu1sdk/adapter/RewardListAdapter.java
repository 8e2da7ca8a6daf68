/*
 * Binds level-reward entries into a RecyclerView with two row kinds, chosen by getType. A type-1
 * row shows a plain-text title and hides it when that title is empty. A type-2 row shows a reward
 * line whose look depends on getStatus. Status 1 gives a red title and an enabled rank view.
 * Status 0 disables the rank view. Status 2 greys and strikes through both texts and shows a glyph
 * in an asset font. Any other status shows only the reward. Every bind first resets the colour and
 * strike-through, so recycled holders start the same.
 */
package com.dorlalor.yuu1sdk.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.dorlalor.yuu1sdk.bean.LevelRewardBean;
import com.dorlalor.yuu1sdk.utils.ResReflectUtil;

import java.util.List;

public class RewardListAdapter extends BaseQuickAdapter<LevelRewardBean.DataBean.TaskListBean, BaseViewHolder> {
    private Typeface typeface;
    private Context context;

    public RewardListAdapter(Context context,@Nullable List<LevelRewardBean.DataBean.TaskListBean> data) {
        super(data);
        this.context = context;
        setMultiTypeDelegate(new MultiTypeDelegate<LevelRewardBean.DataBean.TaskListBean>() {
            @Override
            protected int getItemType(LevelRewardBean.DataBean.TaskListBean entity) {
                return entity.getType();
            }
        });
        // Only types 1 and 2 have layouts here. Type 1 uses the same description layout as the
        // other adapters.
        getMultiTypeDelegate().registerItemType(1, ResReflectUtil.getLayoutId("yuu1sdk_item_desc"))
                .registerItemType(2,ResReflectUtil.getLayoutId("yuu1sdk_item_reward_list"));
    }

    @Override
    protected void convert(BaseViewHolder helper, LevelRewardBean.DataBean.TaskListBean item) {
        switch (helper.getItemViewType()){
            case 1:
                if (TextUtils.isEmpty(item.getTitle())) {
                    // Only visibility changes on an empty title, so a hidden view keeps whatever
                    // text it last had.
                    helper.getView(ResReflectUtil.getId("tv_desc")).setVisibility(View.GONE);
                } else {
                    helper.getView(ResReflectUtil.getId("tv_desc")).setVisibility(View.VISIBLE);
                    helper.setText(ResReflectUtil.getId("tv_desc"), item.getTitle());
                }
                break;
            case 2:
                TextView tv_rank = helper.getView(ResReflectUtil.getId("tv_rank"));
                // The rank is the holder's adapter position, which counts every row above it,
                // type-1 rows included. A reward at adapter position 3 shows "3".
                tv_rank.setText(helper.getAdapterPosition() + "");
                // Reset the title colour and the strike-through on every bind, because a recycled
                // holder may still carry the greyed, struck-through text from status 2.
                helper.setTextColor(ResReflectUtil.getId("tv_title"), context.getResources().getColor(ResReflectUtil.getColorId("yuu1sdk_primaryText")));
                ((TextView) helper.getView(ResReflectUtil.getId("tv_title"))).getPaint().setStrikeThruText(false);
                ((TextView) helper.getView(ResReflectUtil.getId("tv_reward"))).getPaint().setStrikeThruText(false);
                // The title text is set here for all statuses; the branches below change only its
                // colour or paint.
                helper.setText(ResReflectUtil.getId("tv_title"),item.getTitle());

                // Only status 1 turns the title red and enables tv_rank, so state-based styling on
                // tv_rank can follow it.
                if (item.getStatus() == 1) {
                    helper.setTextColor(ResReflectUtil.getId("tv_title"), context.getResources().getColor(ResReflectUtil.getColorId("yuu1sdk_red")));
                    helper.setText(ResReflectUtil.getId("tv_reward"), "+" + item.getReward());
                    tv_rank.setEnabled(true);
                    helper.setVisible(ResReflectUtil.getId("tv_finish"),false);
                } else if (item.getStatus() == 0) {
                    helper.setText(ResReflectUtil.getId("tv_reward"), "+" + item.getReward());
                    // Status 0 keeps the default title colour and disables tv_rank.
                    tv_rank.setEnabled(false);
                    helper.setVisible(ResReflectUtil.getId("tv_finish"),false);
                } else if (item.getStatus() == 2) { // 已领取
                    helper.setText(ResReflectUtil.getId("tv_reward"), "+" + item.getReward());
                    tv_rank.setEnabled(false);
                    helper.setVisible(ResReflectUtil.getId("tv_finish"),true);
                    // The font is loaded from assets on each bind of a status-2 row. The glyph
                    // string below is a code point in that font.
                    helper.setTypeface(ResReflectUtil.getId("tv_finish"), Typeface.createFromAsset(context.getAssets(), "iconfont/iconfont.ttf"));
                    helper.setText(ResReflectUtil.getId("tv_finish"),"\ue612");

                    TextView tv_title = helper.getView(ResReflectUtil.getId("tv_title"));
                    helper.setTextColor(ResReflectUtil.getId("tv_title"), context.getResources().getColor(ResReflectUtil.getColorId("yuu1sdk_secondText")));
                    tv_title.setText(item.getTitle());
                    // setFlags replaces every paint flag with strike-through plus anti-alias. That
                    // is why the reset above clears strike-through before each bind.
                    tv_title.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

                    TextView tv_reward = helper.getView(ResReflectUtil.getId("tv_reward"));
                    tv_reward.setText("+" + item.getReward());
                    tv_reward.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                } else {
                    helper.setText(ResReflectUtil.getId("tv_reward"), "+" + item.getReward());
                    helper.setVisible(ResReflectUtil.getId("tv_finish"),false);
                }
                break;
        }
    }
}
