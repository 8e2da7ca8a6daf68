/*
 * Loads the full task list page by page from the server and keeps it in one list shared with the
 * adapter. A pull or autoRefresh sets the page to 1, load more raises it, and requestList sends
 * the page inside an encrypted parameter string. The reply goes to handleData, which branches on
 * whether the layout is still refreshing or loading, so the indicator must stay active until the
 * reply is handled. The callback's onFinish then closes it. initWidget must run before
 * autoRefresh, since it binds the views and the adapter that the rest uses.
 */
package com.dorlalor.yuu1sdk.ui.delegate.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.dorlalor.yuu1sdk.adapter.TaskListAdapter;
import com.dorlalor.yuu1sdk.bean.AllTaskListBean;
import com.zenvora.zhuanba.framework.library.themvp.view.AppDelegate;
import com.zenvora.zhuanba.framework.library.http.callback.NetCallback;
import com.zenvora.zhuanba.framework.library.http.exception.CommonException;
import com.zenvora.zhuanba.framework.library.http.router.Mango;
import com.zenvora.zhuanba.framework.library.http.utils.LogUtil;
import com.dorlalor.yuu1sdk.router.Yuu1SDK;
import com.dorlalor.yuu1sdk.ui.activity.TaskDetailActivity;
import com.dorlalor.yuu1sdk.utils.RSAUtil;
import com.dorlalor.yuu1sdk.utils.ResReflectUtil;
import com.zenvora.zhuanba.framework.library.util.Tools;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * Delegate for the task list page. Pull to refresh reloads page 1, load more fetches the next
 * page, and a tap opens that task's detail screen.
 */
public class AllTaskListDelegate extends AppDelegate implements BaseQuickAdapter.OnItemClickListener{

    private RecyclerView rv_task_list1;
    private SmartRefreshLayout srl_task_list1;

    private LinearLayout ll_empty;
    private TextView tv_empty;
    private LinearLayoutManager linearLayoutManager;//列表类别
    private TaskListAdapter rvAdapter;//适配器
    private View emptyView;
    private View footerView;

    /**
     * Backing list given to the adapter. handleData changes it in place and then notifies the
     * adapter, so the positions in onItemClick index this list.
     */
    private List<AllTaskListBean.DataBean.DataListBean> taskList = new ArrayList<>();
    /**
     * Holds only the items of the latest successful response until they are merged into taskList.
     */
    private List<AllTaskListBean.DataBean.DataListBean> taskList_temp = new ArrayList<>();

    /**
     * Page number sent to the server, starting at 1. Refresh resets it to 1 and each load more
     * adds 1, taken back when that load more fails.
     */
    private int page = 1;


    @Override
    public int getRootLayoutId() {
        return ResReflectUtil.getLayoutId("yuu1sdk_fm_task_list1");
    }

    @Override
    public void initWidget(Bundle savedInstanceState) {
        super.initWidget(savedInstanceState);
        rv_task_list1 = get(ResReflectUtil.getId("rv_task_list1"));
        srl_task_list1 = get(ResReflectUtil.getId("srl_task_list1"));
        ll_empty = get(ResReflectUtil.getId("ll_empty"));
        tv_empty = get(ResReflectUtil.getId("tv_empty"));
        // Inflated once with a null parent and kept, so the remove on refresh and the add on the
        // last page act on the same footer view.
        footerView = View.inflate(getActivity(),ResReflectUtil.getLayoutId("yuu1sdk_layout_footer_endlist"),null);

        // Views are bound above first, since both setups dereference them.
        initSmartRefreshView();
        initRecyclerView();
    }

    public void autoRefresh(){
        // Starts a refresh after a 100 ms delay, which fires onRefresh and so requests page 1.
        srl_task_list1.autoRefresh(100);
    }

