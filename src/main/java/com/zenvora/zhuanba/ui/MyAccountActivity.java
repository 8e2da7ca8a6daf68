/*
 * Shows the signed-in user's U币 balance and a pull-to-refresh list of account entries from the
 * user_account endpoint. A pull-down builds fresh uid/token params and posts them with tag what 0.
 * A pull-up posts the same endpoint with params from DataController.buildLoadMoreUrl and arg1
 * 4096, so onResponse can tell the two apart. onResponse keeps mBean as the data shown, rebuilds
 * mData as row maps from it and sets scroll-loading and the empty view. allRequestFinished then
 * closes the refresh indicators.
 */
package com.zenvora.zhuanba.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.zenvora.zhuanba.App;
import com.zenvora.zhuanba.R;
import com.zenvora.zhuanba.adapter.QuickAdapter;
import com.zenvora.zhuanba.model.MyAccountBean;
import com.zenvora.zhuanba.model.User;
import com.zenvora.zhuanba.util.DataController;
import com.zenvora.zhuanba.util.New;
import com.zenvora.zhuanba.util.T;
import com.zenvora.zhuanba.util.Tag;
import com.zenvora.zhuanba.view.pullrefresh.PullToRefreshBase;
import com.zenvora.zhuanba.view.pullrefresh.PullToRefreshListView;

import java.text.NumberFormat;
import java.util.List;
import java.util.Map;

public class MyAccountActivity extends AsyncActivity {

