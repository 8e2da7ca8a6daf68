/*
 * Fetches level rewards for one task position of a game and lists them under a header row.
 * requestData posts an RSA-encrypted query to the get_task_reward_detail endpoint and parses the
 * reply as LevelRewardBean. handleData then rebuilds taskList as one type 1 header holding
 * task_demand, followed by each task with its type set to 2. initWidget must run first, because it
 * creates the adapter that handleData notifies.
 */
package com.dorlalor.yuu1sdk.ui.delegate.fragment;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorlalor.yuu1sdk.adapter.RewardListAdapter;
import com.dorlalor.yuu1sdk.bean.LevelRewardBean;
import com.zenvora.zhuanba.framework.library.themvp.view.AppDelegate;
import com.zenvora.zhuanba.framework.library.http.callback.NetCallback;
import com.zenvora.zhuanba.framework.library.http.exception.CommonException;
import com.zenvora.zhuanba.framework.library.http.router.Mango;
import com.zenvora.zhuanba.framework.library.http.utils.LogUtil;
import com.dorlalor.yuu1sdk.router.Yuu1SDK;
import com.dorlalor.yuu1sdk.utils.RSAUtil;
import com.dorlalor.yuu1sdk.utils.ResReflectUtil;
import com.zenvora.zhuanba.framework.library.util.Tools;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class RewardListDelegate extends AppDelegate {
    
    private RecyclerView rv_task_detail;
    private LinearLayoutManager linearLayoutManager;
    private RewardListAdapter rvAdapter;
    /**
     * Rows for rvAdapter, cleared and refilled on each status 1 response.
     */
    private List<LevelRewardBean.DataBean.TaskListBean> taskList = new ArrayList<>();
    
    @Override
    public int getRootLayoutId() {
        return ResReflectUtil.getLayoutId("yuu1sdk_fm_reward_list");
    }
    
    @Override
    public void initWidget(Bundle savedInstanceState) {
        super.initWidget(savedInstanceState);
        rv_task_detail = get(ResReflectUtil.getId("rv_task_detail"));
        initRecyclerView();
        initData();
    }
    
    /**
     * Builds the channel app id, user id, gid, device id, position and platform=1 into a query
     * string, RSA-encrypts it and sends it as the single field params. The reply arrives
     * asynchronously in the callback.
     */
    public void requestData(String position, String gid) {
        String params = "channel_app_id=" + Yuu1SDK.app_id
            + "&uid=" + Yuu1SDK.userId + "&gid=" + gid + "&device_id=" + Tools.getDeviceId(getActivity()) + "&position=" + position + "&platform=1";
        Map<String, Object> fieldMap = new LinkedHashMap<>();
        fieldMap.put("params", RSAUtil.encryptByPublicKeyWithBase64ForSplit(params));
        LogUtil.e(RSAUtil.encryptByPublicKeyWithBase64ForSplit(params));
        
        Mango.getInstance()
            .baseUrl("https://www.sdk-host.example/cpl_api/")
            .post(
                getActivity(),
                "get_task_reward_detail",
                fieldMap,
                LevelRewardBean.class,
                new NetCallback<LevelRewardBean>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, LevelRewardBean responseData) {
                        super.onResponse(call, responseData);
                        handleData(responseData);
                    }
                    
                    @Override
                    public void onFailure(Call<ResponseBody> call, CommonException exception) {
                        // A failed request is only logged, with no toast, and the current rows
                        // stay.
                        super.onFailure(call, exception);
                        LogUtil.e(exception.getMessage());
                    }
                    
                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                }
            );
    }
    
    /**
     * The header bean is made with the no-argument constructor and given its type through setType.
     * Three tasks in the response give 1 + 3 = 4 rows. A status other than 1 toasts msg and leaves
     * the rows unchanged.
     */
    private void handleData(LevelRewardBean responseData) {
        if (1 == responseData.getStatus()) {
            taskList.clear();
            LevelRewardBean.DataBean.TaskListBean taskListBean = new LevelRewardBean.DataBean.TaskListBean();
            taskListBean.setTitle(responseData.getData().getTask_demand());
            taskListBean.setType(1);
            taskList.add(taskListBean);
            // Each bean added is the parsed response object with its type overwritten.
            for (LevelRewardBean.DataBean.TaskListBean task : responseData.getData().getTask_list()) {
                task.setType(2);
                taskList.add(task);
            }
            // Gives one refresh after all rows are in place.
            rvAdapter.notifyDataSetChanged();
        } else {
            Tools.toastAnyway(getActivity(), responseData.getMsg());
        }
    }
    
    private void initData() {
    }
    
    /**
     * Creates rvAdapter over taskList with a bottom slide-in load animation. setHasFixedSize(true)
     * tells the RecyclerView that changes to its items do not change its own size.
     */
    private void initRecyclerView() {
        linearLayoutManager = new LinearLayoutManager(getActivity());
        rv_task_detail.setLayoutManager(linearLayoutManager);
        rv_task_detail.setItemAnimator(new DefaultItemAnimator());
        rv_task_detail.setHasFixedSize(true);
        rvAdapter = new RewardListAdapter(getActivity(), taskList);
        rvAdapter.openLoadAnimation(BaseQuickAdapter.SLIDEIN_BOTTOM);
        rv_task_detail.setAdapter(rvAdapter);
    }
}
