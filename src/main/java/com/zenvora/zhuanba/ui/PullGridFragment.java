/*
 * Base fragment that wraps a pull-to-refresh grid of three columns and exposes it to subclasses.
 * The grid is looked up in onViewCreated, so setMode, setAdapter and the other helpers work only
 * after super.onViewCreated has run, as in a subclass's own onViewCreated. When allRequestFinished
 * runs, it closes both the pull-down and pull-up indicators, so a subclass only has to issue its
 * requests.
 */
package com.zenvora.zhuanba.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;

import com.zenvora.zhuanba.R;
import com.zenvora.zhuanba.view.HeaderGridView;
import com.zenvora.zhuanba.view.pullrefresh.PullToRefreshGridView;

import java.util.Map;

public class PullGridFragment extends AsyncFragment {
    private PullToRefreshGridView ptr_grid;
    private LinearLayout loadingLayout;

    private HeaderGridView mGrid;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fmt_pull_grid, container, false);
    }
    /**
     * Each mode sets only some switches: 1 turns on refresh and pull loading, 2 turns on refresh
     * and scroll loading, 3 turns on only refresh, 4 and 5 turn off refresh and turn on pull or
     * scroll loading, 6 turns off scroll loading, and 7 turns off scroll loading and refresh.
     * Switches a mode does not name keep their previous state, and any other value changes
     * nothing.
     */
    public void setMode(int mode) {
        switch (mode) {
            case 1:
                ptr_grid.setPullRefreshEnabled(true);
                ptr_grid.setPullLoadEnabled(true);
                break;
            case 2:
                ptr_grid.setPullRefreshEnabled(true);
                ptr_grid.setScrollLoadEnabled(true);
                break;
            case 3:
                ptr_grid.setPullRefreshEnabled(true);
                break;
            case 4:
                ptr_grid.setPullRefreshEnabled(false);
                ptr_grid.setPullLoadEnabled(true);
                break;
            case 5:
                ptr_grid.setPullRefreshEnabled(false);
                ptr_grid.setScrollLoadEnabled(true);
                break;
            case 6:
                ptr_grid.setScrollLoadEnabled(false);
                break;
            case 7:
                ptr_grid.setScrollLoadEnabled(false);
                ptr_grid.setPullRefreshEnabled(false);
                break;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ptr_grid = find(R.id.ptr_grid);
        loadingLayout = find(R.id.loading_layout);
        mGrid = ptr_grid.getRefreshableView();
        mGrid.setSelector(R.drawable.transparent);
        // GridView spacing is given in raw pixels, not dp, so these 15-pixel gaps look smaller on
        // denser screens.
        mGrid.setNumColumns(3);
        mGrid.setVerticalSpacing(15);
        mGrid.setHorizontalSpacing(15);
    }

    public void setAdapter(BaseAdapter adapter) {
        mGrid.setAdapter(adapter);
    }

    /**
     * Notifies a plain BaseAdapter directly, or unwraps a HeaderViewListAdapter and notifies the
     * BaseAdapter inside it. Any other adapter type gets no notification.
     */
    public void notifyDataSetChanged() {
        if(mGrid.getAdapter() instanceof BaseAdapter){
            ((BaseAdapter) mGrid.getAdapter()).notifyDataSetChanged();
        } else if(mGrid.getAdapter() instanceof HeaderViewListAdapter){
            HeaderViewListAdapter adapter = (HeaderViewListAdapter) mGrid.getAdapter();
            if(adapter.getWrappedAdapter() instanceof BaseAdapter){
                BaseAdapter baseAdapter = (BaseAdapter) adapter.getWrappedAdapter();
                baseAdapter.notifyDataSetChanged();
            }
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener l) {
    	mGrid.setOnItemClickListener(l);
    }

    /**
     * Closes both indicators at once, so a caller does not need to know which direction started
     * the load.
     */
    public void onRefreshComplete() {
        ptr_grid.onPullDownRefreshComplete();
        ptr_grid.onPullUpRefreshComplete();
    }

    @Override
    public void allRequestFinished(Map<Object, IAsync.ResponseData> requestData) {
        super.allRequestFinished(requestData);
        onRefreshComplete();
    }

    public PullToRefreshGridView getPullToRefreshGrid() {
        return ptr_grid;
    }

    public GridView getGridView(){
        return mGrid;
    }

    public interface OnHeadlineSelectedListener {
        void onArticleSelected(int position);
    }

    public LinearLayout getLoadingLayout() {
        return loadingLayout;
    }
}