    private TextView tv_account, tv_text, null_text;
    private LinearLayout null_layout;
    private PullToRefreshListView mPullListView;
    private ListView mListView;
    private List<Map<String, Object>> mData;
    private QuickAdapter mAdapter;
    private String uid = User.getUserInfo().getUid();
    private RequestParams params;
    /**
     * mBean holds every entry shown, including pages added by load-more; firstBean is the first
     * page last accepted by a pull-down and serves only to detect a refresh that brought nothing
     * new.
     */
    private MyAccountBean mBean, firstBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.list.add(this);
        setContentView(R.layout.act_myaccount);
        setTitle("我的账户");
        setLeft(R.drawable.slt_ic_back);
        initViews();
        initDatas();
    }

    @Override
    public void onLeftClick(View v) {// 看父类
        super.onLeftClick(v);
        onBackPressed();
    }

    private void initViews() {
        null_layout = find(R.id.null_layout);
        null_text = find(R.id.null_text);
        tv_account = find(R.id.tv_account);
        tv_text = find(R.id.tv_text);
        mPullListView = find(R.id.ptr_list);
        mListView = mPullListView.getRefreshableView();
        mData = New.list();
    }

    private void initDatas() {
        null_text.setText("暂时没有账户数据！");
        long score = User.getUserInfo().getScore();
        // A score of -1 is shown as "0U币"; other values are grouped by the default locale, e.g.
        // 12345 becomes "12,345U币" in an English locale.
        if (score == -1) {
            tv_account.setText("0U币");
        } else {
            tv_account.setText(NumberFormat.getIntegerInstance().format(score) + "U币");
        }

        tv_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MyAccountActivity.this, MyTaskActivity.class));
            }
        });
        mPullListView.setPullRefreshEnabled(true);
        mPullListView.setScrollLoadEnabled(true);

        // The keys put into each row map in onResponse must match these names, which are bound in
        // order to tv_qb, tv_time and tv_title.
        mAdapter = new QuickAdapter(this, mData, R.layout.item_myaccount, new String[]{"account", "createtime", "task"}, new int[]{
                R.id.tv_qb, R.id.tv_time, R.id.tv_title});
        mListView.setAdapter(mAdapter);
        mListView.setDivider(null);
        mListView.setVerticalScrollBarEnabled(false);

        mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                performRequest();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Load-more reuses the params field from the last pull-down together with mBean;
                // the 4096 in arg1 makes onResponse pass the page to loadMore instead of replacing
                // mBean.
                addRequestPost("https://www.portal.example/app_api/user_account/", DataController.buildLoadMoreUrl(params, mBean), Tag.create(0,
                        4096)).request();
            }
        });

        mPullListView.doPullRefreshing(true, 500);
    }

    private void performRequest() {
        params = new RequestParams();
        params.addBodyParameter("uid", uid);
        params.addBodyParameter("token", T.getToken());
        addRequestPost("https://www.portal.example/app_api/user_account/", params, Tag.create(0)).request();
    }

    @Override
    public void onResponse(IAsync.ResponseData data) {
        super.onResponse(data);
        Tag tag = data.getTag();
        switch (tag.what) {
            case 0:
                MyAccountBean tmpBean = New.parse(data.getContent(), MyAccountBean.class);
                if (tmpBean.isSuccess()) {
                    // For a pull-up page only mBean and the new page go to
                    // DataController.loadMore, and the rebuild below reads nothing but mBean.
                    if (tag.arg1 == 4096) {
                        DataController.loadMore(mBean, tmpBean);
                    } else {
                        if (tmpBean != null && firstBean != null) {
                            // If the first entry's createtime equals that of the last accepted
                            // first page, the refresh counts as nothing new: a toast shows,
                            // scroll-loading follows T.isLoadMore for this page, and break leaves
                            // the switch, so the rows and the empty view stay as they were.
                            if (firstBean.getInfo().get(0).getCreatetime().equals(tmpBean.getInfo().get(0).getCreatetime())) {
                                T.toast("暂时没有新内容哦!");
                                mPullListView.setScrollLoadEnabled(T.isLoadMore(tmpBean.getInfo().size(), tmpBean));
                                break;
                            } else {
                                mPullListView.setScrollLoadEnabled(true);
                                mBean = tmpBean;
                                firstBean = tmpBean;
                            }
                        } else {
                            mPullListView.setScrollLoadEnabled(true);
                            mBean = tmpBean;
                            firstBean = tmpBean;
                        }
                    }
                    mData.clear();
                    for (MyAccountBean.MyAccountInfo info : mBean.getInfo()) {
                        Map<String, Object> map = New.map();
                        map.put("createtime", info.getCreatetime());
                        map.put("task", info.getTask());
                        // Amounts of 100000 or more are shown in units of 10000 with the remainder
                        // dropped, e.g. 250000 gives 250000/100000 = 2, then 250000/10000 = 25, so
                        // "25万U币"; 99999 gives 0 and is shown in full, e.g. "99,999U币".
                        if (Long.parseLong(info.getAccount()) / 100000 >= 1) {
                            map.put("account", (Long.parseLong(info.getAccount()) / 10000) + "万U币");
                        } else {
                            map.put("account", NumberFormat.getIntegerInstance().format(Long.parseLong(info.getAccount())) + "U币");
                        }
                        mData.add(map);
                    }
                    mAdapter.notifyDataSetChanged();
                }
                // Reached after failed responses too: with no earlier data the empty view shows
                // and load-more is off; with earlier data the rows stay visible, but load-more is
                // off after a failure because isSuccess is false.
                if (mBean == null || mBean.getInfo() == null || mBean.getInfo().isEmpty()) {// 异常 或者
                    // 没有数据的时候
                    mPullListView.setScrollLoadEnabled(false);
                    null_layout.setVisibility(View.VISIBLE);
                } else {
                    mPullListView.setScrollLoadEnabled(tmpBean.isSuccess() && T.isLoadMore(tmpBean.getInfo().size(), tmpBean));
                    null_layout.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public void allRequestFinished(Map<Object, IAsync.ResponseData> requestData) {
        super.allRequestFinished(requestData);
        // Both indicators are reset because nothing here records which direction started the
        // request.
        mPullListView.onPullDownRefreshComplete();
        mPullListView.onPullUpRefreshComplete();
    }

}
