/*
 * Shows a paged list of activities fetched by POST, with each row bound from a map built out of an
 * ActivityBean.ActivityInfo. A pull-down sends a first-page request tagged 0, and a pull-up sends
 * a next-page request with REQUEST_LOAD_MORE in arg1. onResponse either replaces mActivityBean or
 * merges the new page into it, then rebuilds groupData from the whole bean. setViewValue styles
 * the status column, and a tap on a row opens EventsDetailActivity with that row's id.
 */
package com.zenvora.zhuanba.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.zenvora.zhuanba.R;
import com.zenvora.zhuanba.adapter.QuickAdapter;
import com.zenvora.zhuanba.model.ActivityBean;
import com.zenvora.zhuanba.model.Constants;
import com.zenvora.zhuanba.util.DataController;
import com.zenvora.zhuanba.util.New;
import com.zenvora.zhuanba.util.T;
import com.zenvora.zhuanba.util.Tag;
import com.zenvora.zhuanba.view.pullrefresh.PullToRefreshBase;

import java.util.List;
import java.util.Map;

/**
 * 活动列表（EventsAndGiftActivity position "0"），下拉刷新、滑到底加载下一页，点击进入活动详情
 */
public class EventsFragment extends PullListFragment implements AdapterView.OnItemClickListener, QuickAdapter.ViewBinder {

    private LinearLayout null_layout;
    private TextView null_text;
    private QuickAdapter adapter;
    private ActivityBean mActivityBean;
    /**
     * Backing list shared with the adapter. It is cleared and refilled in place, so the adapter
     * always sees the same list object.
     */
    private List<Map<String, Object>> groupData;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        null_layout = find(R.id.null_layout);
        null_text = find(R.id.null_text);
        null_text.setText("暂时没有活动数据！");
        setMode(2);
        groupData = New.list();
        // Keys map to views in order: icon to iv_img, shortname to tv_text01, aname to tv_text02,
        // total to tv_text03 and status to tv_text04.
        adapter = new QuickAdapter(getActivity(), groupData, R.layout.item_list_newevents, new String[]{"icon", "shortname",
                "aname", "total", "status"}, new int[]{R.id.iv_img, R.id.tv_text01, R.id.tv_text02, R.id.tv_text03, R.id.tv_text04});
        adapter.setViewBinder(this);
        setAdapter(adapter);
        setOnItemClickListener(this);
        getPullToRefreshList().setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                performRequest();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // With no first page loaded there is nothing to continue from, so a pull-up falls
                // back to a first-page request.
                if (mActivityBean == null) {
                    performRequest();
                    return;
                }
                // 下一页
                addRequestPost(Constants.Url.ACTIVITY_LIST,
                        DataController.buildLoadMoreUrl(createParams(), mActivityBean), Tag.create(0, REQUEST_LOAD_MORE), true)
                        .request();
            }
        });
        getPullToRefreshList().doPullRefreshing(true, 500);
    }

    private RequestParams createParams() {
        RequestParams params = new RequestParams();
        // platform "2" is sent with every request, for the first page and the next pages alike.
        params.addBodyParameter("platform", "2");
        return params;
    }

    private void performRequest() {
        addRequestPost(Constants.Url.ACTIVITY_LIST, createParams(), Tag.create(0), false).request();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Map<String, Object> map = (Map<String, Object>) parent.getItemAtPosition(position);
        Intent intent = new Intent(getActivity(), EventsDetailActivity.class);
        // Passes the row's id to the detail page.
        intent.putExtra("id", (String) map.get("id"));
        startActivity(intent);
    }

    @Override
    public void onResponse(IAsync.ResponseData data) {
        super.onResponse(data);
        Tag tag = data.getTag();
        switch (tag.what) {
            case 0:
                // A failed request and a failed business result take the same path below.
                ActivityBean tmpBean = data.isSucceed() ? New.parse(data.getContent(), ActivityBean.class) : null;
                if (tmpBean != null && tmpBean.isSuccess()) {
                    if (tag.arg1 == REQUEST_LOAD_MORE) {
                        // A next page is merged into the existing bean, and the whole list is then
                        // redrawn from it. A first-page result replaces the bean, which drops any
                        // pages loaded earlier.
                        DataController.loadMore(mActivityBean, tmpBean);
                    } else {
                        mActivityBean = tmpBean;
                    }
                    groupData.clear();
                    for (ActivityBean.ActivityInfo info : mActivityBean.getInfo()) {
                        Map<String, Object> map = New.map();
                        map.put("id", info.getId());
                        map.put("icon", info.getHotpic());
                        map.put("shortname", info.getShortname());
                        map.put("aname", info.getAname());
                        // For example, a total_join_user of 25 is shown as 25人参加.
                        map.put("total", info.getTotal_join_user() + "人参加");
                        map.put("status", info.getStatus());
                        groupData.add(map);
                    }
                    adapter.notifyDataSetChanged();
                    // Scroll loading stays on only if T.isLoadMore approves, judging from the size
                    // of this page rather than the merged list.
                    getPullToRefreshList().setScrollLoadEnabled(T.isLoadMore(tmpBean.getInfo().size(), tmpBean));
                } else {
                    // 刷新失败或没有数据时保留已有列表，下一页没有数据时不再加载
                    getPullToRefreshList().setScrollLoadEnabled(false);
                }
                // The empty view follows the rebuilt list, so a failed refresh over existing rows
                // keeps it hidden.
                null_layout.setVisibility(groupData.isEmpty() ? View.VISIBLE : View.GONE);
                break;
        }
    }

    @Override
    public boolean setViewValue(View parent, View view, Object data, int position) {
        // Only the status column gets custom binding here; the method returns false for every
        // other view.
        if (view.getId() == R.id.tv_text04) {
            TextView tv_text04 = (TextView) view;
            tv_text04.setText((String) data);
            // 进行中为蓝色，其余（已结束等）为灰色
            tv_text04.setBackgroundResource("进行中".equals(data) ? R.drawable.shape_btn_blue : R.drawable.shape_btn_mission_grey);
            return true;
        }
        return false;
    }
}