    private void initSmartRefreshView(){
        srl_task_list1.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Example: with pages 1 and 2 shown, page is 2. This makes it 3, and if page 3
                // fails it goes back to 2, so the next pull asks for 3 again.
                page++;
                requestList();

            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Resetting to 1 also drops any page count left by earlier load mores, since a
                // successful reply replaces the whole list.
                page = 1;
                requestList();

            }
        });
    }

    private void requestList(){
        // Parameters are built as one query string, e.g.
        // page=2&channel_app_id=...&device_id=...&platform=1, and sent RSA-encrypted as the single
        // "params" field.
        String params_source = "page="+page+"&channel_app_id="+ Yuu1SDK.app_id+
                "&device_id="+Tools.getDeviceId(getActivity())+"&platform=1";
        Map<String, Object> fieldMap = new LinkedHashMap<>();
        fieldMap.put("params", RSAUtil.encryptByPublicKeyWithBase64ForSplit(params_source));
        LogUtil.e(RSAUtil.encryptByPublicKeyWithBase64ForSplit(params_source));

        // Posted to the game_task_list path under the fixed base URL. The parsed AllTaskListBean
        // reaches onResponse and transport errors reach onFailure.
        Mango.getInstance()
                .baseUrl("https://www.sdkhost.example/cpl_api/")
                .post(getActivity(),"game_task_list",fieldMap, AllTaskListBean.class,
                        new NetCallback<AllTaskListBean>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, AllTaskListBean data) {
                        super.onResponse(call, data);
                        // Must run before onFinish ends the indicator. handleData merges only
                        // while the layout is refreshing or loading, so with neither state active
                        // the new items would be dropped.
                        handleData(data);
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, CommonException exception) {
                        super.onFailure(call, exception);
                        LogUtil.e(exception.getMessage());
                        // A failure shows its message only during a refresh. During load more the
                        // items already loaded stay as they are and the page number goes back, so
                        // the next load more asks for the same page again.
                        if(srl_task_list1.isRefreshing()){
                            ll_empty.setVisibility(View.VISIBLE);
                            tv_empty.setText(exception.getMessage());
                        }else if(srl_task_list1.isLoading()){
                            page--;
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Ends whichever indicator started this request, whether the call
                        // succeeded or failed.
                        if(srl_task_list1.isRefreshing()){
                            srl_task_list1.finishRefresh();
                        }else if(srl_task_list1.isLoading()){
                            srl_task_list1.finishLoadmore();
                        }
                    }
                });
    }

    private void handleData(AllTaskListBean data){
        // Status 1 must come with data, data_list and pages, as each is dereferenced without a
        // null check.
        if (data.getStatus()==1){
            // Cleared first so that only this reply's items are merged, not those of an earlier
            // page.
            taskList_temp.clear();
            ll_empty.setVisibility(View.GONE);
            for (AllTaskListBean.DataBean.DataListBean dataListBean : data.getData().getData_list()) {
                taskList_temp.add(dataListBean);
            }

            // The layout state when the response arrives decides the merge. Refresh replaces the
            // whole list and re-enables load more, while load more appends.
            if(srl_task_list1.isRefreshing()){
                rvAdapter.removeFooterView(footerView);
                taskList.clear();
                // Inserting at 0 into the just-cleared list gives the same result as a plain
                // append: the reply's items in their order.
                taskList.addAll(0,taskList_temp);
                // Load more is turned back on because an earlier last page may have turned it off.
                // The last-page check below can turn it off again in the same pass, e.g. on a
                // refresh that answers page 1 of 1.
                srl_task_list1.setEnableLoadmore(true);
            }else if (srl_task_list1.isLoading()){
                taskList.addAll(taskList_temp);
            }

            // On the last page load more is turned off. The end-of-list footer is added only when
            // more than 7 item views are laid out.
            if(data.getData().getPages().getPage_current()==data.getData().getPages().getPage_total()){
                // The child count is read before notifyDataSetChanged, so it reflects the views
                // laid out from the previous data, not this reply's.
                if(rv_task_list1.getChildCount()>7){
                    rvAdapter.setFooterView(footerView);
                }
                srl_task_list1.setEnableLoadmore(false);
            }
            // One full notify covers both the replace and the append, since taskList is the
            // adapter's own list.
            rvAdapter.notifyDataSetChanged();
        }else{
            // A non-success status empties the list during a refresh; during load more the loaded
            // items stay and the page number goes back. Its message is shown only if a refresh is
            // running.
            if(srl_task_list1.isLoading()){
                page--;
            }else{
                // Taken whenever the layout is not loading, which includes a refresh and also an
                // idle state, so the adapter is notified with an empty list.
                taskList.clear();
                rvAdapter.notifyDataSetChanged();
            }
            if(srl_task_list1.isRefreshing()){
                ll_empty.setVisibility(View.VISIBLE);
                tv_empty.setText(data.getMsg());
            }
        }

    }


    private void initRecyclerView(){
        //创建默认的线性LayoutManager
        linearLayoutManager = new LinearLayoutManager(getActivity());
        rv_task_list1.setLayoutManager(linearLayoutManager);
        rv_task_list1.setItemAnimator(new DefaultItemAnimator());
        // Fixed size tells the view that item changes don't change its own size, so it can skip a
        // full relayout of itself.
        rv_task_list1.setHasFixedSize(true);
        // The adapter gets taskList itself, so handleData's in-place changes are what it shows.
        rvAdapter = new TaskListAdapter(getActivity(),ResReflectUtil.getLayoutId("yuu1sdk_item_task_list1"),taskList);

        rvAdapter.openLoadAnimation(BaseQuickAdapter.SLIDEIN_BOTTOM);

        rv_task_list1.setAdapter(rvAdapter);
        rvAdapter.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The task's gid is passed to the detail screen under the key "gid".
        Intent intent = new Intent(getActivity(), TaskDetailActivity.class);
        // Indexes taskList directly, which holds because the adapter displays that same list in
        // that order.
        intent.putExtra("gid",taskList.get(position).getGid());
        getActivity().startActivity(intent);

    }
}
