/*
 * Lists the user's submitted feedback. Each row shows title, content and submit time, plus either
 * the official reply or a not-yet-replied label. Rows are built through CommonViewHolder, and
 * every field is read straight from the list given to the constructor.
 */
package com.zenvora.zhuanba.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvora.zhuanba.R;
import com.zenvora.zhuanba.model.MyFeedBackModel;
import com.zenvora.zhuanba.util.CommonViewHolder;

import java.util.List;

public class MyFeedBackAdapter extends BaseAdapter {
    private List<MyFeedBackModel> data;
    private Context context;

    public MyFeedBackAdapter(List<MyFeedBackModel> feedback_list,Context mContext) {
        data = feedback_list;
        context=mContext;

    }

    @Override
    public int getCount() {
        // A null list is treated as empty.
        return data==null?0:data.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem always returns null and getItemId always returns 0, so callers must index into
        // their own list.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // getView returns this holder's convertView, so the row shown is the view CommonViewHolder
        // supplies for item_my_feedback.
        CommonViewHolder viewHolder=CommonViewHolder.getCVH(convertView,context,R.layout.item_my_feedback);
        TextView tv_item_title=viewHolder.getView(R.id.tv_item_title,TextView.class);
        TextView tv_item_content=viewHolder.getView(R.id.tv_item_content,TextView.class);
        TextView tv_is_reply=viewHolder.getView(R.id.tv_is_reply,TextView.class);
        TextView tv_time=viewHolder.getView(R.id.tv_submit_time,TextView.class);
        TextView tv_reply_content=viewHolder.getView(R.id.tv_reply_content,TextView.class);
        TextView tv_reply_time=viewHolder.getView(R.id.tv_reply_time,TextView.class);
        LinearLayout ll_show_reply=viewHolder.getView(R.id.ll_show_reply, LinearLayout.class);
        tv_item_title.setText(data.get(position).fb_title);
        try {
            tv_item_content.setText(data.get(position).fb_content );
        }catch (Exception e){}
        tv_time.setText(data.get(position).fb_time);
        // hasReply switches between the reply block and the label. Both visibilities are set each
        // time, so a recycled row never shows both.
        if(!data.get(position).hasReply)
        {
            ll_show_reply.setVisibility(View.GONE);
            tv_is_reply.setVisibility(View.VISIBLE);
        }
        else
        {
            ll_show_reply.setVisibility(View.VISIBLE);
            tv_is_reply.setVisibility(View.GONE);
            // reply_content is placed into the HTML string as is, after a grey bold prefix, so
            // Html.fromHtml renders any tags it contains.
            String replyMsg="<font color='#88857f'><b>官方回复：</b></font>"+data.get(position).reply_content;
            tv_reply_content.setText(Html.fromHtml(replyMsg));
            tv_reply_time.setText(data.get(position).reply_time);
        }

        return viewHolder.convertView;
    }
}
