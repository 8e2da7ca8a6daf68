/*
 * Fetches reward details for one task position of a game and shows them as a typed list.
 * requestData sends an RSA-encrypted query to the get_task_reward_detail endpoint, and a
 * successful response reaches handleData. handleData rebuilds taskList into header, title, reward
 * and time rows and then notifies the adapter. initWidget must run first, because it finds the
 * RecyclerView and creates rvAdapter over taskList, which handleData relies on.
 */
package com.dorlalor.yuu1sdk.ui.delegate.fragment;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorlalor.yuu1sdk.adapter.ExtraRewardAdapter;
import com.dorlalor.yuu1sdk.bean.ExtraRewardBean;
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

public class ExtraRewardDelegate extends AppDelegate {
    
    private RecyclerView rv_task_detail;
    private LinearLayoutManager linearLayoutManager;
    private ExtraRewardAdapter rvAdapter;
    /**
     * Rows for the adapter, rebuilt on each successful response; each bean carries a type from 1
     * to 4 that handleData sets.
     */
    private List<ExtraRewardBean.DataBean.TaskListBean> taskList = new ArrayList<>();
    
    @Override
    public int getRootLayoutId() {
        return ResReflectUtil.getLayoutId("yuu1sdk_fm_reward_list");
    }
    
    @Override
    public void initWidget(Bundle savedInstanceState) {
        super.initWidget(savedInstanceState);
        rv_task_detail = get(ResReflectUtil.getId("rv_task_detail"));
        initRecyclerView();
    }
    
    /**
     * Builds a plain key=value query string from the SDK app id, user id, gid, device id, position
     * and a fixed platform of 1. It encrypts the string with the RSA helper and posts it as the
     * single form field params. The call is asynchronous, so the result arrives through the
     * callback rather than as a return value.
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
                ExtraRewardBean.class,
                new NetCallback<ExtraRewardBean>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, ExtraRewardBean responseData) {
                        super.onResponse(call, responseData);
                        handleData(responseData);
                    }
                    
                    @Override
                    public void onFailure(Call<ResponseBody> call, CommonException exception) {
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
     * Flattens the response into adapter rows keyed by type. First comes one type 1 header holding
     * task_demand. Each task then adds three rows: type 2 with title and content, type 3 as the
     * response bean itself, and type 4 with reward_time as its title. Two tasks give 1 + 2 × 3 = 7
     * rows. A status other than 1 shows msg in a toast and keeps the rows.
     */
    private void handleData(ExtraRewardBean responseData) {
        if (1 == responseData.getStatus()) {
            // A null task_list leaves the existing rows in place and skips the adapter refresh.
            if (responseData.getData().getTask_list() != null) {
                taskList.clear();
                ExtraRewardBean.DataBean.TaskListBean taskListBean = new ExtraRewardBean.DataBean.TaskListBean(1);
                taskListBean.setTitle(responseData.getData().getTask_demand());
                taskList.add(taskListBean);
                for (int i = 0; i < responseData.getData().getTask_list().size(); i++) {
                    ExtraRewardBean.DataBean.TaskListBean titleRow = new ExtraRewardBean.DataBean.TaskListBean(2);
                    titleRow.setTitle(responseData.getData().getTask_list().get(i).getTitle());
                    titleRow.setContent(responseData.getData().getTask_list().get(i).getContent());
                    taskList.add(titleRow);
                    // The type 3 row is the parsed task bean itself with its type overwritten, so
                    // all of its other parsed fields go to the adapter unchanged.
                    ExtraRewardBean.DataBean.TaskListBean rewardRow = responseData.getData().getTask_list().get(i);
                    rewardRow.setType(3);
                    taskList.add(rewardRow);
                    ExtraRewardBean.DataBean.TaskListBean timeRow = new ExtraRewardBean.DataBean.TaskListBean(4);
                    timeRow.setTitle(responseData.getData().getTask_list().get(i).getReward_time());
                    taskList.add(timeRow);
                }
                // Gives one full refresh after all rows are added, rather than one insert per row.
                rvAdapter.notifyDataSetChanged();
            }
        } else {
            Tools.toastAnyway(getActivity(), responseData.getMsg());
        }
    }
    
    /**
     * Creates the adapter over taskList, so later changes to that list only show after the notify
     * call in handleData. Items slide in from the bottom as they load.
     */
    private void initRecyclerView() {
        linearLayoutManager = new LinearLayoutManager(getActivity());
        rv_task_detail.setLayoutManager(linearLayoutManager);
        rv_task_detail.setItemAnimator(new DefaultItemAnimator());
        rv_task_detail.setHasFixedSize(true);
        rvAdapter = new ExtraRewardAdapter(getActivity(), taskList);
        rvAdapter.openLoadAnimation(BaseQuickAdapter.SLIDEIN_BOTTOM);
        rv_task_detail.setAdapter(rvAdapter);
    }
}
