/*
 * Shows a single comment floor of an activity and lets the user jump to another floor. The
 * activity id, the total floor count and the starting floor arrive as intent extras. Pull gestures
 * are turned off, so loads start only from doPullRefreshing calls in code, which reach
 * onPullDownToRefresh and post a request for the current floor field. Confirming a new floor
 * updates that field and triggers the same refresh. onResponse then sets a one-item adapter or
 * shows the empty layout, and allRequestFinished ends the refresh state afterwards.
 */
package com.zenvora.zhuanba.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.zenvora.zhuanba.R;
import com.zenvora.zhuanba.adapter.EventsCommentAdapter;
import com.zenvora.zhuanba.model.ActivityCommentBean;
import com.zenvora.zhuanba.model.ActivityCommentFloorBean;
import com.zenvora.zhuanba.util.DialogHelper;
import com.zenvora.zhuanba.util.New;
import com.zenvora.zhuanba.util.T;
import com.zenvora.zhuanba.util.Tag;
import com.zenvora.zhuanba.view.pullrefresh.PullToRefreshBase;
import com.zenvora.zhuanba.view.pullrefresh.PullToRefreshListView;

import java.util.List;
import java.util.Map;

/**
 *  活动评论页面  展示指定楼层评论页面
 * */
public class EventsCommentFloorActivity extends AsyncActivity implements
        View.OnClickListener {

    private PullToRefreshListView mPullListView;
    private ListView mListView;
    private ActivityCommentFloorBean mCommentBean;
    private EventsCommentAdapter mAdapter;
    private String actid;
    private LinearLayout ll_default,null_layout;
    private TextView tv_count, tv_sum, tv_cancel, tv_confirm,null_text;
    private RelativeLayout rl_skip;
    private EditText et_edt;
    private String sum;
    private String floor;
    private RequestParams params;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_events_comment_list);
        setTitle("部分评论");
        setLeft(R.drawable.slt_ic_back);
        // All three extras are kept as strings; sum and floor are parsed only when the user
        // confirms a floor.
        actid = getIntent().getStringExtra("id");
        sum = getIntent().getStringExtra("sum");
        floor = getIntent().getStringExtra("floor");
        initViews();
    }

    @Override
    public void onLeftClick(View v) {
        super.onLeftClick(v);
        onBackPressed();
    }

    private void initViews() {
        tv_count = find(R.id.tv_count);
        // Shows the requested floor until a reply arrives; onResponse then overwrites it with the
        // floor the server returned.
        tv_count.setText("指定楼层(第" + floor + "楼)");
        tv_cancel = find(R.id.tv_cancel);
        tv_cancel.setVisibility(View.GONE);
        tv_confirm = find(R.id.tv_confirm);
        tv_sum = find(R.id.tv_sum);
        tv_sum.setText("共" + sum + "楼");
        ll_default = find(R.id.ll_default);
        ll_default.setVisibility(View.GONE);
        rl_skip = find(R.id.rl_skip);
        rl_skip.setVisibility(View.VISIBLE);
        et_edt = find(R.id.et_edt);
        // Prefills the jump box with the starting floor.
        et_edt.setText(floor);
        null_layout = find(R.id.null_layout);
        null_text = find(R.id.null_text);
        null_text.setText("该楼层被...你懂得！要不换个试试？");
        tv_confirm.setOnClickListener(this);

        mPullListView = find(R.id.ptr_list);
        mListView = mPullListView.getRefreshableView();
        mListView.setDivider(null);
        // With user pulls off, the doPullRefreshing calls in this class are what start each load.
        mPullListView.setPullRefreshEnabled(false);
        mPullListView.setScrollLoadEnabled(false);
        mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Reads the floor field at call time, so a floor confirmed in onClick is the one
                // requested.
                performRequest(floor);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
        // Starts the first load right after the views are set up.
        mPullListView.doPullRefreshing(true, 500);
    }

    private void performRequest(String floorNo) {
        params = new RequestParams();
        params.addBodyParameter("id", actid);
        params.addBodyParameter("floor", floorNo);
        // Tag.create(0) marks the reply so that onResponse handles it under case 0.
        addRequestPost("https://assist.gameportal.example/app/activity/get_one_comment/", params,
                Tag.create(0)).request();
    }

    @Override
    public void allRequestFinished(Map<Object, IAsync.ResponseData> requestData) {
        super.allRequestFinished(requestData);
        // Both refresh states are closed once all requests finish, whether the reply succeeded or
        // not.
        mPullListView.onPullDownRefreshComplete();
        mPullListView.onPullUpRefreshComplete();
    }

    @Override
    public void onResponse(IAsync.ResponseData data) {
        super.onResponse(data);
        Tag tag = data.getTag();
        switch (tag.what) {
            case 0:
                DialogHelper.hidePbarDialog();
                mCommentBean = New.parseInfo(data.getContent(),
                        ActivityCommentFloorBean.class);
                // On success the single info object is wrapped in a one-element list and a new
                // adapter is set each time, replacing whatever floor was shown before.
                if (mCommentBean.isSuccess()) {
                    List<ActivityCommentBean.ActivityCommentInfo> list = New
                            .list();
                    list.add(mCommentBean.getInfo());
                    mAdapter = new EventsCommentAdapter(this, list);
                    mListView.setAdapter(mAdapter);
                    tv_count.setText("指定楼层(第"
                            + mCommentBean.getInfo().getFloor() + "楼)");
                    mAdapter.notifyDataSetChanged();
                    null_layout.setVisibility(View.GONE);
                } else {
                    // A failed lookup keeps the previous adapter and label and only shows the
                    // empty layout with its message.
                    null_layout.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_confirm:
                String floor_str = et_edt.getText().toString();
                if (TextUtils.isEmpty(floor_str)) {
                    T.toast("您还没输入楼层呢！");
                } else {
                    // A floor that is no int (too many digits) counts as too high. Only the upper
                    // bound is checked, and a floor equal to sum is accepted.
                    boolean tooHigh;
                    try {
                        // sum is parsed here too, so a non-numeric sum also lands in the catch and
                        // rejects every input. Example: with sum "20", input "25" is rejected and
                        // "20" is accepted.
                        tooHigh = Integer.parseInt(floor_str) > Integer.parseInt(sum);
                    } catch (NumberFormatException e) {
                        tooHigh = true;
                    }
                    if (tooHigh) {
                        T.toast("您是不是填错了？该楼层在火星呢！");
                    } else {
                        // Setting the field before the refresh is what makes performRequest ask
                        // for the new floor.
                        floor = floor_str;
                        mPullListView.doPullRefreshing(true, 500);
                    }
                }
                break;
        }
    }
}
