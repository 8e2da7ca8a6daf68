/*
 * Renders a mixed list of AdsModel entries as three kinds of rows: section titles, rows whose logo
 * is a drawable, and remote rows. getItemViewType picks the kind from each model's isTitle and
 * isFirst flags. getView then inflates item_ads_title for titles and item_money_ads for both ad
 * kinds through CommonViewHolder. Remote rows load their logo from the itemLogo URL with the
 * xUtils BitmapUtils built in the constructor.
 */
package com.zenvora.zhuanba.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.zenvora.zhuanba.R;
import com.zenvora.zhuanba.model.AdsModel;
import com.zenvora.zhuanba.util.CommonViewHolder;

import java.util.List;

public class AdsAdapter extends BaseAdapter {

    private List<AdsModel> adsList;
    private Context context;

    /**
     * Created once in the constructor and reused for every remote row's logo load.
     */
    private BitmapUtils bitmapUtils;

    public AdsAdapter(List<AdsModel> adsList, Context context) {
        bitmapUtils = new BitmapUtils(context);
        this.adsList = adsList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return adsList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // isTitle is tested first, so a model with both flags set is drawn as a title. For
        // example, isTitle false with isFirst true gives type 1, and both false gives type 2.
        return adsList.get(position).isTitle ? 0 : (adsList.get(position).isFirst ? 1 : 2);
    }

    @Override
    public int getViewTypeCount() {
        // Must stay 3 because getItemViewType returns 0, 1 or 2, and the framework keeps one
        // recycled-view pool per type index.
        return 3;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (getItemViewType(i) == 0) {
            CommonViewHolder viewHolder = CommonViewHolder.getCVH(view, context, R.layout.item_ads_title);
            // The title row's margins are reset to zero on each bind. The cast only succeeds if
            // ll_item_layout's parent in item_ads_title is a LinearLayout.
            LinearLayout ll_item = viewHolder.getView(R.id.ll_item_layout, LinearLayout.class);
            if (i == 2) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ll_item.getLayoutParams();
                lp.setMargins(0, 0, 0, 0);
                ll_item.setLayoutParams(lp);
            } else {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ll_item.getLayoutParams();
                lp.setMargins(0, 0, 0, 0);
                ll_item.setLayoutParams(lp);
            }

            viewHolder.getView(R.id.tv_item_ads_title, TextView.class).setText(adsList.get(i).itemContent);
            // The title icon is set as the background from itemDrawableResId, not as the image
            // source.
            viewHolder.getView(R.id.iv_item_logo, ImageView.class).setBackgroundResource(adsList.get(i).itemDrawableResId);
            return viewHolder.convertView;
        } else if (getItemViewType(i) == 1) {

            CommonViewHolder viewHolder = CommonViewHolder.getCVH(view, context, R.layout.item_money_ads);

            viewHolder.getView(R.id.item_ads_content, TextView.class).setText(adsList.get(i).itemContent);
            viewHolder.getView(R.id.tv_content, TextView.class).setText(adsList.get(i).itemDescribe);
            // These rows pass itemRating to the RatingBar unchanged, unlike the remote branch
            // below.
            viewHolder.getView(R.id.rb_score_lm1, RatingBar.class).setRating(adsList.get(i).itemRating);
            viewHolder.getView(R.id.item_ads_reward, TextView.class).setText(adsList.get(i).itemReward);
            viewHolder.getView(R.id.item_ads_logo, ImageView.class).setBackgroundResource(adsList.get(i).itemDrawableResId);
            return viewHolder.convertView;

        } else {
            // Remote rows share the item_money_ads layout with type 1 but are a separate view
            // type, so views are recycled only within the same kind.
            CommonViewHolder viewHolder = CommonViewHolder.getCVH(view, context, R.layout.item_money_ads);

            viewHolder.getView(R.id.item_ads_content, TextView.class).setText(adsList.get(i).itemContent);
            viewHolder.getView(R.id.tv_content, TextView.class).setText(adsList.get(i).itemDescribe);
            // Remote rows halve the rating, so itemRating 8 shows as 4.0 stars. Their logo is
            // loaded from the itemLogo URL instead of a drawable.
            viewHolder.getView(R.id.rb_score_lm1, RatingBar.class).setRating(adsList.get(i).itemRating / 2.0f);
            viewHolder.getView(R.id.item_ads_reward, TextView.class).setText(adsList.get(i).itemReward);
            // BitmapUtils.display fetches the image at itemLogo in the background and sets it on
            // the logo ImageView once it is loaded.
            bitmapUtils.display(viewHolder.getView(R.id.item_ads_logo, ImageView.class), adsList.get(i).itemLogo);
            return viewHolder.convertView;
        }
    }
}
