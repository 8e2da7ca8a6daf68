/*
 * Shows the comments for one game in a pull-to-refresh list, fetched by POST with the "gid"
 * argument sent as id. Pull-down sends a plain request, and pull-up sends a load-more request that
 * DataController.buildLoadMoreUrl builds from the current commentBean. Both return to onResponse
 * with what 0 and are told apart by arg1 == REQUEST_LOAD_MORE. commentBean holds everything loaded
 * so far, and handleData copies it into mData as name, content and date maps for the QuickAdapter.
 */
package com.zenvora.zhuanba.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.zenvora.zhuanba.R;
import com.zenvora.zhuanba.adapter.QuickAdapter;
import com.zenvora.zhuanba.model.CommentBean;
import com.zenvora.zhuanba.util.DataController;
import com.zenvora.zhuanba.util.New;
import com.zenvora.zhuanba.util.T;
import com.zenvora.zhuanba.util.Tag;
import com.zenvora.zhuanba.view.pullrefresh.PullToRefreshBase;
import com.zenvora.zhuanba.view.pullrefresh.PullToRefreshListView;

import java.util.List;
import java.util.Map;

/**
 * 游戏详情评论
 */
public class GameCommentFragment extends AsyncFragment {
    private QuickAdapter mAdapter;
    /**
     * Each row map uses the keys that the adapter binds to tv_name, tv_content and tv_date.
     */
    private List<Map<String, Object>> mData = New.list();
    private RequestParams params;
    private PullToRefreshListView mPullListView;
    private ListView mListView;
    public Map<Integer, Boolean> isSelected = New.map();
    private LinearLayout null_layout;
    private String id;
    private TextView null_text;
    private GameDetailActivity mActivity;
    /**
     * commentBean accumulates pages. On each fresh reply, firstCommentBean is set to the same
     * object and is then compared against the next refresh.
     */
    public CommentBean commentBean,firstCommentBean;
    public static final int TYPE_LIKE = 0x14;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fmt_game_comment, container, false);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException when the host activity is not a GameDetailActivity.
        mActivity = (GameDetailActivity) activity;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        id = this.getValue("gid");
        mPullListView = this.find(R.id.ptr_list);
        mPullListView.setScrollLoadEnabled(true);
        mListView = mPullListView.getRefreshableView();
        null_layout = this.find(R.id.null_layout);
        null_text  = this.find(R.id.null_text);
        null_text.setText("暂无评论数据数据");
        mAdapter = new QuickAdapter(getActivity(), mData,
                R.layout.item_list_game_comment, new String[] { "name",
                "content", "date" }, new int[] { R.id.tv_name,R.id.tv_content,R.id.tv_date });
        mListView.setDivider(null);
        mListView.setVerticalScrollBarEnabled(false);
        mListView.setAdapter(mAdapter);
        mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                performRequest();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Load-more waits for a successful first reply, because its request is built from
                // commentBean.
                if (commentBean == null || !commentBean.isSuccess()) {
                    return;
                }
                params = new RequestParams();
                params.addBodyParameter("id", id);
                addRequestPost("https://api.example/app/game/game_comment_list/", DataController.buildLoadMoreUrl(params, commentBean), Tag.create(0, REQUEST_LOAD_MORE)).request();
            }
        });
        // Starts the first load as soon as the view exists, by running a pull-down refresh.
        refreshListView();
    }

    private void performRequest() {
        params = new RequestParams();
        params.addBodyParameter("id", id);
        addRequestPost("https://api.example/app/game/game_comment_list/", params, Tag.create(0)).request();
    }

    public void refreshListView() {
        mPullListView.doPullRefreshing(true, 500);
    }

    @Override
    public void allRequestFinished(Map<Object, IAsync.ResponseData> requestData) {
        super.allRequestFinished(requestData);
        // Both indicators close here once the requests finish, whether they succeeded or failed,
        // so onResponse does not close them.
        mPullListView.onPullUpRefreshComplete();
        mPullListView.onPullDownRefreshComplete();
    }

    @Override
    public void onResponse(IAsync.ResponseData data) {
        super.onResponse(data);
        Tag tag = data.getTag();
        switch (tag.what) {
            case 0: {
                CommentBean tmpBean = New.parse(data.getContent(), CommentBean.class);
                if (tmpBean.isSuccess()) {
                    if (tag.arg1 == REQUEST_LOAD_MORE) {
                        // A load-more reply is merged into commentBean by DataController.loadMore.
                        DataController.loadMore(commentBean, tmpBean);
                    } else {
                        // 第一条数据没有变化时，提示没有新内容
                        if(tmpBean != null && firstCommentBean != null && !firstCommentBean.getInfo().isEmpty() && !tmpBean.getInfo().isEmpty() && firstCommentBean.getInfo().get(0).getId().equals(tmpBean.getInfo().get(0).getId()) && mAdapter.getCount()>0){
                            // Example: if a refresh returns the same first comment id as the last
                            // fresh reply while rows are shown, the old data stays. The break
                            // leaves the switch, skipping handleData and the empty-state update.
                            T.toast("暂时没有新内容哦!");
                            mPullListView.setScrollLoadEnabled(T.isLoadMore(tmpBean.getInfo().size(),tmpBean));
                            break;
                        }
                        mPullListView.setScrollLoadEnabled(true);
                        // A changed first comment replaces all accumulated pages with this reply.
                        commentBean = tmpBean;
                        firstCommentBean = tmpBean;
                    }
                    handleData();
                }
                // The empty view follows commentBean even after a failed reply, so data loaded
                // earlier stays visible.
                if(commentBean == null || commentBean.getInfo().isEmpty()){
                    null_layout.setVisibility(View.VISIBLE);
                    mPullListView.setScrollLoadEnabled(false);
                } else {
                    null_layout.setVisibility(View.GONE);
                    // A failed reply counts as zero items when deciding whether load-more stays
                    // on.
                    mPullListView.setScrollLoadEnabled(T.isLoadMore(tmpBean.isSuccess() ? tmpBean.getInfo().size() : 0, tmpBean));
                }
            }
            break;
        }
    }

    private void handleData() {
        if (commentBean.isSuccess()) {
            // mData is rebuilt in full from every accumulated comment on each call.
            mData.clear();
            for (CommentBean.CommendInfo info : commentBean.getInfo()) {
                Map<String, Object> map = New.map();
                map.put("name", info.getNickname());
                map.put("content", info.getContent());
                map.put("date", info.getPubdate());
                mData.add(map);
            }
            mAdapter.notifyDataSetChanged();
        }
    }
}
