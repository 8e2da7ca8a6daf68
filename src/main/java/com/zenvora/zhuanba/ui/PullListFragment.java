/*
 * Base fragment that wraps a pull-to-refresh list and hands it to subclasses such as
 * PrizeListFragment. onViewCreated looks up the list and strips its dividers and scrollbars, so
 * setMode, setAdapter, the header and footer helpers and the other accessors work only after
 * super.onViewCreated has run. When allRequestFinished runs, it closes both refresh indicators, so
 * subclasses only issue requests. The mode numbers match those of PullGridFragment.
 */
package com.zenvora.zhuanba.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zenvora.zhuanba.R;
import com.zenvora.zhuanba.view.pullrefresh.PullToRefreshListView;

import java.util.Map;

public class PullListFragment extends AsyncFragment {
    private PullToRefreshListView ptr_list;
    private LinearLayout loadingLayout;
    private LinearLayout ll_game_rank_head;

    private ListView mList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fmt_pull_list, container, false);
    }
    /**
     * Each mode sets only the switches it names and leaves the rest unchanged: 1 is refresh with
     * pull loading, 2 is refresh with scroll loading, 3 is refresh only, 4 and 5 drop refresh for
     * pull or scroll loading, 6 turns off scroll loading, and 7 turns off scroll loading and
     * refresh.
     */
    public void setMode(int mode) {
        switch (mode) {
            case 1:
                ptr_list.setPullRefreshEnabled(true);
                ptr_list.setPullLoadEnabled(true);
                break;
            case 2:
                ptr_list.setPullRefreshEnabled(true);
                ptr_list.setScrollLoadEnabled(true);
                break;
            case 3:
                ptr_list.setPullRefreshEnabled(true);
                break;
            case 4:
                ptr_list.setPullRefreshEnabled(false);
                ptr_list.setPullLoadEnabled(true);
                break;
            case 5:
                ptr_list.setPullRefreshEnabled(false);
                ptr_list.setScrollLoadEnabled(true);
                break;
            case 6:
                ptr_list.setScrollLoadEnabled(false);
                break;
            case 7:
                ptr_list.setScrollLoadEnabled(false);
                ptr_list.setPullRefreshEnabled(false);
                break;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ptr_list = find(R.id.ptr_list);
        loadingLayout = find(R.id.loading_layout);
        mList = ptr_list.getRefreshableView();
        mList.setVerticalScrollBarEnabled(false);
        mList.setFastScrollEnabled(false);
        mList.setScrollBarSize(0);
        // With no divider, any spacing between rows has to come from the row layouts themselves.
        mList.setDivider(null);
        mList.setSelector(R.drawable.slt_item_selector);
    }

    public void setAdapter(BaseAdapter adapter) {
        mList.setAdapter(adapter);
    }

    /**
     * After a header or footer is added, ListView.getAdapter returns a HeaderViewListAdapter, so
     * the wrapped BaseAdapter must be unwrapped before it can be notified.
     */
    public void notifyDataSetChanged() {
        if(mList.getAdapter() instanceof BaseAdapter){
            ((BaseAdapter) mList.getAdapter()).notifyDataSetChanged();
        } else if(mList.getAdapter() instanceof HeaderViewListAdapter){
            HeaderViewListAdapter adapter = (HeaderViewListAdapter) mList.getAdapter();
            if(adapter.getWrappedAdapter() instanceof BaseAdapter){
                BaseAdapter baseAdapter = (BaseAdapter) adapter.getWrappedAdapter();
                baseAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * On older Android versions, header views must be added before setAdapter. Each header shifts
     * the item positions passed to click listeners by one.
     */
    public void addHeader(View view){
        mList.addHeaderView(view);
    }

    public void addHeader(View v, Object data, boolean isSelectable){
        mList.addHeaderView(v, data, isSelectable);
    }

    /**
     * Footers follow the same rule as headers: on older Android versions they must be added before
     * setAdapter.
     */
    public void addFooter(View view){
        mList.addFooterView(view);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener l) {
        mList.setOnItemClickListener(l);
    }

    public void onRefreshComplete() {
        ptr_list.onPullDownRefreshComplete();
        ptr_list.onPullUpRefreshComplete();
    }

    /**
     * Closing the indicators here, after the parent has handled every reply, means a failed or
     * empty response does not leave the spinner showing.
     */
    @Override
    public void allRequestFinished(Map<Object, IAsync.ResponseData> requestData) {
        super.allRequestFinished(requestData);
        onRefreshComplete();
    }

    public PullToRefreshListView getPullToRefreshList() {
        return ptr_list;
    }

    public ListView getListView(){
        return mList;
    }

    public interface OnHeadlineSelectedListener {
        void onArticleSelected(int position);
    }

    public LinearLayout getLoadingLayout() {
        return loadingLayout;
    }

    public LinearLayout getHeader() {
        return ll_game_rank_head;
    }
}
